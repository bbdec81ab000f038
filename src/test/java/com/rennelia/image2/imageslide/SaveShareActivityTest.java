/*
 * Walks SaveShareActivity through its actions with a real photo in the app folder and with
 * MainActivity and CameraEditPage already running, because the gallery and recent-strip actions
 * are expected to finish them. Started intents are read from the application's shadow, so starts
 * from every activity land in one queue. That queue is cleared after setup so only the share
 * screen's starts are checked. Shares must go through the app's FileProvider. The gallery path
 * feeds a pick result into the cropper and passes the cropper's result on to CameraEditPage.
 */
package com.rennelia.image2.imageslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennelia.image2.CameraEditPage;
import com.rennelia.image2.MainActivity;
import com.rennelia.image2.R;
import com.rennelia.image2.TestImages;
import com.squareup.picasso.PicassoProvider;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.editor.effects.StoragePaths;
import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareActivityTest {

    /**
     * One application for every step, so started intents and content reads all go through the same
     * queue and resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The started chooser's target, after checking that it shares the photo through the FileProvider. */
    private Intent sharedTarget(File photo) throws Exception {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = target.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.rennelia.image2.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
        return target;
    }

    @Test
    public void detailsSharesRecentStripAndCompleteScreen() throws Exception {
        // Camera and storage grants, plus the media and Picasso providers, let the main, editor
        // and share screens start under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.rennelia.image2.com.squareup.picasso");
        // Written into the app folder, so it can later appear at position 0 of the share screen's
        // recent strip.
        File photo = TestImages.write(new File(StoragePaths.getMusicDirectory(app), "Mens Photo Editor/1700000000000.jpg"), 30, 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CameraEditPage editor = Robolectric.buildActivity(CameraEditPage.class).setup().get();
        idle(0);
        shadowOf(app).clearNextStartedActivities();
        SaveShareActivity share = Robolectric.buildActivity(SaveShareActivity.class,
                new Intent(app, SaveShareActivity.class).putExtra("save_image", photo.getPath())).setup().get();

        // At zero elapsed time nothing has started yet, and after 200 ms CompleteActivity has, so
        // the share screen opens it on a delay.
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(200);
        assertEquals(CompleteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The details dialog must show the size in bytes followed by B, and the file name.
        share.findViewById(R.id.detailsBtn).performClick();
        idle(250);
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(details, details.contains(photo.length() + " B") && details.contains(photo.getName()));

        // The first share targets one fixed app package; the second is a plain ACTION_SEND offered
        // through the chooser.
        share.findViewById(R.id.whatsapp).performClick();
        assertEquals("com.whatsapp", sharedTarget(photo).getPackage());
        share.findViewById(R.id.moreapp).performClick();
        assertEquals(Intent.ACTION_SEND, sharedTarget(photo).getAction());

        // This share goes through the screen's shareDialog, and its first photo must match the
        // decoded file pixel for pixel.
        share.findViewById(R.id.facebook).performClick();
        idle(0);
        assertTrue(share.shareDialog.getShownContent().getPhotos().get(0).getBitmap().sameAs(BitmapFactory.decodeFile(photo.getPath())));

        // The gallery button finishes the open editor and starts a pick; the photo's file URI is
        // then handed back as the pick result.
        share.findViewById(R.id.galleryButton).performClick();
        idle(250);
        assertTrue(editor.isFinishing());
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(app).getNextStartedActivity();
        // AsyncTasks run inline, so the cropper loads and crops the image before its result is
        // read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        idle(0);
        ViewGroup cropLayout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // The click on the crop layout's second child produces the result code and intent that are
        // passed back to the share screen.
        cropLayout.getChildAt(1).performClick();
        idle(0);
        shadowOf(share).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraEditPage.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the cropped image as a URI string, and the file behind it
        // decodes to a bitmap of non-zero width.
        assertTrue(BitmapFactory.decodeFile(Uri.parse(edit.getStringExtra("imageUri")).getPath()).getWidth() > 0);

        // Tapping the first recent photo opens MainActivity with that photo's path and finishes
        // both the earlier main screen and the share screen.
        share.gallery.performItemClick(share.gallery.getChildAt(0), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(photo.getPath(), opened.getStringExtra("imageUri"));
        assertTrue(main.isFinishing() && share.isFinishing());
    }
}
