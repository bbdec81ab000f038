/*
 * Checks the app's start and its outside entry points. The billing answer queued at start clears
 * every purchase flag and the stored purchase. A purchase reported after it sets its own flag and
 * makes the app purchased. A notification click starts the splash screen with the click's values,
 * and the token service stores the current instance-id token.
 */
package com.rennelia.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.billing.BillingHelper;
import app.billing.PurchaseLauncher;
import app.core.common.ClickData;
import app.core.common.PurchaseStore;
import app.core.data.model.IntentActions;
import app.core.data.model.PurchaseFlags;
import app.notification.ClickIntentHandler;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * True if any in-memory purchase flag is set; the flags stored in preferences are checked
     * separately.
     */
    private static boolean anyFlag() {
        return PurchaseFlags.pro || PurchaseFlags.weekly || PurchaseFlags.monthly
                || PurchaseFlags.quarterly || PurchaseFlags.halfYear || PurchaseFlags.yearly;
    }

    @Test
    public void billingAtStartClearsEveryFlagAndLeavesItUnpaid() {
        assertTrue(app instanceof MyApplication);
        // State a former run left behind; the start's billing answer (still queued) must clear it.
        PurchaseFlags.yearly = true;
        new BillingHelper(app).setYearly(true);
        new PurchaseStore(app).savePurchase("old");
        // Only after this idle may the flags be checked, because the queued answer has not run
        // before it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(anyFlag());
        assertFalse(new BillingHelper(app).isYearly());
        // isPurchased is true only while a purchase string is stored, so the "old" one must have
        // been removed.
        assertFalse(PurchaseFlags.isPurchased(app));
    }

    @Test
    public void aReportedPurchaseSetsItsFlagAndMakesItPurchased() {
        // The start's billing answer runs first, so it cannot clear the purchase reported next.
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseLauncher.reportPurchaseForTest("sub_monthly", "token-1");
        assertTrue(PurchaseFlags.monthly);
        assertTrue(new BillingHelper(app).isMonthly());
        assertFalse(PurchaseFlags.pro || PurchaseFlags.yearly);
        assertTrue(PurchaseFlags.isPurchased(app));
    }

    @Test
    public void notificationClickOpensTheSplashWithItsValues() {
        new ClickIntentHandler().handleClick(app, new ClickData("url", "https://example.org"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IntentActions.CLICK_ACTION, started.getAction());
        assertEquals("url", started.getStringExtra("click_type"));
        assertEquals("https://example.org", started.getStringExtra("click_value"));
        // Resolving the started intent shows the manifest routes CLICK_ACTION to SplashActivityV3.
        assertEquals(SplashActivityV3.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void startingTheTokenServiceStoresTheToken() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // The service must be declared for the instance-id event action, or resolveService finds
        // nothing.
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // Creating the service and delivering one start command is enough for the token to be
        // stored.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        // The file is read directly with mode 0 (MODE_PRIVATE), under the "token" key that
        // PurchaseStore.storeToken writes.
        String token = app.getSharedPreferences("purchase_store", 0).getString("token", null);
        assertNotNull(token);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
    }
}
