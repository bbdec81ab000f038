/*
 * Single shared list of the products on sale, filled by load from the billing_products string
 * array. getProducts returns the live list, so it is empty until load runs, and a later load
 * empties and refills the same list in place.
 */
package app.core.data.model;

import android.content.Context;

import com.rennelia.image2.R;

import java.util.ArrayList;

/**
 * The products on sale, read from the billing_products array: one "sku|type" entry a product.
 */
public class BillingInventory {
    private static final BillingInventory INSTANCE = new BillingInventory();
    private final ArrayList<ProductInfo> products = new ArrayList<>();

    public static BillingInventory getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        products.clear();
        for (String entry : context.getResources().getStringArray(R.array.billing_products)) {
            // The split is on a literal "|", so each entry needs one; any text after a second "|"
            // is ignored.
            String[] parts = entry.split("\\|");
            products.add(new ProductInfo(parts[0], parts[1]));
        }
    }

    public ArrayList<ProductInfo> getProducts() {
        return products;
    }
}
