/*
 * Opens one image file, named by the "edit_image" extra, in a view with a banner ad and four
 * buttons: rotate, set as wallpaper, share and delete. Each button plays one shared animation and
 * runs its action when that animation ends. Rotation only turns the view and sets the rotated
 * flag, and leaving while it is set offers a save. On save, overwriteOriginal captures the
 * laid-out view to a new PNG, scans it, and removes the original through the media store and the
 * file system. The delete flag in AppPrefs is cleared on every open and set whenever the original
 * file is removed.
 */
package com.rennelia.image2.imageslide;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.rennelia.image2.R;
import com.squareup.picasso.Picasso;

import app.editor.effects.StoragePaths;
import app.editor.effects.FileUtils;
import app.prefs.AppPrefs;

import engine.app.AdsManager;
import engine.app.EventLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditImageActivity extends Activity {


    public RelativeLayout editLayout;
    public ImageView editImageView;
    public ImageView backArrow;
    public LinearLayout rotateButton;
    public LinearLayout wallButton;
    public LinearLayout shareButton;
    public LinearLayout deleteButton;
    /**
     * Plain filesystem path from the "edit_image" extra; it stays null if the intent had no
     * extras. Rotate, share, delete and save all work from it.
     */
    public String imagePath;
    /**
     * The original image file, set anew from imagePath before each removal.
     */
    public File imageFile;
    /**
     * Where the last save was written; scanSavedFile reads it, so it must be set before that scan
     * runs.
     */
    public String savedFilePath;
    public File savedFile;
    /**
     * True once a rotation has been applied and not yet saved; both the back key and the back
     * arrow read it to decide between asking to save and leaving.
     */
    public boolean rotated = false;
    public AppPrefs appPrefs;

    /**
     * One Animation instance shared by all four buttons; each click installs its own listener on
     * it, so the action run at the end belongs to the most recent click.
     */
    public Animation buttonAnimation;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editimageactivity);

        editImageView = (ImageView) findViewById(R.id.edit_image);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        editLayout = (RelativeLayout) findViewById(R.id.relativeeditimage);

        /////////ADS Start///////////
        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.adsbanner);

        // The banner goes into the adsbanner container from the layout before the image loads.
        adsLayout.addView(AdsManager.getInstance().getBannerView(this));
        //////////ADS End/////////////

        appPrefs = new AppPrefs(EditImageActivity.this);
        // Reset on each open so the flag reports only a removal made during this visit.
        appPrefs.setDeleteBoolean(false);

        final Bundle bundle = getIntent().getExtras();
        // Without extras imagePath stays null and nothing is loaded.
        if (bundle != null) {
            imagePath = bundle.getString("edit_image");
            System.out.println("EditImageActivity " + imagePath);
            final Picasso picasso = Picasso.get();
            picasso.load(Uri.parse("file://" + imagePath)).into(editImageView);
        }
        setupButtons();


    }

    /**
     * The rotated view is captured to a new file, and the original is removed only once that file
     * is written. If the media-store delete fails, the original stays on disk beside the new file.
     * Clearing rotated stops the back action from asking to save again.
     */
    public final void overwriteOriginal() {
        // imageFile is set here because only the removal below uses it.
        imageFile = new File(imagePath);

        // Builds the cache that writeEditedBitmap reads through getDrawingCache, so the capture
        // needs this call first.
        editLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(editLayout.getDrawingCache());

        // The original is touched only when the new file was written; a false return, including
        // the case where permissions are still being requested, leaves it in place.
        if (writeEditedBitmap()) {
            boolean deleted =
                    FileUtils.deleteFromMediaStore(getContentResolver(), new File(imagePath));

            // The file is deleted and the flag set only when the media-store removal reports
            // success.
            if (deleted) {
                appPrefs.setDeleteBoolean(true);
                imageFile.delete();
            }
        }

        rotated = false;

    }

    /**
     * Captures editLayout's drawing cache into a new file named "<millis>.png" in a subfolder of
     * the directory returned by StoragePaths.getMusicDirectory. Both branches below create that
     * subfolder; only the else branch creates the base directory first. Returns whether the file
     * was written; a written file is then scanned.
     */
    public final boolean writeEditedBitmap() {
        FileOutputStream fout = null;
        boolean written = false;
        // Named from the current time in milliseconds, for example 12345 gives "12345.png", so
        // successive saves get distinct names unless two fall in the same millisecond.
        String filename = System.currentTimeMillis() + ".png";
        String fileDir = StoragePaths.getMusicDirectory(this) ;
        File baseDir = new File(fileDir);
        System.out.println("edit save file path 1 " + baseDir);
        if (baseDir.exists()) {
            savedFile = new File(baseDir, "Mens Photo Editor/" + filename);
            savedFilePath = savedFile.getAbsolutePath();
            System.out.println("edit save file path 2 " + savedFilePath );
            savedFile.getParentFile().mkdirs();
        } else {
            // mkdir makes only the last directory of baseDir and its result is not checked; the
            // mkdirs call below then builds the subfolder together with any missing parents.
            baseDir.mkdir();
            savedFile = new File(baseDir, "Mens Photo Editor/" + filename);
            savedFilePath = savedFile.getAbsolutePath();
            System.out.println("edit save file path 3 " + savedFilePath);
            savedFile.getParentFile().mkdirs();
        }

        // The copy is taken before the permission check, so it is made even when nothing ends up
        // written.
        Bitmap bitmap = Bitmap.createBitmap(editLayout.getDrawingCache());
        System.out.println("edit save file path 4 " + bitmap);
        int readPermissionCheck =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Only the read permission is checked; if it is missing, three permissions are requested,
        // nothing is written and the method returns false. The answer arrives in
        // onRequestPermissionsResult under code 12345.
        if (readPermissionCheck != PackageManager.PERMISSION_GRANTED)

        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            }, 12345);
        } else

        {
            try {

                fout = new FileOutputStream(savedFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                // Set before the view updates below, so a failure in those later steps still
                // counts the file as written.
                written = true;
                // The captured bitmap already has the rotation drawn into it, so the view now
                // shows the saved result unturned and the layout's cache can be released.
                editImageView.setImageBitmap(bitmap);
                editImageView.setRotation(0);
                editLayout.destroyDrawingCache();

            } catch (Exception e) {
                // Any failure while opening or writing is printed and swallowed; written stays
                // false if it happened before the compress call returned.
                e.printStackTrace();
            } finally {
                // The stream is closed in every outcome, including after an exception; a failing
                // close is only printed.
                try {
                    if (fout != null) {
                        fout.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (written) {
            scanSavedFile();
        }
        return written;
    }

    public final void showWallpaperDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_wallpaper));
        builder.setMessage(getResources().getString(R.string.edit_wallpaper_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Takes the bitmap the view currently draws. The view's rotation is not part of
                // it, so an unsaved turn is not applied to the wallpaper; after a save the
                // drawable is the captured, already-turned bitmap.
                Bitmap wallpaperBitmap = ((BitmapDrawable) editImageView.getDrawable()).getBitmap();
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // The current wallpaper is cleared before the new one is set; an IOException
                    // from either call is swallowed and no toast is shown then.
                    wallpaperManager.clear();
                    wallpaperManager.setBitmap(wallpaperBitmap);
                    Toast.makeText(EditImageActivity.this, getResources().getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {

        // Same choice as the back arrow in setupButtons: an unsaved rotation asks first, otherwise
        // the screen just closes.
        if (rotated) {
            showSaveDialog();
        } else {
            finish();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12345 is the code used by writeEditedBitmap and by the retry below.
        if (requestCode == 12345) {
            // On a grant nothing is resumed, so the save that triggered the request is not retried
            // here; the user has to save again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.permission_title));
                builder.setMessage(getResources().getString(R.string.wait_for_permission));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The retry asks only for the two storage permissions, without the camera
                        // permission of the first request.
                        ActivityCompat.requestPermissions(EditImageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 12345);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Refusing at this point closes the screen.
                        finish();
                    }
                });
                builder.create().show();
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void showSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.save_image));
        builder.setMessage(getResources().getString(R.string.save_image_message));
        builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The save and the close happen in the same click; the screen closes whether or
                // not the file was written.
                overwriteOriginal();
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.discard), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                // Discard closes without touching any file, leaving the original as it was on
                // disk.
                finish();

            }
        });
        builder.create().show();
    }

    public final void setupButtons() {

        // Loaded once and reused by every button.
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.edit_page_button_anim);

        wallButton = (LinearLayout) findViewById(R.id.wall_button);
        wallButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        EventLogger.logEvent(EditImageActivity.this, "APP_EDIT_WALLPAPER");
                        view.startAnimation(buttonAnimation);
                        // The listener is attached after the animation starts; it replaces
                        // whatever listener the previous click left.
                        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // The dialog appears only after the button animation ends.
                                showWallpaperDialog();

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
        );

        rotateButton = (LinearLayout) findViewById(R.id.rotate_button);
        rotateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        EventLogger.logEvent(EditImageActivity.this, "APP_EDIT_ROTATE");
                        view.startAnimation(buttonAnimation);
                        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // Each tap turns the view a further 90 degrees; for example, four
                                // taps give 360. The file on disk does not change until it is
                                // saved. Set with the turn, so a save is asked only for a turn
                                // that was applied.
                                editImageView.setRotation(editImageView.getRotation() + 90);
                                rotated = true;

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                    }
                }
        );

        shareButton = (LinearLayout) findViewById(R.id.share_button);
        shareButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        EventLogger.logEvent(EditImageActivity.this, "APP_EDIT_SHARE");
                        view.startAnimation(buttonAnimation);
                        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // For an ordinary path such as "/x/a.png", parsing and then taking
                                // the path gives the same path back.
                                File sharedFile = new File(Uri.parse("file://" + imagePath).getPath());
                                // FileProvider needs this authority to be declared for the app and
                                // the file to lie inside one of its configured paths; otherwise
                                // getUriForFile throws IllegalArgumentException.
                                Uri shareUri = FileProvider.getUriForFile(getApplicationContext(), "com.rennelia.image2.provider", sharedFile);
                                // The share hands over the file on disk, not the turned view, so
                                // an unsaved rotation is not shared.
                                FileUtils.shareImage(EditImageActivity.this, shareUri
                                );

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
        );


        deleteButton = (LinearLayout) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        EventLogger.logEvent(EditImageActivity.this, "APP_EDIT_DELETE");
                        view.startAnimation(buttonAnimation);
                        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // Removal waits for confirmation in the dialog.
                                showDeleteDialog();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
        );

        backArrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same rule as onBackPressed.
                        if (rotated) {
                            showSaveDialog();
                        } else {
                            finish();
                        }
                    }
                }
        );
    }

    public final void showDeleteDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delete_image));
        builder.setMessage(getResources().getString(R.string.photo_delete_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // imagePath is read again at confirmation time, so the file removed is the one
                // this screen opened.
                imageFile = new File(imagePath);
                boolean deleted =
                        FileUtils.deleteFromMediaStore(getContentResolver(), new File(imagePath));

                // If the media-store removal reports failure, nothing else happens: no message,
                // the file stays and the screen remains open.
                if (deleted) {
                    appPrefs.setDeleteBoolean(true);
                    imageFile.delete();
                    Toast.makeText(EditImageActivity.this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
                    // The screen closes only after a successful removal.
                    finish();
                }

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }


    public final void scanSavedFile() {
        // Scans only savedFilePath; with null MIME types the scanner infers the type from the file
        // extension. The completion callback only logs the path and the resulting URI.
        MediaScannerConnection.scanFile(this,
                new String[]{
                        savedFilePath
                }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        System.out.println("here is refresh path " + path);
                        Log.i("ExternalStorage", "-> uri=" + uri);
                        System.out.println("here is refreshing uri " + uri);
                    }
                });
    }


}
