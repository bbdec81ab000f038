/*
 * Takes a full-size photo with a camera app and sends it to a square crop; the activity itself
 * shows only a placeholder layout. onCreate creates a timestamped JPEG file under the public
 * Pictures folder, passes its Uri to the camera as the output, and keeps that Uri across
 * recreation. When the capture returns, DecodeImageTask decodes the file at half size on a worker
 * thread, and ImageSaver stores the bitmap and passes its Uri to startCrop. The crop result opens
 * CameraEditPage and this activity finishes; a cancelled capture also finishes it.
 */
package com.rennelia.image2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import imaging.gallery.saver.core.util.ImageSaver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OuterCamera extends Activity{
    /**
     * Both request codes lead to the same decode in onActivityResult.
     */
    public int cameraRequestCode = 195;
    /**
     * The camera writes its full image to this file Uri. onSaveInstanceState keeps it, so a decode
     * after recreation reads the same file.
     */
    public Uri outputUri;
    public int secondRequestCode = 198;
    /**
     * DecodeImageTask writes this on its worker thread, and onPostExecute reads it on the main
     * thread.
     */
    public Bitmap capturedBitmap;



    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.tempact);
        // Recreated while the camera is open: the same output file waits for its result.
        if (instance != null) {
            this.outputUri = instance.getParcelable("output");
            return;
        }
        Intent myIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        System.out.println("my second camera app intent1 "+myIntent);
        try {
            this.outputUri = createOutputUri(1);
            if (this.outputUri == null) {
                finish();
                return;
            }
            // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera saves the full-size image
            // to outputUri instead of returning a thumbnail.
            myIntent.putExtra("output", this.outputUri);
            System.out.println("my second camera app intent2 "+myIntent);
            // The chooser lets the user pick the camera app. If no app can handle it, the
            // exception is caught below and the activity stays open with a toast.
            startActivityForResult(Intent.createChooser(myIntent, getString(R.string.upload_picker_title)), this.cameraRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode) {
            if (resultCode == RESULT_OK) {
                System.out.println("my second camera app intent3 "+requestCode);
                new DecodeImageTask().execute();
            } else {
                System.out.println("my second camera app intent4");
                // A cancelled capture closes this activity.
                finish();
            }
        } else if (requestCode == this.secondRequestCode) {
            if (resultCode == RESULT_OK) {
                new DecodeImageTask().execute();
            } else {
                finish();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                startActivity(new Intent(this, CameraEditPage.class).putExtra("imageUri", resultUri.toString())
                        .putExtra("imageUricamera", resultUri.toString()));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                System.out.println("i m in the error1");
                result.getError();
            }
            // Finishes after every crop outcome (success, error or cancel), so pressing back in
            // CameraEditPage does not return here.
            finish();
        }
    }



    /** Null when the folder cannot be created. */
    public Uri createOutputUri(int uriType) {
        File file = createImageFile(uriType);
        return file == null ? null : Uri.fromFile(file);

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putParcelable("output", this.outputUri);
    }

    /**
     * Returns a file in a named subfolder of the public Pictures directory, called IMG_ plus a
     * yyyyMMdd_HHmmss stamp in the default locale plus .jpg. It creates the folder when needed.
     * Any type other than 1 gives null, as does a failed mkdirs. Two captures within the same
     * second get the same name.
     */
    public static File createImageFile(int mediaType) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor Camera");
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            if (mediaType == 1) {
                return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            }
            return null;
        }
        Log.d("PhotoEditor Camera", "Oops! Failed create PhotoEditor Camera directory");
        return null;
    }



    public class DecodeImageTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves both width and height, which keeps a quarter of the pixels;
            // for example, a 4000x3000 photo decodes as 2000x1500.
            options.inSampleSize = 2;
            // decodeFile returns null when the file is missing or cannot be decoded, and that null
            // is what reaches ImageSaver.
            capturedBitmap = BitmapFactory.decodeFile(outputUri.getPath(), options);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown on the main thread before the decode starts and dismissed in
            // onPostExecute.
            progressDialog = new ProgressDialog(OuterCamera.this);
            System.out.println("<<<<< progrees dialog,,,,,,");
            this.progressDialog.setTitle(getResources().getString(R.string.please_wait));
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            this.progressDialog.dismiss();
            ImageSaver imageSaver = new ImageSaver(OuterCamera.this);
            // The bitmap is saved with the fixed folder and file names given here. Cropping starts
            // only when the callback delivers the saved Uri.
            imageSaver.saveImage(capturedBitmap, "Demo", "zzzzzzz.jpg", new ImageSaver.Callback() {
                @Override
                public void onImageSaved(Uri uri) {
                    startCrop(uri);
                }
            });
        }
    }

    /**
     * Opens the cropper with guidelines and a fixed 1:1 rectangle; the result returns to this
     * activity's onActivityResult.
     */
    public final void startCrop(Uri uri) {

        System.out.println("camera cluuck 1");

        CropImage.ActivityBuilder cropBuilder = CropImage.activity(uri);
        cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropBuilder.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropBuilder.setAspectRatio(1,1);
        cropBuilder.setFixAspectRatio(true);
        cropBuilder.start(this);

        System.out.println("camera cluuck 2");
    }

}
