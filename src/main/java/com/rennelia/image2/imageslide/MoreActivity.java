/*
 * A full-screen menu of rows for more apps, sharing, rating, store page, feedback, upgrade and
 * about. onCreate inflates the layout, stretches the window, then calls initViews before
 * setListeners, since the listeners are attached to the fields initViews fills. Every row except
 * "like us" runs its action and then finishes the activity, and a tap on the root layout closes it
 * too.
 */
package com.rennelia.image2.imageslide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.rennelia.image2.R;

import engine.app.AppActions;
import engine.app.RateDialog;

public class MoreActivity extends Activity {

	public RelativeLayout rootLayout;
	public RelativeLayout moreAppLayout;
	public RelativeLayout shareLayout;
	public RelativeLayout likeUsLayout;
	public RelativeLayout checkUpdateLayout;
	public RelativeLayout feedbackLayout;
	public RelativeLayout aboutUsLayout;
	public RelativeLayout upgradeLayout;

	/**
	 * Must run after setContentView, or every lookup returns null and setListeners fails.
	 */
	public final void initViews() {

		rootLayout = (RelativeLayout) findViewById(R.id.rl);
		moreAppLayout = (RelativeLayout) findViewById(R.id.more_app);
		shareLayout = (RelativeLayout) findViewById(R.id.share);
		likeUsLayout = (RelativeLayout) findViewById(R.id.likeus);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_for_update);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback);
		upgradeLayout = (RelativeLayout) findViewById(R.id.upgrade_to_pro);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.about_us);

	}

	public final void setListeners() {

		// A tap on the background outside the rows closes the menu.
		rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		moreAppLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AppActions().openMoreApps(MoreActivity.this);
				finish();
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AppActions().shareApp(MoreActivity.this);
				finish();

			}
		});

		likeUsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other rows, this does not finish, so the rating dialog stays over
				// this screen.
				new RateDialog().show(true, MoreActivity.this);
			}
		});

		checkUpdateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the store details page for this app's own package name, then closes the
				// menu.
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
				finish();


			}
		});

		feedbackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AppActions().sendFeedback(MoreActivity.this);
				finish();
			}
		});

		upgradeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AppActions().showUpgradePage(MoreActivity.this);
                finish();
			}
		});

		aboutUsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AppActions().showAboutUs(MoreActivity.this);
                finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_activity);
		// Forces the window to fill the screen in both directions, whatever size the theme would
		// give it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initViews();
		setListeners();

	}
}
