/*
 * Shows a full-screen ad at app launch or exit and then routes onward, driven by the
 * "full_ads_type" extra. onCreate reads that extra, and with no type or no AdsManager it restarts
 * at SplashActivityV3. For a user who has not purchased and has a network, "Launch" and "Exit"
 * show an ad whose close callback continues the flow. Every other case goes straight to
 * routeAfterAd, which the back key also calls. The Launch path opens MainActivity through
 * startActivityWithClick, which passes on the "click_type" and "click_value" extras.
 */
package com.rennelia.image2.engine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.rennelia.image2.MainActivity;
import com.rennelia.image2.R;
import com.rennelia.image2.SplashActivityV3;

import engine.app.AdsManager;
import app.core.data.model.PurchaseFlags;
import engine.app.AdsListener;
import engine.app.AppUtils;

public class TransLaunchFullAdsActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    /**
     * Set once in onCreate from the intent and read by routeAfterAd; matching against "Launch" and
     * "Exit" ignores case, so "launch" also counts.
     */
    public String fullAdsType = null;
    public AdsManager adsManager;

    @Override
    public void onBackPressed() {
        // The back key does not just close: it runs the same routing as an ad close, so on Launch
        // it still opens MainActivity.
        routeAfterAd();
    }

    /**
     * Launch opens MainActivity and then finishes; Exit runs AdsManager.handleExit and then
     * finishes; any other type, such as "navigation", only finishes.
     */
    public final void routeAfterAd() {
        Log.d("asdsfdg","zxccx11>>>"+fullAdsType);
        if (fullAdsType != null && fullAdsType.equalsIgnoreCase("Launch")) {
            startActivityWithClick(MainActivity.class);
            finish();
        } else {

            if (fullAdsType != null && fullAdsType.equalsIgnoreCase("Exit")) {
                AdsManager.getInstance().handleExit(TransLaunchFullAdsActivity.this);
            }

            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trans_full_ads_activity);


        adsManager = AdsManager.getInstance();

        final Intent intent = getIntent();

        if (intent != null && adsManager != null) {
            String clickType = intent.hasExtra("click_type") ? intent.getExtras().getString("click_type") : null;
            String clickValue = intent.hasExtra("click_value") ? intent.getExtras().getString("click_value") : null;

            fullAdsType = intent.hasExtra("full_ads_type") ? intent.getExtras().getString("full_ads_type") : null;

            if (fullAdsType != null) {
                if (fullAdsType.equalsIgnoreCase("navigation")) {

                    String fullIntentAssociated = intent.hasExtra("activity_after_fullads") ? intent.getExtras().getString("activity_after_fullads") : null;
                    boolean isForce = intent.hasExtra("is_Force") ? intent.getExtras().getBoolean("is_Force") : false;
                }
            }
        }

        progressBar = findViewById(R.id.progress_bar);

        // fullAdsType is still null here when the intent, its extras or the "full_ads_type" key is
        // missing, or when no AdsManager was obtained, since the read above is skipped in that
        // case.
        if (fullAdsType == null || adsManager == null) {

            startActivity(new Intent(this, SplashActivityV3.class));
            this.finish();
            return;
        }


        // A purchase or a missing network skips every ad type.
        if (!PurchaseFlags.isPurchased(TransLaunchFullAdsActivity.this) && AppUtils.isNetworkAvailable(TransLaunchFullAdsActivity.this)) {

            if (fullAdsType.equalsIgnoreCase("Launch")) {

                // Routing waits for onAdClosed; until then this activity stays up showing the
                // trans_full_ads_activity layout.
                AdsManager.getInstance().showFullAds(this, new AdsListener() {
                    @Override
                    public void onAdClosed() {
                        Log.d("asdsfdg","zxccx");


                        startActivityWithClick(MainActivity.class);
                        finish();
                    }
                });
            } else if (fullAdsType.equalsIgnoreCase("Exit")) {

                AdsManager.getInstance().showFullAds(TransLaunchFullAdsActivity.this, new AdsListener() {
                    @Override
                    public void onAdClosed() {
                        TransLaunchFullAdsActivity.this.finish();
                        AdsManager.getInstance().handleExit(TransLaunchFullAdsActivity.this);
                    }
                });
            } else {
                // No ad for any other type: route as if it had closed.
                routeAfterAd();
            }
        } else {
            routeAfterAd();
        }

    }

    /**
     * Both click extras must be present to be forwarded; if either is missing the target starts
     * with a plain intent. Any exception while starting is swallowed, so a failed start leaves
     * only the finish done by the caller.
     */
    public final void startActivityWithClick(Class<?> act) {
        Intent intent = getIntent();
        String clickType = intent.hasExtra("click_type") ? intent.getExtras().getString("click_type") : null;
        String clickValue = intent.hasExtra("click_value") ? intent.getExtras().getString("click_value") : null;

        try {
            if (clickType == null || clickValue == null) {
                startActivity(new Intent(TransLaunchFullAdsActivity.this, act));
            } else {
                startActivityWithExtras(act, clickType, clickValue);
            }
        } catch (Exception ignored) {
        }
    }

    public final void startActivityWithExtras(Class<?> act, String clickType, String clickValue) {

        Intent nextIntent =
                new Intent(TransLaunchFullAdsActivity.this, act).
                        putExtra("click_type", clickType).putExtra("click_value", clickValue);
        // The forwarded intent is marked as coming from the Launch flow, whatever fullAdsType this
        // activity had.
        nextIntent.putExtra("full_ads_type", "Launch");

        startActivity(nextIntent);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("TransLaunchFullAdsActivityOn Destroy called");
    }

}
