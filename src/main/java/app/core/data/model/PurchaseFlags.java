package app.core.data.model;

import android.content.Context;

import app.core.common.PurchaseStore;

/**
 * The purchased state of each product, mirrored by the billing handler, and the ad cycle length.
 */
public class PurchaseFlags {
    public static boolean pro;
    public static boolean weekly;
    public static boolean monthly;
    public static boolean quarterly;
    public static boolean halfYear;
    public static boolean yearly;
    public static String cycleLength = "3";

    public static boolean isPurchased(Context context) {
        return new PurchaseStore(context).isPurchased();
    }
}
