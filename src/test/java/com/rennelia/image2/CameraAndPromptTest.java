/*
 * Checks the camera screens and the two prompt screens. The camera checks write a 40x20 JPEG with
 * a chosen EXIF orientation to the capture output and return a result. They then check the copy
 * saved under Pictures and handed to CropImageActivity: its size and, for orientation 8, where its
 * red and blue halves end up. Recreating a camera screen must keep its output and start no second
 * capture. The in-app prompt serves a local image and checks where a click leads, and the ad
 * prompt checks the half-second delay and both close buttons.
 */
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mediastore.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraAndPromptTest {

    @Before
    public void setUp() {
        // AsyncTasks run inline on the calling thread, so their background work is done before the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A 40x20 JPEG, red on the left and blue on the right, with the EXIF orientation a camera app writes. */
    private static byte[] cameraJpeg(String orientation) throws Exception {
        // Every call reuses the same cache file, and its bytes are read back before the next call
        // overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The left half (x 0 to 20) is red and the right half stays blue, so a rotation shows in
        // where the red ends up.
        new Canvas(bitmap).drawRect(0, 0, 20, 20, redPaint());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tag is set on the written file, so the pixels stay unturned and only the EXIF data
        // says how to turn them.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    private static Paint redPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        return paint;
    }

    /** The copy is saved, then the crop screen is started on it. */
    private static Bitmap assertCopyCropped(Activity activity, String folder) {
        // Lets the copy and the crop start posted to the main looper finish before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "/zzzzzzz.jpg");
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop source is the saved copy's file URI.
        assertEquals(Uri.fromFile(copy), crop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
        // Returns the copy's decoded pixels so callers can check its size and orientation.
        return BitmapFactory.decodeFile(copy.getPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tempCameraStartsTheStoredCameraAppAndCropsAHalfSizeRotatedCopy() throws Exception {
        // On Android the public Pictures folder lies under external storage, FileProvider's root.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Drops the FileProvider roots already found, so the new external storage root is used.
        TestImages.forgetFileProviderRoots();
        // Registers MediaStoreProvider under the "media" authority, so MediaStore queries reach
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        new File(pictures, "Camera").mkdirs();  // an earlier shot, indexed first, turned the other way
        // The checks below fit only orientation 8, so they show the new capture was copied rather
        // than this file.
        Files.write(new File(pictures, "Camera/earlier.jpg").toPath(), cameraJpeg("6"));
        // The stored camera package must become the capture intent's package.
        new AppPrefs(RuntimeEnvironment.getApplication()).setCameraPack("com.example.camera");
        TempCameraActivity activity = Robolectric.buildActivity(TempCameraActivity.class).setup().get();

        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.example.camera", camera.getPackage());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes through the content resolver, as a camera app would through the URI it was given.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(cameraJpeg("8"));
        }
        // The result has no data intent, as with a capture given EXTRA_OUTPUT, so the screen must
        // rely on the output it chose.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Bitmap copy = assertCopyCropped(activity, ".Demo");
        // 40x20 turned by 270° is 20x40, and half of that is 10x20.
        assertEquals(10, copy.getWidth());
        assertEquals(20, copy.getHeight());
        // Orientation 8 is turned by 270°: the photo's left (red) side ends at the bottom.
        assertTrue(Color.red(copy.getPixel(5, 18)) > 200 && Color.blue(copy.getPixel(5, 18)) < 60);
        // The top stays blue: it is the photo's right side.
        assertTrue(Color.blue(copy.getPixel(5, 1)) > 200 && Color.red(copy.getPixel(5, 1)) < 60);
    }

    @Test
    public void outerCameraChoosesACameraAndCropsAHalfSizeCopy() throws Exception {
        OuterCamera activity = Robolectric.buildActivity(OuterCamera.class).setup().get();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output here is a file URI, so the JPEG is written straight to its path.
        Files.write(new File(output.getPath()).toPath(), cameraJpeg("6"));
        // The result is delivered for the chooser intent, which is the one the screen started.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        Bitmap copy = assertCopyCropped(activity, "Demo");
        // Half of 40x20 in each side gives 20x10.
        assertEquals(20, copy.getWidth());
        assertEquals(10, copy.getHeight());
    }

    @Test
    public void recreatedCamerasKeepTheirOutputFileAndStartNoSecondCapture() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        TestImages.forgetFileProviderRoots();
        ActivityController<TempCameraActivity> temp = Robolectric.buildActivity(TempCameraActivity.class).setup();
        // photoFile is the file the capture was told to write, and it must survive recreation.
        File photo = temp.get().photoFile;
        assertNotNull(shadowOf(temp.get()).getNextStartedActivity());
        TempCameraActivity recreatedTemp = temp.recreate().get();
        // The recreated screen starts nothing, so the first capture's result still lands in the
        // same file.
        assertNull(shadowOf(recreatedTemp).getNextStartedActivity());
        assertEquals(photo, recreatedTemp.photoFile);

        ActivityController<OuterCamera> outer = Robolectric.buildActivity(OuterCamera.class).setup();
        Uri output = outer.get().outputUri;
        assertNotNull(shadowOf(outer.get()).getNextStartedActivity());
        OuterCamera recreatedOuter = outer.recreate().get();
        assertNull(shadowOf(recreatedOuter).getNextStartedActivity());
        assertEquals(output, recreatedOuter.outputUri);
    }

    private static InAppPrompt prompt(String inapps) {
        // The "inapps" extra is an image URL and a target, joined by a comma.
        InAppPrompt activity = Robolectric.buildActivity(InAppPrompt.class,
                new Intent(RuntimeEnvironment.getApplication(), InAppPrompt.class).putExtra("inapps", inapps)).setup().get();
        // Lets the image load and be shown before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the image opens the target, and the prompt then finishes.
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
            // The class name of a screen in the app opens that screen.
            InAppPrompt named = prompt(url + "," + GalleryActivity.class.getName());
            // The image view shows the served 12x8 PNG.
            assertEquals(12, ((BitmapDrawable) named.imageView.getDrawable()).getBitmap().getWidth());
            assertEquals(GalleryActivity.class.getName(), shadowOf(named).getNextStartedActivity().getComponent().getClassName());

            // An unknown class name falls back to MainActivity.
            InAppPrompt unknown = prompt(url + ",com.rennelia.image2.NoSuchScreen");
            assertEquals(MainActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());

            // A URL target opens as an ACTION_VIEW intent on that URL.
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
        // The same checks run once for each button, each time on a new screen.
        for (int button : new int[]{R.id.Btn_Cancel, R.id.Btn_Exit}) {
            AdPromptActivity activity = Robolectric.buildActivity(AdPromptActivity.class).setup().get();
            // At 400 ms the bottom layout is still empty; 100 ms later, at 500 ms, the ad view has
            // been added.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(0, activity.bottomLayout.getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1, activity.bottomLayout.getChildCount());
            activity.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
