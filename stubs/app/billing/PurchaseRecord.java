// Stand-in for the store billing library's purchase record (not served).
package app.billing;

public class PurchaseRecord {
    private final String sku;
    private final String purchaseToken;

    public PurchaseRecord(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
