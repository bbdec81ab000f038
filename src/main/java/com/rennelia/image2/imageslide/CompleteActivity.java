/*
 * Shows a completion screen that fills the window. A banner ad is added, and a progress bar
 * animates from 0 to 100 over one second. When that ends, the bar is hidden, the content is shown
 * and the ad area slides up over half a second. Tapping the OK area closes the screen.
 */
package com.rennelia.image2.imageslide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rennelia.image2.R;

import app.ui.ProgressAnimation;

import engine.app.AdsManager;

public class CompleteActivity extends Activity {
    public LinearLayout okLayout;public LinearLayout adsContainer;
    public LinearLayout contentLayout,adsLayout;

    public ProgressBar progressBar;
    public Animation slideUpAnimation;
    public ProgressAnimation progressAnimation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_activity);
        // Sets the window to match its parent in width and height, overriding the size it would
        // otherwise take.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

        adsContainer = findViewById(R.id.adslayoutlin);
        contentLayout = findViewById(R.id.linear);
        progressBar = findViewById(R.id.progressBar);
        adsLayout = findViewById(R.id.adsLayout);

       adsContainer.addView(AdsManager.getInstance().getBannerView(this));
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_activity);
        // Overrides whatever duration the slide_up_activity resource sets, so the slide-up always
        // lasts 500 ms.
        slideUpAnimation.setDuration(500);
        progressAnimation = new ProgressAnimation(progressBar, 0, 100);
        progressAnimation.setDuration(1000);
        progressBar.startAnimation(progressAnimation);

        // The listener is attached in the same onCreate pass, before any frame is drawn, so it is
        // in place when the one-second run ends.
        progressAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Progress animation completed, start the second layout animation
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // The two animations run in sequence: this slide starts only after the progress
                // run has ended, about 1500 ms in total.
                adsLayout.startAnimation(slideUpAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Slide-up animation completed, show the ads layout
                adsLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        okLayout = findViewById(R.id.okLayout);
      // Tapping OK closes the screen; the back key is not overridden here and keeps the default
      // behaviour.
      okLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              finish();
          }
      });


    }
}
