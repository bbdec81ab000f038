// Stand-in for the store billing service (not served): it answers unpaid (onBillingReady, posted on
// the main looper) and never reports a purchase on its own; only a test's call to
// reportPurchaseForTest does.
package app.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.callback.BillingListener;

import java.util.HashMap;

public class PurchaseLauncher {
    private static final HashMap<String, BillingListener> listeners = new HashMap<>();
    private final BillingListener listener;

    public PurchaseLauncher(Context context, BillingListener listener) {
        this.listener = listener;
    }

    public void initialize(String productType, String sku, boolean queryPurchases) {
        listeners.put(sku, listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingReady();
            }
        });
    }

    // For tests only: delivers a purchase of sku to the listener that last initialised it.
    public static void reportPurchaseForTest(String sku, String purchaseToken) {
        listeners.get(sku).onPurchaseResult(new PurchaseRecord(sku, purchaseToken));
    }
}
