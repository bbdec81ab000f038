/*
 * Billing callbacks: one when billing is ready, and one for each purchase result.
 */
package app.core.callback;

import app.billing.PurchaseRecord;

public interface BillingListener {
    void onBillingReady();

    void onPurchaseResult(PurchaseRecord data);
}
