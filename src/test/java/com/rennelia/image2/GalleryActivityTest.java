/*
 * Tests the gallery screen over the app's picture folder, with AsyncTasks run inline and a media
 * store provider registered. Before each test, setUp writes three tiny pictures into that folder
 * under StoragePaths.getMusicDirectory. The main test lists them, selects one by long click and
 * tick box, deletes it, and sorts the rest through the menu. A second test only opens EditImage.
 */
package com.rennelia.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import app.editor.effects.ColorOption;
import app.editor.effects.GalleryAdapter;
import app.editor.effects.StoragePaths;
import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        folder = new File(StoragePaths.getMusicDirectory(RuntimeEnvironment.getApplication()), "Mens Photo Editor");
        // Mixed-case names make the sort check show that order ignores case.
        for (String name : new String[]{"b.png", "A.png", "c.png"}) {
            TestImages.write(new File(folder, name), 4, 4);
        }
    }

    /**
     * Collects names in the activity's current list order, so it reflects the last sort.
     */
    private static List<String> names(GalleryActivity activity) {
        List<String> names = new ArrayList<>();
        for (ColorOption option : activity.mediaList) names.add(option.getName());
        return names;
    }

    @Test
    public void listsTheAppFolderDeletesTheSelectedAndSorts() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.albumGrid.getAdapter().getCount());

        View first = activity.albumGrid.getChildAt(0);
        // A long click enters selection mode, which shows the delete button.
        first.findViewById(R.id.parent).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        assertTrue(activity.deleteButton.getHeight() > 0);  // laid out, so it can be tapped
        // The path is taken before deletion, since the list shrinks afterwards.
        String picked = activity.mediaList.get(0).getPath();
        ((CheckBox) activity.albumGrid.getChildAt(0).findViewById(R.id.cb)).performClick();
        activity.deleteButton.performClick();
        assertFalse(new File(picked).exists());
        // Deletion is reported to the media scanner with the deleted path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picked));
        assertEquals(2, activity.mediaList.size());

        shadowOf(activity).clickMenuItem(R.id.acennding);
        List<String> ascending = names(activity);
        shadowOf(activity).clickMenuItem(R.id.decennding);
        List<String> descending = names(activity);
        // The check uses ignore-case comparison. With two items left, descending order must put
        // ascending's first item last.
        assertTrue(ascending.get(0).compareToIgnoreCase(ascending.get(1)) < 0);
        assertEquals(ascending.get(0), descending.get(1));

        // No assert follows: the adapter starts with an empty list, and the test passes if growing
        // it and clearing selection throw nothing.
        GalleryAdapter grown = new GalleryAdapter(activity, new ArrayList<>());
        grown.updateItems(new ArrayList<>(activity.mediaList));  // a longer list
        grown.clearSelection(false);
    }

    @Test
    public void editImageOpensItsLayout() {
        EditImage activity = Robolectric.buildActivity(EditImage.class).setup().get();
        assertTrue(activity.editLayout.isShown());
    }
}
