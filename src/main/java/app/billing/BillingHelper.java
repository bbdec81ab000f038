/*
 * Keeps one purchased flag for each product kind (pro, weekly, monthly, quarterly, half year,
 * yearly) as a boolean in the private "billing_flags" preferences file. Each kind has a setter
 * that writes its key and a getter that reads it, and a flag never written reads as false. Setters
 * use apply, so a getter sees the new value at once while the disk write finishes later.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The purchased flag of each product kind, kept in preferences.
 */
public class BillingHelper {
    /**
     * Public, so other code can read or write these same keys without going through the methods.
     */
    public final SharedPreferences prefs;

    public BillingHelper(Context context) {
        prefs = context.getSharedPreferences("billing_flags", Context.MODE_PRIVATE);
    }

    public void setPro(boolean value) {
        prefs.edit().putBoolean("pro", value).apply();
    }

    public boolean isPro() {
        return prefs.getBoolean("pro", false);
    }

    public void setWeekly(boolean value) {
        prefs.edit().putBoolean("weekly", value).apply();
    }

    public boolean isWeekly() {
        return prefs.getBoolean("weekly", false);
    }

    public void setMonthly(boolean value) {
        prefs.edit().putBoolean("monthly", value).apply();
    }

    public boolean isMonthly() {
        return prefs.getBoolean("monthly", false);
    }

    public void setQuarterly(boolean value) {
        prefs.edit().putBoolean("quarterly", value).apply();
    }

    public boolean isQuarterly() {
        return prefs.getBoolean("quarterly", false);
    }

    public void setHalfYear(boolean value) {
        prefs.edit().putBoolean("halfYear", value).apply();
    }

    public boolean isHalfYear() {
        return prefs.getBoolean("halfYear", false);
    }

    public void setYearly(boolean value) {
        prefs.edit().putBoolean("yearly", value).apply();
    }

    public boolean isYearly() {
        return prefs.getBoolean("yearly", false);
    }
}
