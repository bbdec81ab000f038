/*
 * Tests MainActivity's ways into the editor: a gallery pick, a camera shot, a shared image and an
 * "imageUri" extra each lead to the crop screen. A crop result then opens CameraEditPage with the
 * cropped URI. The start helper grants camera and storage access before building, so the activity
 * does not ask. The denial test builds without it to see the request and its dialogs. A last test
 * installs a system camera package and checks that its name is stored in AppPrefs.
 */
package com.rennelia.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.editor.effects.StoragePaths;
import app.prefs.AppPrefs;
import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Granted by start and passed back with denied results in the permission test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        // AsyncTasks run inline, so background copies and lookups finish during the test's own
        // calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Shared pictures and camera shots are inserted into the media store, which needs this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity start(Intent intent) {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps a home button and lets its press animation end. */
    private static Intent tap(MainActivity main, android.view.View button) {
        button.performClick();
        // One second of looper time lets the press animation end and the click handler start its
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertCrop(Intent intent) {
        assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void galleryPickIsCroppedThenEdited() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        Intent pick = tap(main, main.galleryButton);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = TestImages.write(new File(app.getCacheDir(), "picked.png"), 300, 200);
        // The pick result carries a file URI of a 300 by 200 picture.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        assertCrop(cropIntent);
        // The real crop screen runs on MainActivity's intent, and its result is handed back as if
        // the screen had returned.
        ShadowActivity cropped = CropScreenTest.crop(cropIntent);
        shadowOf(main).receiveResult(cropIntent, cropped.getResultCode(), cropped.getResultIntent());

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraEditPage.class.getName(), edit.getComponent().getClassName());
        // The editor gets the cropped file's URI as a string under "imageUri".
        assertEquals(CropImage.getActivityResult(cropped.getResultIntent()).getUri().toString(),
                edit.getStringExtra("imageUri"));
    }

    @Test
    public void cameraShotIsSavedInTheAppFolderThenCropped() {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        Intent capture = tap(main, main.cameraButton);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera returns its picture as a bitmap in the "data" extra, which MainActivity
        // writes to photoFile.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));

        assertTrue(main.photoFile.getPath().startsWith(StoragePaths.getMusicDirectory(app)));
        // A width of 40 shows the returned bitmap itself was written to disk.
        assertEquals(40, BitmapFactory.decodeFile(main.photoFile.getPath()).getWidth());
        assertCrop(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedImageAndImageUriExtraAreCropped() throws Exception {
        // The picture sits in external storage, where a shared file path is taken in.
        File photo = TestImages.write(new File(Environment.getExternalStorageDirectory(), "shared.png"), 30, 20);
        MainActivity shared = start(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        assertCrop(shadowOf(shared).getNextStartedActivity());

        // Both starts insert their picture as "Image": each keeps a file of its own.
        File second = TestImages.write(new File(Environment.getExternalStorageDirectory(), "second.png"), 50, 20);
        Uri[] sources = new Uri[2];
        for (int i = 0; i < 2; i++) {
            // Only the extra is set, holding a plain file path with no action.
            MainActivity main = start(new Intent().putExtra("imageUri", (i == 0 ? photo : second).getAbsolutePath()));
            Intent cropIntent = shadowOf(main).getNextStartedActivity();
            assertCrop(cropIntent);
            // The crop source has the "media" authority, so the file was copied into the media
            // store before cropping.
            sources[i] = cropIntent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
            assertEquals("media", sources[i].getAuthority());
        }
        for (int i = 0; i < 2; i++) {
            // Widths 30 and 50 read back from the two URIs show that the two inserts did not
            // overwrite each other.
            try (InputStream in = app.getContentResolver().openInputStream(sources[i])) {
                assertEquals(i == 0 ? 30 : 50, BitmapFactory.decodeStream(in).getWidth());
            }
        }
        // A path outside shared storage, such as the app's own files, is not taken in.
        File own = TestImages.write(new File(app.getFilesDir(), "own.png"), 30, 20);
        // No crop intent is started for that path.
        assertNull(shadowOf(start(new Intent().putExtra("imageUri", own.getAbsolutePath()))).getNextStartedActivity());
    }

    @Test
    public void imageSharedFromAProviderWithoutADataColumnIsCropped() throws Exception {
        TestImages.forgetFileProviderRoots();
        // FileProvider serves content URIs under this authority; getUriForFile needs the provider
        // registered with it first.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.rennelia.image2.provider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        File photo = TestImages.write(new File(app.getCacheDir(), "shared.png"), 30, 20);
        Uri uri = FileProvider.getUriForFile(app, "com.rennelia.image2.provider", photo);
        MainActivity shared = start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri));
        assertCrop(shadowOf(shared).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsAskAgainOrClose() {
        // Built without granted permissions, so onCreate asks for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        assertEquals(171, first.requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // All three denied: a dialog appears, its positive button makes a new request with the
        // same code, and its negative button finishes the activity.
        main.onRequestPermissionsResult(171, PERMISSIONS, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
        assertEquals(171, shadowOf(main).getLastRequestedPermission().requestCode);

        main.onRequestPermissionsResult(171, PERMISSIONS, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void findCameraAppTaskStoresTheSystemCamera() {
        // An installed package flagged FLAG_SYSTEM with the label "Camera" is what the lookup
        // should find and store.
        PackageInfo camera = new PackageInfo();
        camera.packageName = "com.android.camera2";
        camera.applicationInfo = new ApplicationInfo();
        camera.applicationInfo.packageName = camera.packageName;
        camera.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        camera.applicationInfo.nonLocalizedLabel = "Camera";
        shadowOf(app.getPackageManager()).installPackage(camera);

        start(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.camera2", new AppPrefs(app).getCameraPack());
    }
}
