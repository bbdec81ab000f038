/*
 * Shows a splash screen, then opens TransLaunchFullAdsActivity and finishes itself. The path
 * depends on PurchaseStore.isPurchased(). When it is true, the splash image fades in and a start
 * layout appears that the user taps to continue. Otherwise the logo fades in, and the next screen
 * opens on whichever comes first: the AdsManager load callback or a 6-second fallback runnable.
 * The launched flag makes all of these paths converge on a single launch. Any
 * click_type/click_value extras received by the splash are forwarded to the next screen.
 */
package com.rennelia.image2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennelia.image2.engine.TransLaunchFullAdsActivity;

import androidx.appcompat.app.AppCompatActivity;

import engine.app.AdsManager;
import app.core.common.PurchaseStore;
import engine.app.AdsListener;
import engine.app.TermsHelper;

public class SplashActivityV3 extends AppCompatActivity {

    public RelativeLayout startLayout;
    public Animation fadeInAnimation;
    public ImageView splashImage;

    public PurchaseStore adsHelper;
    public Handler delayHandler;
    /**
     * Guards launchNextScreen, so the ad callback, the timer and a tap can together start the next
     * screen at most once.
     */
    public boolean launched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_firebase);

        launched = false;

        // When this activity is not the first in its task, it closes at once, before loading ads,
        // building the UI or scheduling a launch.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        splashImage= findViewById(R.id.imageView);

        AdsManager.getInstance().loadAds(this, new AdsListener() {
            @Override
            public void onLoaded() {
                // The callback only launches in the not-purchased state. It then drops the pending
                // fallback so the timer has nothing left to run; the launched flag would block a
                // second start anyway.
                if (!adsHelper.isPurchased()) {
                    launchNextScreen();
                    try {
                        if (delayHandler!= null)
                            delayHandler.removeCallbacks(launchRunnable);
                    } catch (Exception e) {
                        System.out.println("exception splash 1 " + e);
                    }
                }
            }
        });

        adsHelper = new PurchaseStore(this);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);

        startLayout = findViewById(R.id.layoutStart);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tap target appears only after the fade completes, and only in the purchased
                // state.
                if(adsHelper.isPurchased()){
                    startLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap launches the next screen first, then switches ads off through
                // PurchaseStore.
                launchNextScreen();
                adsHelper.setAdsVisible(false);
            }
        });
        // The purchased state animates the splash image and waits for a tap. The other state hides
        // that image, animates the logo and hides the start layout, so progress there depends on
        // the ad callback or the timer.
        if (adsHelper.isPurchased()) {
            splashImage.setAnimation(fadeInAnimation);
        }
        else {
            findViewById(R.id.imageView).setVisibility(View.GONE);
            ImageView logo = findViewById(R.id.Logo);
            logo.setVisibility(View.VISIBLE);
            logo.setAnimation(fadeInAnimation);
            startLayout.setVisibility(View.GONE);
            // Launch anyway after 6 seconds if no ad callback arrives first
            delayHandler = new Handler();
            delayHandler.postDelayed(launchRunnable, 6000);

        }

        LinearLayout tncView = findViewById(R.id.layout_tnc);
        // The terms view receives the purchase state, so it can differ between the two paths.
        new TermsHelper().show(this, tncView, adsHelper.isPurchased());

        LinearLayout adsbannerHolder = findViewById(R.id.adsbanner);
        AdsManager ads = AdsManager.getInstance();
        View bannerView = ads.getBannerView(this);
        // The banner view from AdsManager is added to its holder in both states.
        adsbannerHolder.addView(bannerView);
    }

    @Override
    public void onDestroy() {
        // Leaving the splash before the 6 seconds pass drops the pending launch.
        if (delayHandler != null) delayHandler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    public Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            launchNextScreen();
        }
    };

    public final void launchNextScreen() {

        System.out.println("1241 app launch logs "+launched);
        if(!launched) {

            launched = true;
            startTargetActivity(TransLaunchFullAdsActivity.class);
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    /**
     * The click extras are forwarded only when both are present; otherwise only the launch-type
     * extra is sent. A start failure is printed and swallowed, and launchNextScreen still finishes
     * the splash.
     */
    public final void startTargetActivity(Class<?> cls) {
        Intent i = getIntent();
        String targetType = i.getStringExtra("click_type");
        String targetValue = i.getStringExtra("click_value");

        try {
            if (targetType != null && targetValue != null) {
                startTargetWithClick(cls, targetType, targetValue);
            } else {
                startActivity(new Intent(SplashActivityV3.this, cls).putExtra(AdsManager.getInstance().EXTRA_PARAMS.NAME, AdsManager.getInstance().EXTRA_PARAMS.LAUNCH_TYPE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startTargetWithClick(Class<?> cls, String targetType, String targetValue) {
        startActivity(
                new Intent(SplashActivityV3.this, cls)
                        .putExtra("click_type", targetType)
                        .putExtra("click_value", targetValue)
                        .putExtra(AdsManager.getInstance().EXTRA_PARAMS.NAME, AdsManager.getInstance().EXTRA_PARAMS.LAUNCH_TYPE)
        );
    }
}
