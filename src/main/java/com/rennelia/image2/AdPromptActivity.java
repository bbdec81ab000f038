/*
 * Shows a prompt screen with a shaking icon that opens a more-apps page, two buttons that both
 * just close the screen, and a banner ad. The banner is fetched from the AdsManager singleton and
 * added to the bottom layout half a second after creation, sharing the icon's shake animation,
 * while the top layout is raised above it.
 */
package com.rennelia.image2;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import engine.app.AdsManager;
import engine.app.AppActions;

public class AdPromptActivity extends AppCompatActivity
{
    public Animation animation;
    public LinearLayout bottomLayout;
    public ImageView iconView;

    public TextView cancelButton;
    public TextView exitButton;
    public LinearLayout topLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adprompt);

        this.iconView = (ImageView) findViewById(R.id.icon);
        this.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppActions().openMoreApps(AdPromptActivity.this);
            }
        });
        this.animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        this.iconView.setAnimation(animation);
        this.cancelButton =  (TextView) findViewById(R.id.Btn_Cancel);
        this.exitButton =  (TextView) findViewById(R.id.Btn_Exit);
        this.topLayout = (LinearLayout) findViewById(R.id.layoutTop);
        // Raised so the top layout draws over its siblings, including the banner added later to
        // the bottom layout.
        this.topLayout.bringToFront();
        this.bottomLayout = (LinearLayout) findViewById(R.id.layoutBottom);
        // The 500 ms delay runs on the main thread's looper because onCreate creates this Handler
        // there, so adding a view in the callback is allowed.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                bottomLayout.setAnimation(animation);
                bottomLayout.addView(AdsManager.getInstance().getBannerView(AdPromptActivity.this));
            }
        }, 500);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }
}
