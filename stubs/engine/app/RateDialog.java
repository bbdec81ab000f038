// Stand-in for the maker's engine SDK rate prompt (not served): a dialog whose rate button opens
// the store page.
package engine.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class RateDialog {
    public void show(boolean cancelable, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Enjoying the app? Please rate it on the store.")
                .setCancelable(cancelable)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(AppActions.storeIntent(activity));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
