// Stand-in for the maker's engine SDK ads (not served): banner placeholders, full-screen ads that
// report closed at once, and the extras of the full-ad launch screen.
package engine.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();
    public final ExtraParams EXTRA_PARAMS = new ExtraParams();

    public static class ExtraParams {
        public final String NAME = "full_ads_type";
        public final String LAUNCH_TYPE = "Launch";
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void loadAds(Activity activity, final AdsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded();
            }
        });
    }

    public View getBannerView(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        view.session.SessionManager.getInstance().addAd(new view.ad.TrackedAd(banner, java.util.UUID.randomUUID().toString()));
        view.tracking.ViewTracker.getInstance().startPolling();
        return banner;
    }

    public void showFullAds(Activity activity, final AdsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }

    public void showInterstitial(Activity activity, boolean force) {
    }

    public void handleExit(Activity activity) {
        activity.finishAffinity();
    }

    public void pauseAds(Activity activity) {
    }

    public void resumeAds(Activity activity) {
    }
}
