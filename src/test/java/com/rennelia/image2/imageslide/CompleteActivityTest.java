/*
 * Checks the order in which CompleteActivity reveals itself. After create alone, the content is
 * gone and the ad area is invisible. Making the window visible runs the frames: progress reaches
 * 100 and hides, the content shows, and the ad slot holds a view whose text is Ad. A click on the
 * OK layout finishes the screen.
 */
package com.rennelia.image2.imageslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CompleteActivityTest {

    @Test
    public void showsTheContentAfterTheProgressAndOkCloses() {
        // Only create() runs at first, so the state before any animation can be checked before the
        // window is shown.
        ActivityController<CompleteActivity> controller = Robolectric.buildActivity(CompleteActivity.class);
        CompleteActivity activity = controller.create().get();
        assertEquals(View.GONE, activity.contentLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.adsLayout.getVisibility());

        // Showing the window runs the frames: the progress animation, then the ad's slide-up.
        controller.start().resume().visible();
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());
        assertTrue(activity.adsLayout.isShown());
        assertEquals("Ad", ((TextView) activity.adsContainer.getChildAt(0)).getText().toString());

        activity.okLayout.performClick();
        assertTrue(activity.isFinishing());
    }
}
