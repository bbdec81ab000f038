package app.core.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored purchase, ad visibility and push token. A stored purchase means the user has paid.
 */
public class PurchaseStore {
    public final SharedPreferences prefs;

    public PurchaseStore(Context context) {
        prefs = context.getSharedPreferences("purchase_store", Context.MODE_PRIVATE);
    }

    public void savePurchase(String purchaseToken) {
        prefs.edit().putString("purchase", purchaseToken).apply();
    }

    public boolean isPurchased() {
        return prefs.getString("purchase", null) != null;
    }

    public void setAdsVisible(boolean visible) {
        prefs.edit().putBoolean("ads_visible", visible).apply();
    }

    public void storeToken(String token) {
        prefs.edit().putString("token", token).apply();
    }
}
