/*
 * Main screen: it shows four animated buttons, a banner ad and eight labels in a custom font, and
 * sends every picture it receives to a square crop. A picture can arrive in four ways: a share
 * intent, an "imageUri" extra, the system gallery picker (request 121) or a camera thumbnail
 * (request 122), which savePhoto first writes to a PNG file. Each path ends in startCrop. The crop
 * result comes back through onActivityResult, which opens CameraEditPage with the cropped Uri. On
 * creation the screen also asks for camera and storage permissions, and it can start a background
 * search for a system app labelled Camera.
 */
package com.rennelia.image2;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelia.image2.imageslide.GalleryImageActivity;
import com.rennelia.image2.imageslide.MoreActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.editor.effects.StoragePaths;
import app.prefs.AppPrefs;

import engine.app.AdsManager;
import engine.app.EventLogger;
import app.core.data.model.IntentActions;
import app.core.data.model.PurchaseFlags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnLongClickListener {
    public RelativeLayout cameraButton;
    public RelativeLayout galleryButton;
    public RelativeLayout moreButton;
    public ImageView mainImageView;
    public int pictureRequestCode = 11771;
    /**
     * cycleIndex is IntentActions.appCounter modulo counterModulus. counterModulus is parsed from
     * PurchaseFlags.cycleLength in onCreate and stays 0 when that text is not a number.
     */
    public int cycleIndex;
    public int counterModulus;
    /**
     * savePhoto sets these to the PNG written from the camera thumbnail. scanPhotoFile reads
     * photoPath, so savePhoto must set it before the scan.
     */
    public String photoPath = null;
    public File photoFile = null;
    /**
     * FindCameraAppTask fills this on its worker thread and onPostExecute copies it into
     * configHelper; it stays null when no app matches.
     */
    public String cameraPackage;
    public AppPrefs configHelper;
    /**
     * sharedUri holds the stream of a share intent; pickedUri holds the last Uri returned by the
     * gallery picker.
     */
    public Uri sharedUri;
    public Uri pickedUri;

    /**
     * onCreate sets this to the newest instance, and nothing in this class clears it.
     */
    public static Activity currentActivity;
    public LinearLayout adsLayout;
    /**
     * A single Animation shared by all four buttons; initButtons explains how they share it.
     */
    public Animation buttonAnim;
    public Typeface typeface;
    public RelativeLayout creationButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        Intent myIntent = getIntent();
        Bundle extras = myIntent.getExtras();
        String action = myIntent.getAction();

        // If cycleLength is not an integer, the exception is swallowed and counterModulus keeps 0.
        // The later modulo then throws ArithmeticException, its catch only prints it, and
        // cycleIndex stays 0.
        String str2 = PurchaseFlags.cycleLength;
        try {
            counterModulus = Integer.parseInt(str2);
        } catch (NumberFormatException e) {

        }
        System.out.println("EngineV2 Start Ads INit with id stage main activity "+IntentActions.appCounter);
        // A share intent that carries a stream. The Uri is kept, and onSharedFile is called only
        // when getRealPathFromUri yields a path.
        if (Intent.ACTION_SEND.equals(action) && extras.containsKey(Intent.EXTRA_STREAM)) {
            sharedUri = extras.getParcelable(Intent.EXTRA_STREAM);
            String name = getRealPathFromUri(sharedUri);
            if (name != null) {
                System.out.println("i mi n filename");
                onSharedFile(name, null);
            }
        }
        // Cropping starts whether or not a path was found. The crop activity is launched before
        // this activity has set its layout.
        if (sharedUri != null) {
            System.out.println("my struri name path uri outer "+sharedUri);
            startCrop(sharedUri);
        }

        try {
            int appCounter = IntentActions.appCounter;
            // Example: appCounter 7 with counterModulus 3 gives cycleIndex 1.
            cycleIndex = appCounter % counterModulus;
            System.out.println("my str etc "+counterModulus+" cal "+cycleIndex+" app counter "+appCounter);

        } catch (Exception e) {
            System.out.println("my exception "+e);
        }
        String strUri = getIntent().getStringExtra("imageUri");
        if (strUri != null) {
            Uri uri = Uri.parse(strUri);
            File newFile = new File(uri.getPath());
            try {
                // The path may come from another app: only a picture in shared storage is taken in.
                // A failed insert (no url) leaves the home screen as it is.
                String url = newFile.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)
                        ? MediaStore.Images.Media.insertImage(getContentResolver(), newFile.getAbsolutePath(), null, null) : null;
                if (url != null) {
                    // insertImage copies the file into MediaStore and returns the new entry as a
                    // content Uri string, so the crop works on that copy rather than on the
                    // original path.
                    Uri insertedUri = Uri.parse(url);

                    System.out.println("my struri name path file "+insertedUri);
                    System.out.println("my struri name path "+uri);

                    startCrop(insertedUri);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        setContentView(R.layout.activity_main);
        adsLayout = findViewById(R.id.adsLayout);
        // The full-screen flag is set after the content view, so it also applies to a window that
        // already has its layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int request = 171;

        // Only CAMERA is checked, but all three permissions are requested together under code 171.
        // onRequestPermissionsResult handles the answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        request);

        }
        // The banner goes into adsLayout, so findViewById must have bound adsLayout before this
        // line.
        adsLayout.addView(AdsManager.getInstance().getBannerView(this));
        this.configHelper = new AppPrefs(this);

        // A stored value of a single space starts the background lookup. The task writes its
        // result through configHelper, so configHelper has to be created first.
        if (" ".equals(configHelper.getCameraPack())) {
            new FindCameraAppTask().execute();
        }
        // btn1 opens the gallery picker and btn2 the camera. The fields must be bound before
        // initButtons attaches listeners to them.
        galleryButton = (RelativeLayout) findViewById(R.id.btn1);
        cameraButton = (RelativeLayout) findViewById(R.id.btn2);

        moreButton = (RelativeLayout) findViewById(R.id.btn_more);
        mainImageView = (ImageView) findViewById(R.id.picturemain);
        creationButton = (RelativeLayout) findViewById(R.id.gallery);
        applyTypeface();
        initButtons();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides, and CAMERA comes first in both request arrays. Granting
        // only the storage permissions therefore still shows the dialog.
        if (requestCode == 171) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                return;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Set the alert dialog title
                builder.setTitle("You Are Not Open The Permission");

                // Display a message on alert dialog
                builder.setMessage("Wait For Your Permission");

                // Set a positive button and its click listener on alert dialog
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes asks again under code 171, so the answer returns to this method and
                        // the dialog appears again for as long as CAMERA stays denied.
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                171);
                    }
                });


                // Display a negative button on alert dialog
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // No closes this activity.
                        finish();
                    }
                });


                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Every button click logs an event, plays buttonAnim on the clicked view and sets a new
     * listener on that same Animation, so the button's action runs when the animation ends.
     * Because the Animation is shared, each click replaces the previous listener. If the user
     * clicks a second button before the first animation ends, only the most recently clicked
     * button's action runs.
     */
    public final void initButtons() {
        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(MainActivity.this, "BTN_More ");
                v.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent myintent = new Intent(MainActivity.this, MoreActivity.class);
                        startActivity(myintent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(MainActivity.this, "BTN_GALLERY");
                v.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The picked image returns under request 121, and its Uri goes straight to
                        // startCrop.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);   //start intent for activity result

                        startActivityForResult(intent, 121);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(MainActivity.this, "BTN_CAMERA");
                v.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The intent has no output extra, so the camera returns only a small
                        // bitmap in the "data" extra, which request 122 handles.
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, 122);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(MainActivity.this, "BTN_Creation_Page");
                v.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(MainActivity.this, GalleryImageActivity.class);
                        startActivity(intent);
                        AdsManager.getInstance().showInterstitial(MainActivity.this, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        cameraButton.setOnLongClickListener(this);
        galleryButton.setOnLongClickListener(this);
        creationButton.setOnLongClickListener(this);
        moreButton.setOnLongClickListener(this);


    }

    @Override
    public boolean onLongClick(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.press_anim));
        return true;
    }



    /**
     * Runs once per launch, and only when the stored camera package is a single space. It searches
     * installed applications off the main thread and hands the result to the main thread in
     * onPostExecute.
     */
    public class FindCameraAppTask extends AsyncTask<Void, Void, Void> {
        public FindCameraAppTask() {

        }

        @Override
        public Void doInBackground(Void... params) {
            List<ApplicationInfo> packages = MainActivity.this.getPackageManager().getInstalledApplications(0);
            for (int i = 0; i < packages.size(); i++) {
                // only system apps are considered
                if ((packages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    Log.d("TAG", "Installed Applications  : " + packages.get(i).loadLabel(MainActivity.this.getPackageManager()).toString());
                    Log.d("TAG", "package name  : " + packages.get(i).packageName);
                    // The first system app whose label equals Camera, ignoring case, wins. A label
                    // such as "Camera2" or a translated name does not match.
                    if (packages.get(i).loadLabel(MainActivity.this.getPackageManager()).toString().equalsIgnoreCase("Camera")) {
                        cameraPackage = packages.get(i).packageName;
                        System.out.println("1047 str "+cameraPackage);
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the search and stores cameraPackage, which is null
            // when nothing matched.
            configHelper.setCameraPack(cameraPackage);
        }
    }


    /**
     * Loads fonts/main.ttf from assets once and applies it to the eight caption views. Each id
     * must exist in activity_main, or findViewById returns null and the following setTypeface call
     * throws.
     */
    public final void applyTypeface()
    {
      typeface=Typeface.createFromAsset(getAssets(),"fonts/main.ttf");
      TextView capTxt=(TextView)findViewById(R.id.capTxt);
        TextView capsub=(TextView)findViewById(R.id.capSubTxt);
        TextView edittxt=(TextView)findViewById(R.id.editTxt);
        TextView editsubtxt=(TextView)findViewById(R.id.editSubTxt);
        TextView creativeTxt=(TextView)findViewById(R.id.creativeTxt);
        TextView creativeSubTxt=(TextView)findViewById(R.id.creativeSubTxt);
        TextView moreTxt=(TextView)findViewById(R.id.moreTxt);
        TextView moreSubtxt=(TextView)findViewById(R.id.moreSubTxt);
        capTxt.setTypeface(typeface);
        capsub.setTypeface(typeface);
        edittxt.setTypeface(typeface);
        editsubtxt.setTypeface(typeface);
        creativeTxt.setTypeface(typeface);
        creativeSubTxt.setTypeface(typeface);
        moreTxt.setTypeface(typeface);
        moreSubtxt.setTypeface(typeface);


    }


@Override
public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    // Back is not passed to super: ads are paused and then resumed at once, and false reports the
    // key as unhandled.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        AdsManager.getInstance().pauseAds(MainActivity.this);
        AdsManager.getInstance().resumeAds(MainActivity.this);
        return false;
    }
    return super.onKeyDown(keyCode, keyEvent);
}
    /**
     * Writes the camera thumbnail as a PNG into a dot-named subfolder of
     * StoragePaths.getMusicDirectory, registers the file with the media scanner and crops its file
     * Uri. The file name is the current epoch milliseconds followed by .png.
     */
    public final void savePhoto(Bitmap imageBitmap) {

        String musicDir = StoragePaths.getMusicDirectory(this);
        String name = System.currentTimeMillis() + ".png";
        File dir = new File(musicDir);
        // Both branches build the same path; the else branch only creates the base folder first.
        // mkdirs on the parent then creates the dot-named subfolder.
        if (dir.exists()) {
            this.photoFile = new File(dir, "/.Mens Photo Editor Camera/" + name);
            this.photoPath = this.photoFile.getAbsolutePath();
            this.photoFile.getParentFile().mkdirs();
        } else {
            dir.mkdir();
            this.photoFile = new File(dir, "/.Mens Photo Editor Camera/" + name);
            this.photoPath = this.photoFile.getAbsolutePath();
            this.photoFile.getParentFile().mkdirs();
        }
        // Without read permission the file is not written. The request goes out under code 12345,
        // which onRequestPermissionsResult does not handle, so the thumbnail is not saved after
        // the user answers.
        int READ_EXTERNAL_PERMISSION_CODE = 12345;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_EXTERNAL_PERMISSION_CODE);

        } else {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(photoFile);
                // PNG is lossless, so the quality value 100 has no effect. The scan and the crop
                // start after compress has written the bytes but before the finally block closes
                // the stream.
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                scanPhotoFile();
                startCrop(Uri.fromFile(photoFile));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Asks the media scanner to index photoPath so that media apps can list the file; the callback
     * only logs.
     */
    public final void scanPhotoFile() {
        MediaScannerConnection.scanFile(this, new String[]{this.photoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 121 is the gallery pick, 122 the camera thumbnail, and the third code belongs to the
        // cropper library.
        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                pickedUri = data.getData();  //receive uri
                startCrop(pickedUri);

            }
        } else if (requestCode == 122) {
            if (resultCode == RESULT_OK) {
                // The bitmap arrives in the "data" extra because the capture intent had no output
                // file. savePhoto writes it to disk and starts the crop.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);


                savePhoto(imageBitmap);

            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            // A successful crop opens CameraEditPage with the same Uri string under both imageUri
            // and imageUricamera. A cancelled crop matches no branch and leaves this screen
            // showing.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                startActivity(new Intent(this, CameraEditPage.class).putExtra("imageUri", resultUri.toString())
                        .putExtra("imageUricamera", resultUri.toString()));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                System.out.println("i m in the error1");
                result.getError();
            }
            else if (requestCode == pictureRequestCode) {
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                System.out.println("my picbit7617 "+imageBitmap);

            }
        }

    }

    public final void onSharedFile(String name, Object o) {

    }
    /**
     * Opens the cropper for uri with guidelines and a fixed 1:1 rectangle, so every edit starts
     * from a square image. The result returns to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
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

    /**
     * Looks up the MediaStore DATA column for uri and returns it; otherwise it returns the Uri's
     * own path, and null only when both are missing. managedQuery ties the cursor to this
     * activity's lifecycle, so the cursor is not closed here. Example: a media content Uri with a
     * row yields the stored file path, while a Uri with no provider gives a null cursor and
     * returns its path part.
     */
    public String getRealPathFromUri(Uri uri) {
        String uriPath = uri.getPath();
        String realPath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // A provider without the data column, or with no row, leaves the Uri's own path.
            if (column_index >= 0 && cursor.moveToFirst()) {
                realPath = cursor.getString(column_index);
            }
        }
        if (realPath != null) {
            return realPath;
        } else if (uriPath != null) {
            return uriPath;
        } else {
            return null;
        }
    }

}
