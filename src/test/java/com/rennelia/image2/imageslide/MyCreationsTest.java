/*
 * Covers the saved-photos flow across GalleryImageActivity, PhotosActivity and EditImageActivity,
 * using real PNG files written into the app's photo folder under the StoragePaths music directory.
 * setUp runs AsyncTasks inline, registers the Picasso provider and grants storage and wallpaper
 * permissions. FileProvider's root cache is cleared before and after each test, because every test
 * gets a fresh storage folder. Helpers advance the shared looper clock for image loaders, press
 * animations and long presses, confirm the latest dialog and unwrap chooser intents. Files get
 * explicit modification times because the screens are expected to list photos newest first.
 */
package com.rennelia.image2.imageslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.editor.effects.StoragePaths;
import com.rennelia.image2.TestImages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

/** My Creations (GalleryImageActivity), its photo grid (PhotosActivity) and its image screen (EditImageActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {

    /**
     * Photo folder for the current test; every image the test writes goes here.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so file listing and saving finish before the
        // next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers Picasso's provider under the authority derived from the app package, as
        // Android would at start-up.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.rennelia.image2.com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
        // Built from StoragePaths plus the app folder name, so the screens find the files written
        // here.
        folder = new File(StoragePaths.getMusicDirectory(RuntimeEnvironment.getApplication()) + "Mens Photo Editor/");
        folder.mkdirs();
        TestImages.forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        TestImages.forgetFileProviderRoots();
    }

    /**
     * A 6x4 image is enough to decode; the timestamp is what decides its place in the newest-first
     * order.
     */
    private File image(String name, long time) throws Exception {
        File file = TestImages.write(new File(folder, name), 6, 4);
        file.setLastModified(time);
        return file;
    }

    private static String date(File file) {
        return new SimpleDateFormat("MMM d, yyyy").format(new Date(file.lastModified()));  // as "Apr 4, 2021"
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for an image loader (Glide, Picasso) to hand its drawable to the view. */
    private static void awaitImage(ImageView view) throws InterruptedException {
        // Up to 100 rounds of 50 ms real sleep plus 100 ms looper time, because loaders decode off
        // the main thread and then post the result to the main looper.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(100);  // their dispatchers batch on the shared clock
        }
        assertNotNull(view.getDrawable());
    }

    private static void tap(View view) {
        view.performClick();
        idle(1000);  // the button's press animation runs before its action
    }

    private static void longPress(View cell) {
        long now = SystemClock.uptimeMillis();
        // Aims at the cell's centre in the grid's coordinates, since getLeft and getTop are
        // relative to the parent that receives the events.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        View grid = (View) cell.getParent();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second between down and up is longer than the platform long-press timeout, so the
        // grid sees a long click rather than a tap.
        idle(1000);
        grid.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * which is a DialogInterface button constant; the idle then runs whatever the button's handler
     * posted.
     */
    private static void confirm(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Share actions wrap their intent in a chooser; this checks the wrapper and returns the inner
     * intent.
     */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Expected share URIs go through the same provider authority, so they compare equal to what
     * the screens put in EXTRA_STREAM.
     */
    private static Uri providerUri(File file) {
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.rennelia.image2.provider", file);
    }

    @Test
    public void myCreationsShowsTheNewestLargeAndOpensTheImageAndTheGrid() throws Exception {
        // b.png gets the smaller timestamp and a.png the larger, so name order runs opposite to
        // date order and a sort by name would fail these checks.
        File older = image("b.png", 1614859200000L);
        File newer = image("a.png", 1617537600000L);
        GalleryImageActivity activity = Robolectric.buildActivity(GalleryImageActivity.class).setup().get();
        // The label shows the newest photo's formatted date, not its file name.
        awaitImage(activity.mainImage);
        assertEquals(date(newer), activity.imageNameText.getText().toString());
        activity.mainImage.performClick();
        assertEquals(newer.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("edit_image"));

        // Position 1 holds the older photo; picking it swaps both the large image and the label.
        activity.gallery.performItemClick(activity.gallery.getChildAt(1), 1, 1);
        assertEquals(date(older), activity.imageNameText.getText().toString());
        activity.mainImage.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), edit.getStringExtra("edit_image"));

        tap(activity.gridIcon);
        assertEquals(PhotosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A drag up does nothing; a drag down opens the grid as well.
        View.OnTouchListener swipe = shadowOf(activity.parentLayout).getOnTouchListener();
        // The down is at y 150, so ending at 10 is an upward drag and ending at 300 a downward
        // one; only the second pass expects PhotosActivity.
        for (float endY : new float[]{10, 300}) {
            long now = SystemClock.uptimeMillis();
            swipe.onTouch(activity.parentLayout, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 150, 0));
            swipe.onTouch(activity.parentLayout, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, endY, 0));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(endY > 150, opened != null && opened.getComponent().getClassName().equals(PhotosActivity.class.getName()));
        }
    }

    @Test
    public void myCreationsWithNoImagesShowsTheEmptyStateThatCloses() {
        // With no files in the folder, the close text shows in place of the main image.
        GalleryImageActivity activity = Robolectric.buildActivity(GalleryImageActivity.class).setup().get();
        View close = activity.findViewById(com.rennelia.image2.R.id.txtbtn);
        assertTrue(close.isShown());
        assertFalse(activity.mainImage.isShown());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCreationsShowsPhotosSavedWhileItShowedTheEmptyState() throws Exception {
        ActivityController<GalleryImageActivity> controller = Robolectric.buildActivity(GalleryImageActivity.class).setup();
        // The photo is written after setup, and the pause and resume make the screen list the
        // folder again.
        image("a.png", 1000000000000L);
        controller.pause().resume();
        assertTrue(controller.get().mainImage.isShown());
        assertFalse(controller.get().findViewById(com.rennelia.image2.R.id.txtbtn).isShown());
    }

    @Test
    public void photoGridSharesAndDeletesTheSelectedAndBackClearsTheSelection() throws Exception {
        // Timestamps rise a, b, c, so the grid shows c, b, a from position 0.
        File a = image("a.png", 1000000000000L), b = image("b.png", 1100000000000L), c = image("c.png", 1200000000000L);
        PhotosActivity activity = Robolectric.buildActivity(PhotosActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.gridView.getChildCount());
        longPress(activity.gridView.getChildAt(0));  // the newest, c
        assertTrue(activity.images.get(0).selected);
        // Back with a selection only clears it and leaves the screen open.
        activity.onBackPressed();
        assertFalse(activity.images.get(0).selected);
        assertFalse(activity.isFinishing());
        idle(100);

        // Positions 1 and 2 are b and a; both are selected, so the share carries two URIs,
        // compared as sets because their order is not fixed.
        longPress(activity.gridView.getChildAt(1));
        longPress(activity.gridView.getChildAt(2));
        assertTrue(activity.selectionMode);

        tap(activity.shareButton);
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(new HashSet<>(Arrays.asList(providerUri(a), providerUri(b))), new HashSet<>(uris));

        // Confirming deletes only the selected a and b; c stays and the grid shrinks to one cell.
        tap(activity.deleteButton);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals(1, activity.gridView.getChildCount());
    }

    @Test
    public void imageScreenRotatesAndSavesSharesDeletesAndSetsTheWallpaper() throws Exception {
        File photo = image("a.png", 1000000000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("edit_image", photo.getAbsolutePath());
        // A save without storage access writes nothing, so the original stays.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditImageActivity denied = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Rotating marks the image as changed, so back asks whether to save; saving while storage
        // read is denied leaves the photo where it was.
        tap(denied.rotateButton);
        denied.onBackPressed();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(photo.exists());
        // Granted again so the second screen can load the image and later save it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        awaitImage(activity.editImageView);

        // After confirmation, the shadow WallpaperManager holds a system wallpaper bitmap.
        tap(activity.wallButton);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        tap(activity.shareButton);
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(providerUri(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // One press of rotate turns the view by 90 degrees.
        tap(activity.rotateButton);
        assertEquals(90f, activity.editImageView.getRotation(), 0f);
        // Back after a change prompts instead of finishing, and only the positive answer finishes
        // the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Saving replaces the photo: one file remains in the folder and the original is gone.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertFalse(photo.exists());
        // The saved width equals the edit layout's width, so the file is drawn at layout size, not
        // at the 6-pixel source width.
        assertEquals(activity.editLayout.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        // The saved file is opened in a new screen and deleted there, which also finishes that
        // screen.
        EditImageActivity second = Robolectric.buildActivity(EditImageActivity.class,
                new Intent(intent).putExtra("edit_image", saved[0].getAbsolutePath())).setup().get();
        tap(second.deleteButton);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved[0].exists());
        assertTrue(second.isFinishing());
    }
}
