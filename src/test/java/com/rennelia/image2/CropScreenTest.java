/*
 * Runs the cropper library's CropImageActivity the way the app starts it, with AsyncTask work run
 * inline on the calling thread. Because of that, loading and cropping finish inside looper idles.
 * The static crop helper is also used by HomeTest to crop an intent that MainActivity started.
 */
package com.rennelia.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

    @Before
    public void setUp() {
        // Paused AsyncTasks would otherwise wait on a background executor; running them inline
        // makes load and crop results ready when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs the crop screen on the intent that started it, taps its crop button, and returns its shadow. */
    static ShadowActivity crop(Intent cropIntent) {
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // Delivers the image-load result, which for an unreadable source finishes the screen with
        // an error.
        shadowOf(Looper.getMainLooper()).idle();
        // A failed load has already set the error result and finished, so there is no crop to tap.
        if (!activity.isFinishing()) {
            // Relies on the library layout placing the crop button second in the root view of the
            // content frame.
            ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            layout.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity);
    }

    private static Intent builderIntent(Uri source) {
        // A plain host activity lets the builder's start() be recorded, so the exact intent the
        // library builds can be replayed into crop.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CropImage.activity(source).setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1).setFixAspectRatio(true).start(host);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void cropsANonSquareImageToASquareFile() throws Exception {
        // A 300 by 200 source forces the fixed 1:1 ratio to cut the picture down to a square.
        File photo = TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png"), 300, 200);
        ShadowActivity result = crop(builderIntent(Uri.fromFile(photo)));
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Uri cropped = CropImage.getActivityResult(result.getResultIntent()).getUri();
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
    }

    @Test
    public void aMissingFileReturnsTheError() {
        // The file is never written, so loading fails.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        ShadowActivity result = crop(builderIntent(Uri.fromFile(missing)));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.getResultCode());
        assertNotNull(CropImage.getActivityResult(result.getResultIntent()).getError());
    }
}
