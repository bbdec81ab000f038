/*
 * Captures a photo with the camera app configured in AppPrefs, prepares it and sends it through a
 * square crop into CameraEditPage. onCreate creates a timestamped JPEG file and passes its
 * FileProvider URI as the camera output. On a successful result, ImageLoadTask decodes that file
 * at half size off the main thread and rotates it by its EXIF orientation. It then saves the
 * result with ImageSaver, and the saved URI starts the cropper. The crop result opens the editor,
 * and the activity finishes. photoFile and photoUri are shared between the capture step and the
 * background task, and they are kept in the saved state so a recreated activity can still find the
 * photo.
 */
package com.rennelia.image2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;

import app.prefs.AppPrefs;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import imaging.gallery.saver.core.util.ImageSaver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TempCameraActivity extends Activity {

    /**
     * Provider URI given to the camera app as its output target.
     */
    public Uri photoUri;
    /**
     * The file behind photoUri; ImageLoadTask reads it by path for EXIF data and decoding.
     */
    public File photoFile;
    /**
     * Rotated bitmap written by the background task and read in onPostExecute; it stays null if
     * decoding fails.
     */
    public Bitmap photoBitmap;
    /**
     * onCreate passes requestCodeCapture when starting the camera. All three codes get the same
     * handling in onActivityResult.
     */
    public int requestCodeCamera= 195, requestCodeAlt=198, requestCodeCapture = 11171;
    public AppPrefs appPrefs;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For any camera code, OK starts ImageLoadTask to process the file at photoFile. Any other
        // result, including the user cancelling, closes the activity.
        if (requestCode == requestCodeCamera) {

            Log.d("camera>>>","activity00>>>");

            if (resultCode == Activity.RESULT_OK) {
                System.out.println("my second camera app intent3 "+requestCode);
                new ImageLoadTask().execute();

            } else {

                System.out.println("my second camera app intent4");
                finish();
            }
        }


        else if (requestCode == requestCodeAlt){

            Log.d("camera>>>","activity11>>>");

            if (resultCode == Activity.RESULT_OK) {
                new ImageLoadTask().execute();

            } else {

                finish();
            }
        }

        else if(requestCode == requestCodeCapture){
            if (resultCode == Activity.RESULT_OK) {
                new ImageLoadTask().execute();
            } else {

                finish();
            }
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            Log.d("camera>>>","activity33>>>");

            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                startActivity(new Intent(TempCameraActivity.this, CameraEditPage.class).putExtra("imageUri", resultUri.toString()).putExtra("imageUricamera", resultUri.toString()));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                System.out.println("i m in the error1");

                Exception error = result.getError();
            }
            finish();
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String action =  intent.getAction();

        appPrefs = new AppPrefs(this);

        if(MediaStore.ACTION_IMAGE_CAPTURE.equals(action)){
            System.out.println("i m in testing camera media store");
        }

        // The capture starts whether or not an action is set. The two blocks differ only in
        // running before or after setContentView. If the start fails, the activity closes. A
        // screen recreated while the camera is open keeps its photo file and starts no capture.
        if (savedInstanceState != null) {
            // Restores the output file chosen before recreation, so a capture result arriving
            // afterwards still decodes the right file.
            photoFile = (File) savedInstanceState.getSerializable("photo_file");
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
        if(action!=null && savedInstanceState == null) {

            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Restricting the intent to the configured camera package makes
                // startActivityForResult throw if that app is missing; the catch then closes the
                // activity. A null file from createImageFile also throws inside createPhotoUri and
                // closes the activity the same way.
                cameraIntent.setPackage(appPrefs.getCameraPack());

                photoUri = createPhotoUri(1);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The write grant lets the camera app write the full-size photo through the
                // provider URI.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForResult(cameraIntent, requestCodeCapture);

            } catch (Exception e) {
                finish();
            }
        }

        setContentView(R.layout.tempact);

        if(action==null && savedInstanceState == null) {

            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.setPackage(appPrefs.getCameraPack());

                photoUri = createPhotoUri(1);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForResult(cameraIntent, requestCodeCapture);

            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Both values are saved so they survive the activity being recreated while the camera app
        // is in front.
        state.putSerializable("photo_file", photoFile);
        state.putParcelable("photo_uri", photoUri);
    }

    public Uri createPhotoUri(int flag) {
        photoFile = createImageFile(flag);
        Log.d("camera>>>","filepath>>>"+photoFile.getAbsolutePath());

        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        Uri returnUri = FileProvider.getUriForFile(getApplicationContext(), "com.rennelia.image2.provider", photoFile);

        return returnUri;
    }

    /**
     * Builds a file named "IMG_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg" in a fixed folder
     * under the public Pictures directory. It returns null when that folder cannot be created, or
     * when flag is anything other than 1.
     */
    public static File createImageFile(int flag) {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mens Photo Editor Camera");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("Mens Photo Editor Camera", "Oops! Failed create "
                        + "Mens Photo Editor Camera" + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;
        if (flag == 1) {
            mediaFile = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    public class ImageLoadTask extends android.os.AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;
        public Bitmap bitmap = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
                progressDialog = new ProgressDialog(TempCameraActivity.this);
                System.out.println("<<<<< progrees dialog,,,,,,");
                progressDialog
                        .setTitle(getResources().getString(R.string.please_wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
        }



        @Override
        public String doInBackground(String... args) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each dimension; for example, a 4000x3000 photo decodes as
            // 2000x1500, a quarter of the pixels.
            options.inSampleSize = 2;
            ExifInterface exif;

            int orientation = ExifInterface.ORIENTATION_NORMAL;
            int rotate = 0;

            try {
                Log.d("camera>>>","activity44>>>"+photoUri);
                System.out.println("camera>>>activity44>>>"+photoUri.getPath());
                File imageFile = photoFile;
                exif = new ExifInterface(imageFile.getPath());

                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotation tags map to degrees. Normal, flipped or transposed
                // orientations leave rotate at 0.
                if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                    rotate = 90;
                }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                    rotate = 180;
                }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                    rotate = 270;
                }
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(rotate);

                bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
                Log.d("camera>>>","activity55>>>"+bitmap);

                if (bitmap != null) {
                    // Applying the rotation matrix here gives a bitmap that displays upright.
                    // Filtering smooths the pixels when the rotation is not a multiple of 180
                    // degrees.
                    photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            } catch (IOException ioe) {
                Log.d("camera>>>","activity66>>>"+ioe.getMessage());
                System.out
                        .println("AsyncTaskRunner.onPostExecute Error in setting image");
            } catch (OutOfMemoryError oom) {
                System.out
                        .println("AsyncTaskRunner.onPostExecute OOM Error in setting imag");
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The spinner is dismissed before saving starts, whatever the outcome of decoding.
            progressDialog.dismiss();
            ImageSaver imageSaver = new ImageSaver(TempCameraActivity.this);

            try {
                Log.d("camera>>>","activity77>>>"+photoBitmap);

                // Without a bitmap, no save or crop is started, and the activity remains on its
                // layout.
                if(photoBitmap!=null)
                imageSaver.saveImage(photoBitmap, ".Demo", "zzzzzzz.jpg", new ImageSaver.Callback() {
                    @Override
                    public void onImageSaved(Uri uri) {

                        startCrop(uri);
                    }
                });

            }
            catch(NullPointerException e){

                Log.d("camera>>>","activity88>>>"+e.getMessage());
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(
                        TempCameraActivity.this);
                errorDialog.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
                errorDialog.setMessage(getApplicationContext().getResources().getString(R.string.wrng_msg));
                errorDialog.setPositiveButton(getApplicationContext().getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                errorDialog.setIcon(R.drawable.app_icon);
                errorDialog.setCancelable(false);
                // This later call overrides the one above, so the dialog can be dismissed without
                // pressing OK, which leaves the activity open.
                errorDialog.setCancelable(true);
                errorDialog.show();
            }

        }
    }

    /**
     * Starts a rectangular crop locked to a 1:1 ratio, with guidelines shown. The cropper's result
     * returns through CROP_IMAGE_ACTIVITY_REQUEST_CODE in onActivityResult.
     */
    public final void startCrop(Uri imageUri) {
        System.out.println("camera cluuck 1");
        CropImage.ActivityBuilder iCrop = CropImage.activity(imageUri);

        iCrop.setGuidelines(CropImageView.Guidelines.ON);
        iCrop.setCropShape(CropImageView.CropShape.RECTANGLE);
        iCrop.setAspectRatio(1, 1);
        iCrop.setFixAspectRatio(true);
        iCrop.start(TempCameraActivity.this);

        System.out.println("camera cluuck 2");
    }

}
