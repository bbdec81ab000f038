/*
 * Immutable product entry holding its sku and its type, as split from one billing_products entry.
 */
package app.core.data.model;

public class ProductInfo {
    public final String sku;
    public final String type;

    public ProductInfo(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
