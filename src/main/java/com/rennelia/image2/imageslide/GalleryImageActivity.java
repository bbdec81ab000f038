/*
 * Shows the photos saved in one app folder as a horizontal strip of thumbnails, with the selected
 * photo drawn large above it and captioned with a date taken from its name. Each onResume builds a
 * new GalleryAdapter, whose constructor reloads and reverses the shared imageItems list; onResume
 * and the strip's click listener then read that list by position. The large image's click opens
 * EditImageActivity with editImagePath, which tracks the selected photo. The up arrow, a downward
 * swipe and the grid icon each open PhotosActivity. When the list is empty, a message and a close
 * button replace the photo views.
 */
package com.rennelia.image2.imageslide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelia.image2.R;

import app.editor.effects.FileUtils;
import app.editor.effects.StoragePaths;
import app.ui.PhotoData;
import ui.gesture.SwipeListener;

import engine.app.AdsManager;
import engine.app.EventLogger;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class GalleryImageActivity extends Activity {

	public File photoDir;
	/**
	 * Static, so the value outlives this instance; it starts empty and onCreate sets it only when
	 * photoDir exists, otherwise the earlier value stays.
	 */
	public static String photoFolderPath = "";

	public Gallery gallery;
	public ImageView mainImage;
	public TextView imageNameText;

	/**
	 * Holds the most recently created instance, set at the start of onCreate.
	 */
	public static Activity currentActivity;

	public Animation gridAnimation;
	/**
	 * Sent as the "edit_image" extra; it keeps its initial single space until onResume finds
	 * photos or a thumbnail is clicked.
	 */
	public String editImagePath = " ";

	public ImageView upArrow, backArrow, gridIcon;
	public LinearLayout parentLayout, contentLayout;
	public RelativeLayout topLayout;
	public long imageTime;

	/**
	 * Null until the first GalleryAdapter is built; thumbnail positions, the main image and the
	 * click handler all index into this same list.
	 */
	public ArrayList<PhotoData> imageItems;
	/**
	 * Creating an instance has a side effect: its constructor replaces the outer imageItems, so
	 * the adapter and the activity always work on the same list.
	 */
	public class GalleryAdapter extends BaseAdapter {

		public Activity context;
		public int imageSize;

		public GalleryAdapter(Activity c) {
			context = c;

			// newest photos are shown first
			imageItems = FileUtils.loadFiles(context, imageItems, photoFolderPath);
			Collections.reverse(imageItems);
			// Used as both width and height of every thumbnail, so cells are square.
			imageSize = FileUtils.getDensityScale(context);
		}

		public int getCount() {
			return imageItems.size();
		}

		/**
		 * Returns the position rather than a PhotoData, so callers must look the photo up in
		 * imageItems themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored, so every call builds and loads a fresh ImageView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {


			ImageView imageView;


			imageView = new ImageView(context);


			// Loads from the item's first tag, so each item must have at least one tag or get(0)
			// throws.
			RequestBuilder<Drawable> request = Glide.with(context).load(imageItems.get(position).getTags().get(0));
			// With both disk and memory caching off, a file changed under the same source is read
			// again rather than served stale from cache.
			request.diskCacheStrategy(DiskCacheStrategy.NONE);
			request.skipMemoryCache(true);
			request.into(imageView);

			imageView.setLayoutParams(new Gallery.LayoutParams(imageSize,
					imageSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The 5 px padding leaves a border of the gray background around the cropped image.
			imageView.setPadding(5, 5, 5, 5);
			imageView.setBackgroundColor(getResources().getColor(
					android.R.color.darker_gray));
			return imageView;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		setContentView(R.layout.galleryimageactivity);
		// Loaded once and shared by every grid icon click.
		gridAnimation = AnimationUtils
				.loadAnimation(getApplicationContext(),
						R.anim.edit_page_button_anim);
		photoDir = new File(StoragePaths.getMusicDirectory(GalleryImageActivity.this)
				, "/Mens Photo Editor/");

		if(photoDir.exists()) {
			photoFolderPath = StoragePaths.getMusicDirectory(GalleryImageActivity.this)+ "Mens Photo Editor";
		}


		gallery = (Gallery) findViewById(R.id.gallery1);
		mainImage = (ImageView) findViewById(R.id.image1);
		imageNameText = (TextView) findViewById(R.id.image_name);

		upArrow = (ImageView) findViewById(R.id.up_img);
		LinearLayout adsBanner = (LinearLayout) findViewById(R.id.adsbanner);
		adsBanner.addView(AdsManager.getInstance().getBannerView(GalleryImageActivity.this));

		// Moves the arrow 25 px down and back, 1000 ms each way, repeating forever at a constant
		// speed.
		TranslateAnimation translateAnimationForUpArrow = new TranslateAnimation(
				0, 0, 0, 25);
		translateAnimationForUpArrow.setDuration(1000);
		translateAnimationForUpArrow.setRepeatCount(Animation.INFINITE);
		translateAnimationForUpArrow.setRepeatMode(Animation.REVERSE);
		translateAnimationForUpArrow
				.setInterpolator(new LinearInterpolator());
		upArrow.setAnimation(translateAnimationForUpArrow);

		upArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GalleryImageActivity.this, PhotosActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_activity, R.anim.stay);
			}
		});

		topLayout = (RelativeLayout) findViewById(R.id.rl1);
		contentLayout = (LinearLayout) findViewById(R.id.rl2);

		parentLayout = (LinearLayout) findViewById(R.id.parentRl);

		mainImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventLogger.logEvent(GalleryImageActivity.this, "GALLERY_IMAGE");
				Intent intent = new Intent(GalleryImageActivity.this, EditImageActivity.class);
				intent.putExtra("edit_image", editImagePath);
				startActivity(intent);
			}
		});

		// Only a downward swipe has an effect; the other callbacks are left empty.
		parentLayout.setOnTouchListener(new SwipeListener() {
			@Override
			public void onSwipeLeft() {

			}

			@Override
			public void onSwipeRight() {

			}

			@Override
			public void onSwipeUp() {

			}

			@Override
			public void onSwipeDown() {
				// The slide starts on contentLayout, but PhotosActivity is launched at once
				// without waiting for it to end.
				Animation slideDown = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_up_activity);
				contentLayout.startAnimation(slideDown);
				Intent intent = new Intent(GalleryImageActivity.this, PhotosActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_activity, R.anim.stay);
			}

			@Override
			public void onTap() {

			}
		});

		backArrow = (ImageView) findViewById(R.id.back_arrow);

		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridIcon = (ImageView) findViewById(R.id.gridview_icon);

		gridIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventLogger.logEvent(GalleryImageActivity.this, "GALLERY_GRID");
				v.startAnimation(gridAnimation);
				// Each click re-attaches a listener to the shared animation, replacing the last
				// one, so PhotosActivity opens once per click when the animation ends.
				gridAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent(GalleryImageActivity.this, PhotosActivity.class);
						startActivity(intent);
						// The interstitial is requested after PhotosActivity has been started.
						AdsManager.getInstance().showInterstitial(GalleryImageActivity.this, false);
					}
				});
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		gallery.setSpacing(5);
		// Building the adapter must come before the check below, because its constructor is what
		// refills imageItems from disk on every resume.
		gallery.setAdapter(new GalleryAdapter(this));

		if (imageItems != null && imageItems.size() > 0) {

			// Index 0 is the newest photo once the constructor has reversed the list.
			RequestBuilder<Drawable> request = Glide.with(GalleryImageActivity.this).load(imageItems.get(0).getTags().get(0));
			request.diskCacheStrategy(DiskCacheStrategy.NONE);
			request.skipMemoryCache(true);
			request.into(mainImage);

			// getName must hold epoch milliseconds as digits; anything else throws
			// NumberFormatException.
			imageTime = Long.parseLong(imageItems.get(0).getName());
			// The epoch value is turned into a readable date by formatDate.
			imageNameText.setText(formatDate(imageTime));
			editImagePath = imageItems.get(0).path;
			// An earlier resume with no photos may have shown the empty state.
			findViewById(R.id.txt).setVisibility(View.GONE);
			findViewById(R.id.txtbtn).setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			mainImage.setVisibility(View.VISIBLE);
			imageNameText.setVisibility(View.VISIBLE);
			upArrow.setVisibility(View.VISIBLE);

		} else {

			// Empty state: only the message and the close button stay visible.
			TextView textView = (TextView) findViewById(R.id.txt);
			Button btn = (Button) findViewById(R.id.txtbtn);
			btn.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			mainImage.setVisibility(View.GONE);
			imageNameText.setVisibility(View.GONE);
			upArrow.setVisibility(View.GONE);

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
		}

		// Set again on every resume; the position it gets matches imageItems because the latest
		// adapter filled that list.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Animation animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_in_right);
				// The slide-in starts before the new image is requested, so the old picture moves
				// while the new one loads.
				mainImage.startAnimation(animation);
				RequestBuilder<Drawable> request = Glide.with(GalleryImageActivity.this).load(imageItems.get(position).getTags().get(0));
				request.diskCacheStrategy(DiskCacheStrategy.NONE);
				request.skipMemoryCache(true);
				request.into(mainImage);

				// Same rule as in onResume: the name must be epoch milliseconds as digits.
				imageTime = Long.parseLong(imageItems.get(position)
						.getName());
				imageNameText.setText(formatDate(imageTime));
				editImagePath = imageItems.get(position).path;
			}
		});
	}

	/**
	 * Formats as short month name, unpadded day and four-digit year, in the device's default time
	 * zone and locale.
	 */
	public static String formatDate(final long mDate) {
		Date d = new Date();
		d.setTime(mDate);

		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// callers.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");
		return formatter.format(d);
	}

}
