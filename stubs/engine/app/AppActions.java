// Stand-in for the maker's engine SDK app actions (not served): store links, share, feedback,
// about and upgrade.
package engine.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import app.billing.BillingHandler;

public class AppActions {
    public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    public static Intent storeIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + context.getPackageName()));
    }

    public void openMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + context.getPackageName())));
    }

    public void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_LINK + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, "Share app"));
    }

    public void sendFeedback(Activity activity) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        activity.startActivity(mail);
    }

    public void showUpgradePage(Context context) {
        new BillingHandler(context, null).initializeBilling();
    }

    public void showAboutUs(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // A Toast from the application context outlives the caller, which finishes right after.
        Context app = activity.getApplicationContext();
        Toast.makeText(app, activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                + " Version " + version, Toast.LENGTH_LONG).show();
    }
}
