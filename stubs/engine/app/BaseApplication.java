// Stand-in for the maker's engine SDK application base (not served): loads the product inventory
// and runs the billing check at start.
package engine.app;

import android.app.Application;

import app.billing.BillingHandler;
import app.core.data.model.BillingInventory;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BillingInventory.getInstance().load(this);
        new BillingHandler(this, null).initializeBilling();
    }
}
