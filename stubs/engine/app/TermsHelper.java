// Stand-in for the maker's engine SDK terms notice (not served): a line of terms text, hidden for
// purchased users.
package engine.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TermsHelper {
    public void show(Activity activity, LinearLayout layout, boolean purchased) {
        TextView terms = new TextView(activity);
        terms.setText("By continuing you agree to the Terms of Service and the Privacy Policy.");
        layout.addView(terms);
        layout.setVisibility(purchased ? View.GONE : View.VISIBLE);
    }
}
