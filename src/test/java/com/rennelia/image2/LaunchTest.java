/*
 * Drives the launch path under Robolectric. A launcher intent starts SplashActivityV3, which
 * starts TransLaunchFullAdsActivity with full_ads_type "Launch". That screen finishes and starts
 * MainActivity, carrying the splash's click extras along. Each hop is built from the intent the
 * previous activity started, and the main looper is idled so posted work runs before the test
 * checks what was started. Once a purchase is reported through PurchaseLauncher, the splash starts
 * nothing by itself and waits for its start button.
 */
package com.rennelia.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rennelia.image2.engine.TransLaunchFullAdsActivity;

import app.billing.PurchaseLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Same action and category Android uses when the app is opened from the home screen, so the
     * splash sees an ordinary launch; tests add extras on top of it.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Runs the full-ad screen on the intent the splash started and returns what it starts next. */
    private static Intent throughFullAd(Intent started) {
        assertEquals(TransLaunchFullAdsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Launch", started.getStringExtra("full_ads_type"));
        TransLaunchFullAdsActivity ad = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, started).setup().get();
        // Idling runs the ad screen's posted callbacks, so it has finished and recorded its next
        // start before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());
        return shadowOf(ad).getNextStartedActivity();
    }

    @Test
    public void unpurchasedLaunchReachesMainPassingClickExtras() {
        // First pass is a bare launch with no extras and only checks that the chain ends at
        // MainActivity.
        SplashActivityV3 plain = Robolectric.buildActivity(SplashActivityV3.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plain.isFinishing());
        Intent main = throughFullAd(shadowOf(plain).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Second pass checks that both click extras survive two hops, splash to ad screen to main,
        // by reading them back from the final intent.
        Intent click = launcher().putExtra("click_type", "deeplink").putExtra("click_value", "gallery");
        SplashActivityV3 splash = Robolectric.buildActivity(SplashActivityV3.class, click).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main = throughFullAd(shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("deeplink", main.getStringExtra("click_type"));
        assertEquals("gallery", main.getStringExtra("click_value"));
    }

    @Test
    public void purchasedShowsTheStartButtonAfterTheFade() {
        shadowOf(Looper.getMainLooper()).idle(); // the app's billing start answers first
        // Reporting the purchase before the splash is built is what sends it down the purchased
        // branch.
        PurchaseLauncher.reportPurchaseForTest("pro_upgrade", "token");
        ActivityController<SplashActivityV3> controller =
                Robolectric.buildActivity(SplashActivityV3.class, launcher()).setup();
        SplashActivityV3 splash = controller.get();
        // Ten seconds of looper time covers the fade, and in that span the splash starts no
        // activity and shows its start layout instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ShadowActivity shadow = shadowOf(splash);
        assertNull(shadow.getNextStartedActivity());
        assertEquals(View.VISIBLE, splash.startLayout.getVisibility());

        // Only the click moves on, and even then it goes through the full-ad screen rather than
        // straight to main.
        splash.startLayout.performClick();
        assertEquals(TransLaunchFullAdsActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullAdWithNoTypeGoesBackToTheSplashAndAnotherTypeCloses() {
        // Built with no intent extras, so full_ads_type is absent; the screen then starts the
        // splash and finishes.
        TransLaunchFullAdsActivity ad = Robolectric.buildActivity(TransLaunchFullAdsActivity.class).setup().get();
        assertEquals(SplashActivityV3.class.getName(),
                shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // Any other type, here navigation, only has to finish; no started activity is checked.
        Intent navigation = new Intent().putExtra("full_ads_type", "navigation");
        assertTrue(Robolectric.buildActivity(TransLaunchFullAdsActivity.class, navigation).setup().get().isFinishing());
    }
}
