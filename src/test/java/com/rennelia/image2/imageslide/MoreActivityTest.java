/*
 * Tests each menu entry of MoreActivity. Every check builds a fresh activity, clicks one view id,
 * and then looks at the intent started, the dialog or toast shown, and whether the screen
 * finishes. Store links are compared with STORE. Upgrade is checked through PurchaseFlags after
 * the looper delivers the billing answer.
 */
package com.rennelia.image2.imageslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.rennelia.image2.R;

import app.core.data.model.PurchaseFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Exact URL expected for the share text, the update check and the rating; more apps only has
     * to start with the store prefix.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.rennelia.image2";

    /**
     * Each click gets its own fully set up activity, so one action's finish or started intent
     * cannot leak into the next check.
     */
    private static MoreActivity click(int id) {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(id).performClick();
        return activity;
    }

    @Test
    public void moreAppsShareUpdateAndFeedbackStartTheirIntentsAndClose() {
        MoreActivity activity = click(R.id.more_app);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/"));
        assertTrue(activity.isFinishing());

        activity = click(R.id.share);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The chooser wraps the real send intent as EXTRA_INTENT, so the text is read from that
        // inner intent.
        Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());

        activity = click(R.id.check_for_update);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
        assertTrue(activity.isFinishing());

        activity = click(R.id.feedback);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // Only the mailto scheme is checked, not the address or subject.
        assertEquals("mailto", intent.getData().getScheme());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAboutUpgradeAndTapOutside() {
        // Rate is the one entry that keeps the screen open, because it shows a dialog; its
        // positive button opens STORE once the looper idles.
        MoreActivity activity = click(R.id.likeus);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(activity.isFinishing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        activity = click(R.id.about_us);
        assertTrue(activity.isFinishing());
        assertEquals("Mens Photo Editor Version 1.0", ShadowToast.getTextOfLatestToast());

        // Upgrade runs the billing check, which answers unpaid (clearing a stale flag).
        shadowOf(Looper.getMainLooper()).idle();
        // Set to true first, so the asserts below show that the billing answer cleared the flag
        // rather than that it was never set.
        PurchaseFlags.pro = true;
        activity = click(R.id.upgrade_to_pro);
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PurchaseFlags.pro);
        assertFalse(PurchaseFlags.isPurchased(activity));

        // The rl layout acts as the area outside the menu, and a click on it finishes the screen.
        activity = click(R.id.rl);
        assertTrue(activity.isFinishing());
    }
}
