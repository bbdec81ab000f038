package com.rennelia.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import app.prefs.AppPrefs;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraAndPromptTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A 40x20 JPEG whose EXIF orientation says "rotate 90", as a camera app writes it. */
    private static byte[] cameraJpeg() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    /** The copy is saved, then the crop screen is started on it. */
    private static BitmapFactory.Options assertCopyCropped(Activity activity, String folder) {
        shadowOf(Looper.getMainLooper()).idle();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "/zzzzzzz.jpg");
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(copy), crop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), size);
        return size;
    }

    @Test
    public void tempCameraStartsTheStoredCameraAppAndCropsAHalfSizeRotatedCopy() throws Exception {
        // On Android the public Pictures folder lies under external storage, FileProvider's root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        new AppPrefs(RuntimeEnvironment.getApplication()).setCameraPack("com.example.camera");
        TempCameraActivity activity = Robolectric.buildActivity(TempCameraActivity.class).setup().get();

        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.example.camera", camera.getPackage());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(cameraJpeg());
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        BitmapFactory.Options size = assertCopyCropped(activity, ".Demo");
        assertEquals(10, size.outWidth);
        assertEquals(20, size.outHeight);
    }

    @Test
    public void outerCameraChoosesACameraAndCropsAHalfSizeCopy() throws Exception {
        OuterCamera activity = Robolectric.buildActivity(OuterCamera.class).setup().get();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), cameraJpeg());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        BitmapFactory.Options size = assertCopyCropped(activity, "Demo");
        assertEquals(20, size.outWidth);
        assertEquals(10, size.outHeight);
    }

    private static InAppPrompt prompt(String inapps) {
        InAppPrompt activity = Robolectric.buildActivity(InAppPrompt.class,
                new Intent(RuntimeEnvironment.getApplication(), InAppPrompt.class).putExtra("inapps", inapps)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.imageView.performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void inAppPromptShowsTheServedImageAndOpensTheTargetOrMainOrTheLink() throws Exception {
        byte[] png = Files.readAllBytes(TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "promo.png"), 12, 8).toPath());
        HttpServer server = TestImages.serve("/promo.png", png);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/promo.png";
            InAppPrompt named = prompt(url + "," + GalleryActivity.class.getName());
            assertEquals(12, ((BitmapDrawable) named.imageView.getDrawable()).getBitmap().getWidth());
            assertEquals(GalleryActivity.class.getName(), shadowOf(named).getNextStartedActivity().getComponent().getClassName());

            InAppPrompt unknown = prompt(url + ",com.rennelia.image2.NoSuchScreen");
            assertEquals(MainActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());

            InAppPrompt link = prompt(url + ",https://example.com/app");
            Intent view = shadowOf(link).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.com/app", view.getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void adPromptAddsTheAdAfterHalfASecondAndBothButtonsClose() {
        for (int button : new int[]{R.id.Btn_Cancel, R.id.Btn_Exit}) {
            AdPromptActivity activity = Robolectric.buildActivity(AdPromptActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(0, activity.bottomLayout.getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1, activity.bottomLayout.getChildCount());
            activity.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
