/*
 * Keeps purchase state in sync between the billing callbacks, a BillingHelper and the static
 * PurchaseFlags. initializeBilling starts one PurchaseLauncher per known product and passes this
 * object as its callback. Launchers report back through onBillingReady and onPurchaseResult. A
 * ready signal clears every product's flag and saves a null purchase. A purchase result sets the
 * flag for the bought SKU and stores its token. Both callbacks then pass the event on to the
 * optional outer listener, after the flags have changed.
 */
package app.billing;

import android.content.Context;

import app.core.callback.BillingListener;
import app.core.common.PurchaseStore;
import app.core.data.model.BillingInventory;
import app.core.data.model.ProductInfo;
import app.core.data.model.PurchaseFlags;

import java.util.ArrayList;

public class BillingHandler implements BillingListener {
    /**
     * May be null; every forward checks it first.
     */
    public final BillingListener listener;
    /**
     * Each setter call is followed by reading the matching getter back into PurchaseFlags, so the
     * static field mirrors what the helper reports, not just the argument passed.
     */
    public final BillingHelper manager;
    public final Context context;


    public BillingHandler(Context context, BillingListener listener) {
        this.context = context;
        this.manager = new BillingHelper(context);
        this.listener = listener;
    }

    @Override
    public void onPurchaseResult(PurchaseRecord data) {
        // Flags are updated before the token is saved and before forwarding, so the outer listener
        // already sees the new PurchaseFlags values.
        setPurchaseData(data.getSku());
        new PurchaseStore(context).savePurchase(data.getPurchaseToken());

        if (listener != null) {
            listener.onPurchaseResult(data);
        }
    }

    public void initializeBilling() {
        ArrayList<ProductInfo> inApps = BillingInventory.getInstance().getProducts();

        // With a null or empty product list nothing is started.
        if (inApps != null && inApps.size() > 0) {

            for (int i = 0; i < inApps.size(); i++) {
                System.out.println("InAppBillingManager InAppBillingHandler.initializeBilling " + inApps.get(i).sku + " " + inApps.get(i).type);
                // Product types map to a purchase kind: "pro" becomes a one-time "inapp" item,
                // while weekly, monthly, quarterly, halfYear and yearly become "subs". Matching
                // ignores case, so a type of "Monthly" still starts a "subs" launcher; any other
                // type is only logged.
                if (inApps.get(i).type.equalsIgnoreCase("pro")) {
                    new PurchaseLauncher(context, this).initialize("inapp", inApps.get(i).sku, true);
                }
                if (inApps.get(i).type.equalsIgnoreCase("weekly")) {
                    new PurchaseLauncher(context, this).initialize("subs", inApps.get(i).sku, true);
                }
                if (inApps.get(i).type.equalsIgnoreCase("monthly")) {
                    new PurchaseLauncher(context, this).initialize("subs", inApps.get(i).sku, true);
                }

                if (inApps.get(i).type.equalsIgnoreCase("quarterly")) {
                    new PurchaseLauncher(context, this).initialize("subs", inApps.get(i).sku, true);
                }

                if (inApps.get(i).type.equalsIgnoreCase("halfYear")) {
                    new PurchaseLauncher(context, this).initialize("subs", inApps.get(i).sku, true);
                }

                if (inApps.get(i).type.equalsIgnoreCase("yearly")) {
                    new PurchaseLauncher(context, this).initialize("subs", inApps.get(i).sku, true);
                }
            }
        }
    }


    // Clears the stored flag of every known product and mirrors it into PurchaseFlags
    public final void applyBillingFlags() {
        // Matching here uses a switch on the exact, case-sensitive string, so a type must equal a
        // case label exactly to be cleared; types not listed are skipped.
        ArrayList<ProductInfo> productInfos = BillingInventory.getInstance().getProducts();
        for (ProductInfo p : productInfos) {
            switch (p.type) {
                case "pro": {
                    manager.setPro(false);
                    PurchaseFlags.pro = manager.isPro();
                    break;
                }
                case "weekly": {
                    manager.setWeekly(false);
                    PurchaseFlags.weekly = manager.isWeekly();
                    break;
                }
                case "monthly": {
                    manager.setMonthly(false);
                    PurchaseFlags.monthly = manager.isMonthly();
                    break;
                }
                case "quarterly": {
                    manager.setQuarterly(false);
                    PurchaseFlags.quarterly = manager.isQuarterly();
                    break;
                }
                case "halfYear": {
                    manager.setHalfYear(false);
                    PurchaseFlags.halfYear = manager.isHalfYear();
                    break;
                }
                case "yearly": {
                    manager.setYearly(false);
                    PurchaseFlags.yearly = manager.isYearly();
                    break;
                }
            }
        }
    }

    @Override
    public void onBillingReady() {
        // A null purchase is saved before the flags are cleared, and the outer listener is told
        // only after both steps.
        new PurchaseStore(context).savePurchase((String) null);
        applyBillingFlags();


        if (listener != null) {
            listener.onBillingReady();
        }
    }

    public final void setPurchaseData(String itemSKU) {
        // Every product whose sku equals itemSKU is handled, so duplicate entries set the same
        // flag more than once. itemSKU must not be null, since equals is called on it. A SKU with
        // no matching product changes nothing.
        ArrayList<ProductInfo> productInfos = BillingInventory.getInstance().getProducts();
        for (ProductInfo p : productInfos) {
            if (itemSKU.equals(p.sku)) {
                System.out.println("InAppBillingHandler.setPurchaseData  " + itemSKU + " " + p.sku);
                switch (p.type) {
                    case "pro": {
                        manager.setPro(true);
                        PurchaseFlags.pro = manager.isPro();
                        break;
                    }
                    case "weekly": {
                        manager.setWeekly(true);
                        PurchaseFlags.weekly = manager.isWeekly();
                        break;
                    }
                    case "monthly": {
                        manager.setMonthly(true);
                        PurchaseFlags.monthly = manager.isMonthly();
                        System.out.println("InAppBillingHandler.setPurchaseData Billing_Monthly");
                        break;
                    }
                    case "quarterly": {
                        manager.setQuarterly(true);
                        PurchaseFlags.quarterly = manager.isQuarterly();
                        System.out.println("InAppBillingHandler.setPurchaseData Billing_Quarterly");
                        break;
                    }
                    case "halfYear": {
                        manager.setHalfYear(true);
                        PurchaseFlags.halfYear = manager.isHalfYear();
                        break;
                    }
                    case "yearly": {
                        manager.setYearly(true);
                        PurchaseFlags.yearly = manager.isYearly();
                        System.out.println("InAppBillingHandler.setPurchaseData Billing_Yearly");
                        break;
                    }
                    // A matching product with an unlisted type is only logged; no flag changes.
                    default: {
                        System.out.println("InAppBillingHandler.setPurchaseData default ");
                        break;
                    }
                }
            }
        }
    }
}
