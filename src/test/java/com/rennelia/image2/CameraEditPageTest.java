/*
 * Drives the sticker editor screen under Robolectric with native graphics, so bitmaps are really
 * drawn and can be compared. Before each test, setUp writes a 60 by 60 picture to the cache,
 * starts CameraEditPage on its file URI passed as "imageUri", and runs the main looper tasks that
 * are already due. Tests click views by id and advance the paused main looper clock through idle.
 * They then read the preview ImageView's bitmap or the current sticker's drawable. Together they
 * cover choosing, tinting and fading stickers, the apply/undo/redo/reset history, back navigation,
 * recreation, and saving with or without read access.
 */
package com.rennelia.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelia.image2.imageslide.SaveShareActivity;
import com.squareup.picasso.PicassoProvider;
import com.xiaopo.flying.sticker.StickerView;

import app.editor.effects.StoragePaths;
import app.prefs.AppPrefs;
import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraEditPageTest {

    /**
     * Rebuilt by setUp for every test; a recreation test swaps editor for the new instance while
     * controller stays the same.
     */
    private Application app;
    private ActivityController<CameraEditPage> controller;
    private CameraEditPage editor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The save path checks storage access, so both are granted up front; one test later takes
        // READ away again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = TestImages.write(new File(app.getCacheDir(), "cropped.png"), 60, 60);
        Intent intent = new Intent(app, CameraEditPage.class).putExtra("imageUri", Uri.fromFile(photo).toString());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the first click.
        controller = Robolectric.buildActivity(CameraEditPage.class, intent).setup();
        editor = controller.get();
        // A zero duration runs only the tasks already due, without moving the clock.
        idle(0);
    }

    /**
     * The main looper is paused, so posted work and delayed animations run only when this moves
     * its clock forward by ms.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The generic return lets callers assign straight to the view type; a wrong type fails with
     * ClassCastException at that assignment.
     */
    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    /**
     * Assumes a BitmapDrawable; any other drawable kind throws ClassCastException here.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private Drawable sticker() {
        return ((StickerView) view(R.id.stickerView)).getCurrentSticker().getDrawable();
    }

    /**
     * The undo and redo checks compare this bitmap by identity, so it must be read straight from
     * the preview ImageView's drawable.
     */
    private Bitmap preview() {
        return bitmapOf(((ImageView) view(R.id.horizontalScrollImage)).getDrawable());
    }

    /** Clicks a button of the editor and lets its press animation end. */
    private void press(int id) {
        view(id).performClick();
        idle(300);
    }

    @Test
    public void stickersAreChosenTintedFadedAppliedUndoneRedoneAndReset() {
        // The three lists are the sticker categories, the stickers of the open category, and the
        // tint colours.
        RecyclerView categories = view(R.id.recycler_view), items = view(R.id.recycler_view2), colours = view(R.id.recycler_view3);
        // Opening the third category hides the category list, shows its ten stickers and puts its
        // first sticker on the board.
        categories.getChildAt(2).performClick();
        idle(0);
        assertTrue(bitmapOf(sticker()).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.glass3)));
        assertEquals(View.GONE, categories.getVisibility());
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(10, items.getAdapter().getItemCount());

        // A one-element array lets the anonymous receiver write a value back to this effectively
        // final local; -1 means no message came.
        int[] sentItem = {-1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sentItem[0] = intent.getIntExtra("item", -1);
            }
        }, new IntentFilter("custom-message"));
        // Tapping a sticker item broadcasts its index and replaces the board's sticker instead of
        // adding one, so the count stays at 1.
        items.getChildAt(1).findViewById(R.id.icons).performClick();
        idle(0);
        assertEquals(1, sentItem[0]);
        assertEquals(1, ((StickerView) view(R.id.stickerView)).getStickerCount());
        assertTrue(bitmapOf(sticker()).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.glass2)));

        colours.getChildAt(3).performClick();
        // PorterDuffColorFilter compares by colour and mode, so equals holds for a freshly built
        // filter with the same values.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#3F51B5"), PorterDuff.Mode.MULTIPLY), sticker().getColorFilter());
        ((SeekBar) view(R.id.seekbarcolor)).setProgress(40);
        assertEquals(100, sticker().getAlpha());

        // Nothing has been applied yet, so the history is empty and undo starts disabled.
        assertFalse(view(R.id.undo).isEnabled());
        press(R.id.button_apply);
        Bitmap first = preview();
        assertTrue(view(R.id.undo).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.button_save).getVisibility());
        // A different category puts a different sticker on the board, so the second apply yields a
        // different bitmap than the first.
        categories.getChildAt(4).performClick();
        press(R.id.button_apply);
        Bitmap second = preview();
        assertFalse(first.sameAs(second));
        press(R.id.undo);
        // assertSame shows that undo restores the very Bitmap object stored for that step rather
        // than a copy.
        assertSame(first, preview());
        press(R.id.redo);
        assertSame(second, preview());
        // After one undo the history sits on the first step; applying from there must discard the
        // undone second step.
        press(R.id.undo);
        categories.getChildAt(1).performClick();
        press(R.id.button_apply);
        Bitmap third = preview();
        press(R.id.undo);
        press(R.id.redo);
        press(R.id.redo);  // the new apply dropped the step undone before it
        assertSame(third, preview());

        // Reset asks for confirmation in a dialog; the positive button reloads the picture and
        // clears the history.
        press(R.id.Reset);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // With the history cleared, undo is not clickable, and pressing it leaves the reloaded
        // drawable in place.
        assertFalse(view(R.id.undo).isClickable());
        Drawable reloaded = ((ImageView) view(R.id.horizontalScrollImage)).getDrawable();
        press(R.id.undo);
        assertSame(reloaded, ((ImageView) view(R.id.horizontalScrollImage)).getDrawable());

        // Opening a category gives back a level to close before it can leave the screen.
        categories.getChildAt(0).performClick();
        idle(0);
        // The first back closes the item list, returns to the categories and removes stickers from
        // the board without finishing. Only the second back finishes the activity.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, items.getVisibility());
        assertEquals(0, ((StickerView) view(R.id.stickerView)).getStickerCount());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aRecreatedEditorKeepsTheFadeBarAndTheOldOneHearsNoMoreMessages() {
        ((RecyclerView) view(R.id.recycler_view)).getChildAt(2).performClick();
        idle(0);
        ((SeekBar) view(R.id.seekbarcolor)).setProgress(40);
        CameraEditPage old = editor;
        // Opening a category leaves the editor below its top level; this is the state the old
        // instance must keep.
        assertFalse(old.isAtTopLevel());
        // recreate() destroys the old instance and builds a new one from its saved state.
        editor = controller.recreate().get();  // as on a rotation
        assertEquals(40, ((SeekBar) view(R.id.seekbarcolor)).getProgress());
        // If the old instance still listened, this message would change its level; its state
        // staying unchanged shows its receiver is gone.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("custom-message").putExtra("item", "true"));
        idle(0);
        assertFalse(old.isAtTopLevel());
    }

    @Test
    public void aSaveWithoutStorageAccessAsksForItAndOpensNoShareScreen() throws Exception {
        // Only read access is withdrawn; write access from setUp stays granted.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((RecyclerView) view(R.id.recycler_view)).getChildAt(1).performClick();
        press(R.id.button_apply);
        view(R.id.button_save).performClick();
        // The save check runs off the main thread, so this polls in real time. Each 20 ms sleep is
        // followed by 10 ms of looper time, for at most 100 tries.
        for (int i = 0; shadowOf(editor).getLastRequestedPermission() == null && i < 100; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(12345, shadowOf(editor).getLastRequestedPermission().requestCode);
        // Idling 200 ms goes past the 100 ms delay after which a share screen would open.
        idle(200);
        // Robolectric records a permission request as a started activity with this action. The
        // queue must then be empty, so no share screen started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void saveWritesAPngAndEditAgainDropsTheSavedStep() throws Exception {
        // The save inserts into the media store through the "media" provider. Picasso's provider
        // must exist under the app's authority to set up its context.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.rennelia.image2.com.squareup.picasso");
        ((RecyclerView) view(R.id.recycler_view)).getChildAt(1).performClick();
        press(R.id.button_apply);
        Bitmap applied = preview();
        view(R.id.button_save).performClick();
        // The save runs in a task a background thread posts; the share screen opens 100 ms later.
        // The clock moves slower than real time, so the thread's post comes first, as on a device.
        Intent started = null;
        for (int i = 0; started == null && i < 100; i++) {
            Thread.sleep(20);
            idle(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(SaveShareActivity.class.getName(), started.getComponent().getClassName());
        File saved = new File(started.getStringExtra("save_image"));
        // The file lands in the app folder under StoragePaths.getMusicDirectory.
        assertEquals(new File(StoragePaths.getMusicDirectory(app), "Mens Photo Editor"), saved.getParentFile());
        // decodeFile fills outMimeType from the file's header, which shows the format actually
        // written.
        BitmapFactory.Options png = new BitmapFactory.Options();
        // The saved picture is as wide as the imageCaptureMarquee view, so the save renders that
        // view.
        assertEquals(editor.findViewById(R.id.imageCaptureMarquee).getWidth(), BitmapFactory.decodeFile(saved.getPath(), png).getWidth());
        assertEquals("image/png", png.outMimeType);

        // The editor is paused and stopped as if the share screen covered it.
        controller.pause().stop();
        SaveShareActivity share = Robolectric.buildActivity(SaveShareActivity.class, started).setup().get();
        // The share screen's edit button sets the pref flag and finishes that screen; 250 ms lets
        // its delayed work run.
        share.findViewById(R.id.editTxt).performClick();
        idle(250);
        assertTrue(new AppPrefs(app).getActivityBoolean());
        assertTrue(share.isFinishing());
        // On return the editor still shows the very bitmap it had applied, and resuming clears the
        // flag again.
        controller.restart().start().resume();
        assertSame(applied, preview());
        assertFalse(new AppPrefs(app).getActivityBoolean());
    }
}
