/*
 * Shows the image that was just saved, whose absolute path arrives in the "save_image" extra, with
 * a preview, share and details buttons, and a horizontal strip of up to 20 device images. Every
 * share path turns that file path into a FileProvider content Uri under the authority packageName
 * + ".provider". The gallery button opens the system picker with request code 121;
 * onActivityResult sends the picked image to a fixed square crop, and the crop result opens
 * CameraEditPage. Facebook sharing logs in first, and onActivityResult forwards every result to
 * callbackManager so the login callback fires. Thumbnail taps, the gallery button and back all
 * call finish() on the static currentActivity fields of other screens, so those screens must have
 * been created earlier in the process. CompleteActivity is started on top 200 ms after creation.
 */
package com.rennelia.image2.imageslide;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.rennelia.image2.CameraEditPage;
import com.rennelia.image2.MainActivity;
import com.rennelia.image2.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.editor.effects.FileUtils;
import app.editor.effects.StoragePaths;
import app.prefs.AppPrefs;
import app.ui.PhotoData;

import engine.app.AdsManager;
import engine.app.EventLogger;
import engine.app.AppActions;
import engine.app.SessionTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SaveShareActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the newest instance of this screen; nothing in this class clears it.
     */
    public static Activity currentActivity;

    public ImageView freeAppsButton, moreAppButton, whatsappButton, facebookButton, previewImage;

    public String imagePath;
    public Animation buttonAnimation;
    public List<String> permissions;
    public Uri imageUri, pickedUri, shareUri, detailsUri;
    /**
     * sharedFile is overwritten by every share or details action; savedFile only by a preview tap.
     */
    public File sharedFile, savedFile;

    public AppPrefs saveHelper;
    public boolean editRequested;

    public Bitmap bitmap;

    public CallbackManager callbackManager;
    public LoginManager loginManager;
    public ShareDialog shareDialog;

    /**
     * Byte length from File.length(), turned into readable text by FileUtils.formatFileSize in the
     * details dialog.
     */
    public long fileSize;
    public TextView editButton, galleryButton, detailsButton;
    public Gallery gallery;
    public GalleryAdapter galleryAdapter;
    public Date modifiedDate;
    /**
     * Filled and reversed by the GalleryAdapter constructor; the thumbnail click listener indexes
     * it by adapter position.
     */
    public ArrayList<PhotoData> imageItems;
    /**
     * Side length in pixels of each square thumbnail, used both for the item layout params and the
     * gallery margin.
     */
    public int thumbSize;

    /**
     * Static, and written only by loadImages when the app folder exists; otherwise it keeps its
     * earlier value, starting as an empty string.
     */
    public static String savedFolderPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.save_share_layout);
        currentActivity = this;

        // The SDK is initialized before the CallbackManager is created and before any LoginManager
        // use in fbLogin.
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        // The permission list handed to logInWithPublishPermissions on each Facebook tap.
        permissions = Arrays.asList("publish_actions");
        saveHelper = new AppPrefs(this);
        // Reset on every creation; only the edit button sets it back to true, so the stored value
        // tells whether that button closed this screen.
        saveHelper.setActivityBoolean(false);

        SessionTracker.onScreenCreated();

        // Must follow setContentView, because it looks up every view by id and also adds the ad
        // banner.
        initViews();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        gallery = findViewById(R.id.gallery);
        // Computed before the margin and the adapter, both of which read it.
        thumbSize = FileUtils.getDensityScale(this);

        // Shift the gallery left so its first thumbnail starts at the screen edge
        ViewGroup.MarginLayoutParams mlpGallery = (ViewGroup.MarginLayoutParams)gallery.getLayoutParams();
        // Worked example: a 1080 px wide screen with thumbSize 200 gives a left margin of -(540 +
        // 100) = -640 px.
        mlpGallery.setMargins( - (metrics.widthPixels / 2 + thumbSize / 2),
                mlpGallery.topMargin,mlpGallery.rightMargin,
                mlpGallery.bottomMargin);

        // The constructor runs the MediaStore query on the main thread and fills imageItems before
        // any click can read it.
        galleryAdapter = new GalleryAdapter(this);
        gallery.setAdapter(galleryAdapter);

        gallery.setSpacing(5);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both static references must be non-null here. MainActivity is restarted with the
                // tapped image's path, and position maps straight to imageItems because getCount
                // only trims the tail of the list.
                CameraEditPage.currentActivity.finish();
                MainActivity.currentActivity.finish();

                Intent in = new Intent(SaveShareActivity.this, MainActivity.class);
                in.putExtra("imageUri", imageItems.get(position).path);
                startActivity(in);
                finish();
            }
        });
        Bundle b = getIntent().getExtras();
        if (b != null) {

            imagePath = b.getString("save_image");

            imageUri = Uri.parse("file://" + imagePath);
            Picasso.get().load(imageUri).into(previewImage);
            previewImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent imgIntent = new Intent(Intent.ACTION_VIEW);
                    imgIntent.setDataAndType(imageUri, "image/*");
                    savedFile = new File(imagePath);

                    // Checks the file on each tap, so an image deleted after saving gives a toast
                    // instead of launching the viewer.
                    if (savedFile.exists()) {
                        startActivity(imgIntent);

                    } else {
                        Toast.makeText(SaveShareActivity.this, "Image not found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // The Handler is created on the main thread, so the Runnable runs there. CompleteActivity
        // opens 200 ms later on top, leaving this screen beneath it.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SaveShareActivity.this, CompleteActivity.class));
            }
        }, 200);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request-code checks, so every result reaches the Facebook login
        // callback registered in fbLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // 121 matches the request code the gallery button passes to startActivityForResult.
        if (requestCode == 121) {
            if (resultCode == Activity.RESULT_OK) {

                pickedUri = data.getData();

                // The picked image goes straight to cropping; the cropped result returns below
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                startCrop(pickedUri);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Intent intent = new Intent(this, CameraEditPage.class);
                // The cropped image's Uri string goes under both extra keys that CameraEditPage is
                // started with.
                intent.putExtra("imageUri", resultUri.toString());
                intent.putExtra("imageUricamera", resultUri.toString());

                startActivity(intent);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                System.out.println("i m in the error1");
                Exception error = result.getError();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and the edit screen, so back does not return to the editor.
        finish();
        CameraEditPage.currentActivity.finish();
        super.onBackPressed();

    }

    public final void initViews() {

        // One Animation object is shared by the gallery, details and edit buttons. Each click
        // replaces its listener, so when it ends, the action that runs is the one set by the last
        // click.
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.edit_page_button_anim);

        previewImage = (ImageView) findViewById(R.id.imageView2);
        galleryButton = findViewById(R.id.galleryButton);
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventLogger.logEvent(SaveShareActivity.this, "SAVESHARE_CHOOSE_PHOTO");
                v.startAnimation(buttonAnimation);

                // The real work happens in onAnimationEnd, so the picker opens only after the
                // button animation finishes.
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The current edit screen is closed before picking; a new CameraEditPage
                        // is started once cropping succeeds.
                        CameraEditPage.currentActivity.finish();
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 121);
                    }
                });

            }
        });

        moreAppButton = (ImageView) findViewById(R.id.moreapp);
        moreAppButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logEvent(SaveShareActivity.this, "SAVESHARE_MORE");
                // getUriForFile throws IllegalArgumentException unless the authority matches a
                // declared provider and the file lies in a path that provider exposes.
                sharedFile = new File(Uri.parse("file://" + imagePath).getPath());

                shareUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", sharedFile);

                FileUtils.shareImage(SaveShareActivity.this, shareUri);
            }
        });

        whatsappButton = findViewById(R.id.whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logEvent(SaveShareActivity.this, "SAVESHARE_WHATSAPP");
                sharedFile = new File(Uri.parse("file://" + imagePath).getPath());

                shareUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", sharedFile);
                // setPackage limits the send to one app. The read grant lets that app open the
                // content Uri, which is wrapped in a chooser.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share image File"));
            }
        });

        // facebook sharing
        facebookButton = (ImageView) findViewById(R.id.facebook);

        facebookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventLogger.logEvent(SaveShareActivity.this, "SAVESHARE_FACEBOOK");
                // Only starts the login; sharing happens in the login callback's onSuccess.
                fbLogin(v);
            }
        });

        detailsButton = (TextView) findViewById(R.id.detailsBtn);
        detailsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventLogger.logEvent(SaveShareActivity.this, "SAVESHARE_DETAILS");
                v.startAnimation(buttonAnimation);
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // sharedFile and fileSize are set before getUriForFile, so if only the
                        // provider step throws, the dialog below still shows path, date and size
                        // while shareUri keeps its previous value.
                        try {
                            detailsUri = Uri.parse("file://" + imagePath);

                            sharedFile = new File(detailsUri.getPath());
                            fileSize = sharedFile.length();

                            shareUri = FileProvider.getUriForFile(getApplicationContext(),
                                    getApplicationContext().getPackageName() + ".provider", sharedFile);

                            System.out.println("File Path : " + sharedFile.getPath() + ", File size : " + fileSize
                                    + " KB");
                        } catch (Exception e) {
                            System.out.println("File not found : " + e.getMessage() + e);
                        }

                        // For a missing file, File.lastModified() and length() return 0, so the
                        // dialog shows the epoch date and size 0 rather than failing.
                        modifiedDate = new Date(sharedFile.lastModified());

                        AlertDialog.Builder builder = new AlertDialog.Builder(SaveShareActivity.this);
                        builder.setTitle(getResources().getString(R.string.details));
                        // The message holds four labelled lines (path, date, size and file name),
                        // with each label taken from string resources.
                        builder.setMessage(getResources().getString(R.string.path) + " file:/" + imagePath + "\n" + getResources().getString(R.string.date) + modifiedDate + "\n" + getResources().getString(R.string.size)
                                + FileUtils.formatFileSize(fileSize) + "\n" + getResources().getString(R.string.file_name)
                                + FileUtils.getFileName(SaveShareActivity.this, Uri.parse("file://" + imagePath)))
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }

                                });
                        builder.setNegativeButton(getResources().getString(R.string.view), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(shareUri, "image/*");

                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            }
                        });

                        builder.create().show();
                    }
                });

            }
        });

        editButton = (TextView) findViewById(R.id.editTxt);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventLogger.logEvent(SaveShareActivity.this, "SAVESHARE_READING");
                v.startAnimation(buttonAnimation);

                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Stored through saveHelper as well as in the field before the screen
                        // closes.
                        saveHelper.setActivityBoolean(true);
                        editRequested = true;
                        finish();

                    }
                });

            }
        });
        LinearLayout adslayout = (LinearLayout) findViewById(R.id.adsbanner);
        // Adds the banner view from the AdsManager singleton to the layout's container.
        adslayout.addView(AdsManager.getInstance().getBannerView(this));

        freeAppsButton = (ImageView) findViewById(R.id.ivCP);
        freeAppsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventLogger.logEvent(SaveShareActivity.this, "SAVESHARE_FREEAPPS");

                new AppActions().openMoreApps(SaveShareActivity.this);

            }
        });

    }

    /**
     * Logs out first, so each tap runs a fresh login that asks for the permissions in the list.
     */
    public void fbLogin(View v) {
        loginManager = LoginManager.getInstance();

        LoginManager.getInstance().logOut();
        loginManager.logInWithPublishPermissions(this, permissions);
        // Registering after the login call still works, because the login result arrives later
        // through onActivityResult and callbackManager.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                try {
                    // If the file cannot be opened, the exception is printed and no share dialog
                    // appears.
                    shareToFacebook();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("SaveShareActivity.onSucess " + loginResult);

            }

            @Override
            public void onCancel() {

                System.out.println("SaveShareActivity.onCancel ");

            }

            @Override
            public void onError(FacebookException e) {

                System.out.println("SaveShareActivity.onError " + e);

            }
        });

    }

    /**
     * Resolves the saved file to a content Uri, decodes it fully into a Bitmap, wraps it in
     * SharePhotoContent and shows the Facebook share dialog.
     */
    public final void shareToFacebook() throws FileNotFoundException {

        sharedFile = new File(Uri.parse("file://" + imagePath).getPath());

        shareUri = FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider", sharedFile);

        shareDialog = new ShareDialog(SaveShareActivity.this);

        // Throws FileNotFoundException when the file is gone; the caller in fbLogin catches it.
        InputStream in = getContentResolver().openInputStream(shareUri);
        // The full image is decoded with no sampling; decodeStream returns null for data it cannot
        // decode.
        bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

        shareDialog.show(photoContent);
    }

    /**
     * Fixes the crop to a 1:1 rectangle with guidelines. start(this) delivers the result to this
     * activity's onActivityResult.
     */
    public final void startCrop(Uri uri) {

        CropImage.ActivityBuilder cropImage = CropImage.activity(uri);

        cropImage.setGuidelines(CropImageView.Guidelines.ON);
        cropImage.setCropShape(CropImageView.CropShape.RECTANGLE);

        cropImage.setAspectRatio(1, 1);
        cropImage.setFixAspectRatio(true);
        cropImage.start(this);

    }

    /**
     * An inner class, so it reads and replaces the outer imageItems and uses the outer thumbSize.
     * The constructor loads the list and then reverses it.
     */
    public class GalleryAdapter extends BaseAdapter{
        public Activity activity;

        public GalleryAdapter(Activity activity) {
            this.activity = activity;
            imageItems = loadImages(activity);
            Collections.reverse(imageItems);
        }

        @Override
        public int getCount() {
            // Shows at most 20 items: 150 images give 20 thumbnails, 3 images give 3.
            return Math.min(20, imageItems.size());
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the PhotoData; callers index imageItems themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // Ignores the recycled view, so every call builds a new ImageView and starts a new
            // Glide load.
            ImageView imageView = new ImageView(activity);
            // The first tag holds the same file path that loadImages stores as the item's path.
            String imagePath = imageItems.get(position).getTags().get(0);
            RequestBuilder<Drawable> loadImage = Glide
                    .with(activity)
                    .load(imagePath);
            // Disk and memory caching are both off, so every thumbnail reload decodes the file
            // again.
            loadImage.diskCacheStrategy(DiskCacheStrategy.NONE);
            loadImage.skipMemoryCache(true);
            loadImage.into(imageView);

            imageView.setLayoutParams(new Gallery.LayoutParams(thumbSize, thumbSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        /**
         * Queries every external image row and builds one PhotoData per row, with the DATE_TAKEN
         * string as the name and the file path as both the path and the only tag.
         */
        public final ArrayList<PhotoData> loadImages(Activity activity){
            imageItems = new ArrayList<PhotoData>();
            File appFolder;
            // The folder check only sets savedFolderPath; it does not limit which images the query
            // returns.
            appFolder = new File(StoragePaths.getMusicDirectory(SaveShareActivity.this),"/Mens Photo Editor/");
            if(appFolder.exists()) {
                System.out.println("my save image 1234 2 str " + appFolder);
                System.out.println("my save image 1234 3 str " + appFolder.toString());
                savedFolderPath = StoragePaths.getMusicDirectory(SaveShareActivity.this) +"Mens Photo Editor";
            }

            final String[] imageInMediaStorageColumns = new String[] {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_TAKEN};
            // No selection and no sort order, so all rows come back in the provider's default
            // order, which the constructor then reverses.
            Cursor inMediaCursor = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageInMediaStorageColumns,
                    null,null,null);

            // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks a
            // requested column.
            final int dataColIndex = inMediaCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            final int bucketColIndex = inMediaCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            final int displayNameColIndex = inMediaCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);

            final int dateTakenColIndex = inMediaCursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);

            while (inMediaCursor.moveToNext()) {

                String imageFilePath = inMediaCursor.getString(dataColIndex);
                ArrayList<String> tags = new ArrayList<String>();
                tags.add(imageFilePath);
                PhotoData photoData = new PhotoData();
                // DATE_TAKEN is read as a string and can be null for images without that value.
                photoData.setName(inMediaCursor.getString(dateTakenColIndex));
                photoData.setPath(imageFilePath);
                photoData.setTags(tags);
                imageItems.add(photoData);

            }
            inMediaCursor.close();
            return imageItems;
        }
    }

}
