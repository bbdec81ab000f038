/*
 * Shows the images found under savePath in a grid. A tap opens one in EditImageActivity, and a
 * long press starts a selection mode in which checked images can be shared or deleted. The
 * activity's images list and the adapter's checkedStates array are parallel by index: the adapter
 * constructor reloads the list and sizes the array, long presses and checkbox clicks set both, and
 * share and DeleteImagesTask read checkedStates to pick entries from images. Share and delete run
 * only when the shared button animation ends. onResume rebuilds the adapter, and so reloads the
 * list, after a share or when the delete flag in AppPrefs is set.
 */
package com.rennelia.image2.imageslide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import engine.app.EventLogger;
import engine.app.AdsManager;
import app.editor.effects.FileUtils;
import app.editor.effects.StoragePaths;
import app.prefs.AppPrefs;
import app.ui.PhotoData;

import com.rennelia.image2.R;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotosActivity extends AppCompatActivity {

	/**
	 * Static, so it keeps its value across instances; onCreate sets it only when saveDir exists,
	 * otherwise the earlier value stays and the adapter loads from that.
	 */
	public static String savePath   = "";
	public ImageView backArrow;
	public GridView gridView;
	public ImageAdapter imageAdapter;
	/**
	 * Null until the first ImageAdapter is built, because the adapter constructor assigns it; any
	 * code that reads it must run after that.
	 */
	public ArrayList<PhotoData> images;
	/**
	 * Turned on by a long press and off by setAllSelected(false), the delete confirmation and a
	 * reload in onResume; getView, taps, share and delete all branch on it.
	 */
	public Boolean selectionMode = false;
	public Animation buttonAnimation;
	public LinearLayout shareButton, deleteButton;
	public File saveDir;
	/**
	 * Set after a share so the next onResume reloads the list and leaves selection mode.
	 */
	public boolean reloadPending = false;
	public Boolean firstBackPress        = true;
	public AppPrefs appPrefs;

	@Override
	public void onBackPressed() {

		// Outside selection mode the default handling finishes the screen, yet the method carries
		// on and still runs the steps below.
		if (!selectionMode) {
			super.onBackPressed();
		}
		// The first back press in selection mode clears the flags. A long press sets firstBackPress
		// again, so any other back press leaves the screen.
		if (firstBackPress) {

			imageAdapter.setAllSelected(false);
			firstBackPress = false;

		} else {
			super.onBackPressed();
		}

		// Clears the flag onResume checks, so a later resume does not rebuild the adapter because
		// of it.
		appPrefs.setDeleteBoolean(false);
	}

	public final void showEmptyView() {
		TextView txt = findViewById(R.id.txt);
		Button btn = findViewById(R.id.txtbtn);

		gridView.setVisibility(View.GONE);
		txt.setVisibility(View.VISIBLE);
		btn.setVisibility(View.VISIBLE);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and also the activity held in
				// GalleryImageActivity.currentActivity.
				finish();
				GalleryImageActivity.currentActivity.finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_activity);

		appPrefs = new AppPrefs(this);
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.edit_page_button_anim);
		saveDir = new File(StoragePaths.getMusicDirectory(this), "/Mens Photo Editor/");
		if (saveDir.exists()) {
			System.out.println("my save image 1234 2 str "+saveDir);
			System.out.println("my save image 1234 3 str "+saveDir.toString());
			savePath = StoragePaths.getMusicDirectory(this) + "Mens Photo Editor";
		}


		gridView = findViewById(R.id.gridview);

		// Cleared here so the onResume right after creation does not build a second adapter.
		appPrefs.setDeleteBoolean(false);
		// Building the adapter loads the images list, so it must come before the size check below,
		// which would otherwise read a null list.
		imageAdapter = new ImageAdapter(this);
		gridView.setAdapter(imageAdapter);
		LinearLayout linearLayout = findViewById(R.id.adsbanner);
		linearLayout.addView(AdsManager.getInstance().getBannerView(this));

		if (images.size() <= 0) {
			TextView txt = findViewById(R.id.txt);
			gridView.setVisibility(View.GONE);
			txt.setVisibility(View.VISIBLE);

			if (images.size() <= 0) {
				showEmptyView();
			}
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventLogger.logEvent(PhotosActivity.this, "PHOTO_VIEW_IMAGE");
				// In selection mode a tap does nothing here; selection changes go through the long
				// press and the checkboxes.
				if (!selectionMode) {
					Intent intent = new Intent(PhotosActivity.this, EditImageActivity.class);
					intent.putExtra("edit_image", images.get(position).getPath());
					startActivity(intent);

				}
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Both buttons switch to their active drawables as selection mode starts; getView
				// swaps them back to the faded ones whenever the mode is off.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					deleteButton.setBackground(getResources().getDrawable(R.drawable.delete_button));
					shareButton.setBackground(getResources().getDrawable(R.drawable.share_button));
				}

				selectionMode = true;
				firstBackPress = true;
				if (selectionMode) {
					// Toggles the pressed item, writing both the PhotoData flag and checkedStates
					// so getView and the share and delete loops agree. For example, a long press
					// on unchecked cell 2 makes checkedStates[2] true, and a second long press on
					// it makes it false again.
					if (images.get(position).selected) {
						images.get(position).setSelected(false);
						imageAdapter.checkedStates[position] = false;
					} else {
						images.get(position).setSelected(true);
						imageAdapter.checkedStates[position] = true;
					}
				}

				// Redraws every cell so the checkboxes appear now that selectionMode is true.
				imageAdapter.notifyDataSetChanged();

				return false;
			}
		});

		deleteButton = findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				EventLogger.logEvent(PhotosActivity.this, "PHOTO_VIEW_DELETE");

				v.startAnimation(buttonAnimation);

				// buttonAnimation is shared with the share button and setAnimationListener
				// replaces the earlier listener, so the action run when the animation ends is the
				// one from the most recent click.
				buttonAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						if (selectionMode) {

							AlertDialog.Builder builder = new AlertDialog.Builder(PhotosActivity.this);
							builder.setTitle(getResources().getString(R.string.delete_image));
							builder.setMessage(getResources().getString(R.string.photo_delete_msg));
							builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The task picks files from checkedStates, not selectionMode,
									// so turning the mode off right after starting it does not
									// change which files are deleted.
									new DeleteImagesTask().execute();
									selectionMode = false;
								}
							});
							builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});

							builder.create().show();

						} else {
							Toast.makeText(PhotosActivity.this, "Please Select image", Toast.LENGTH_SHORT).show();
						}

					}
				});
			}
		});

		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				EventLogger.logEvent(PhotosActivity.this, "PHOTO_VIEW_SHARE");
				v.startAnimation(buttonAnimation);

				buttonAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (selectionMode) {

						ArrayList<Uri> shareUris = new ArrayList<Uri>();
						// Walks from the last index down, so the URIs go out in reverse grid
						// order; if nothing is checked, an empty list is still shared.
						for (int i = imageAdapter.getCount() - 1; i >= 0; i--) {
							if (imageAdapter.checkedStates[i]) {
								// Turns the stored path into a content URI under this FileProvider
								// authority, which must match the provider declared for the app;
								// getUriForFile throws IllegalArgumentException for a file outside
								// that provider's configured paths.
								File imageFile = new File(Uri.parse("file://" + images.get(i).getPath()).getPath());
								Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.rennelia.image2.provider", imageFile);
								shareUris.add(imageUri);

							}
						}
							shareImages(shareUris);
							// Makes onResume, once the chooser returns, reload the grid and drop
							// selection mode.
							reloadPending = true;
						} else {
							Toast.makeText(PhotosActivity.this, "Please Select image", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		});

		backArrow = findViewById(R.id.back_arrow);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Each new ImageAdapter reloads images from disk and starts with no checked entries; when
		// both flags are set the adapter is rebuilt twice.
		if (appPrefs.getDeleteBoolean()) {
			imageAdapter = new ImageAdapter(this);
			gridView.setAdapter(imageAdapter);
			System.out.println("PhotosActivity.onResume 00");
		}

		if (reloadPending) {

			selectionMode = false;
			imageAdapter = new ImageAdapter(this);
			gridView.setAdapter(imageAdapter);
			reloadPending = false;
			System.out.println("PhotosActivity.onResume 01");
		}

	}

	public class ImageAdapter extends BaseAdapter {

		public Activity context;
		public boolean[] checkedStates;
		/**
		 * Holds only the most recently bound cell's views; each cell keeps its own holder in its
		 * tag.
		 */
		public ViewHolder holder = null;

		public ImageAdapter(Activity context) {
			this.context = context;

			// Replaces the shared list with what FileUtils.loadFiles returns for savePath and
			// reverses that order, then sizes checkedStates to match so each index names the same
			// image in both.
			images = FileUtils.loadFiles(context, images, savePath);

			Collections.reverse(images);

			checkedStates = new boolean[images.size()];
		}

		public void resetSelection() {
			// A fresh all-false array sized to the current list. After a delete the list shrinks
			// but the old array does not: with five images and indices 1 and 3 deleted, the old
			// array [F,T,F,T,F] would show the new index 1, formerly index 2, as checked.
			checkedStates = new boolean[images.size()];
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the PhotoData.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflates a cell only when the grid has none to recycle and keeps its views in a
			// ViewHolder tag; a recycled cell reuses its tag.
			if (convertView == null) {
				final LayoutInflater layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(R.layout.adapter_image, parent, false);

				holder = new ViewHolder();

				holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageStorage);
				holder.title = (TextView) convertView.findViewById(R.id.imageText);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.adapter_rl);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.checkBox.setId(position);
			holder.title.setId(position);
			holder.container.setId(position);

			// In selection mode the box is set again from the PhotoData flag below; outside it the
			// box is hidden.
			holder.checkBox.setChecked(checkedStates[position]);

			if (images.get(position).selected) {
				holder.checkBox.setBackgroundColor(ContextCompat.getColor(PhotosActivity.this, R.color.colr_black_trans));
			} else {
				holder.checkBox.setBackgroundColor(ContextCompat.getColor(PhotosActivity.this, R.color.checkbox_trans));
			}

			// Loads the first tag of the PhotoData, so each entry needs at least one; with disk
			// and memory caching off, every bind loads from the source again.
			RequestBuilder<Drawable> request = Glide.with(context).load(images.get(position).getTags().get(0));
			request.diskCacheStrategy(DiskCacheStrategy.NONE);
			request.skipMemoryCache(true);
			request.into(holder.thumbnail);
			holder.title.setText(images.get(position).getName());

			// Runs for each bound cell, so the button drawables follow selectionMode after every
			// redraw.
			if (selectionMode) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					deleteButton.setBackground(getResources().getDrawable(R.drawable.delete_button));
					shareButton.setBackground(getResources().getDrawable(R.drawable.share_button));
				}

				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(images.get(position).selected);

			} else {
				selectionMode = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					deleteButton.setBackground(getResources().getDrawable(R.drawable.delete_fade_button));
					shareButton.setBackground(getResources().getDrawable(R.drawable.share_fade_button));
				}
				holder.checkBox.setVisibility(View.GONE);

			}

			// A new listener per bind captures the current position, so a recycled checkbox writes
			// to the image it now shows and keeps checkedStates and the selected flag equal.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					checkedStates[position] = cb.isChecked();
					images.get(position).selected = cb.isChecked();

					if (images.get(position).selected) {
						v.setBackgroundColor(ContextCompat.getColor(PhotosActivity.this, R.color.colr_black_trans));
					} else {
						v.setBackgroundColor(ContextCompat.getColor(PhotosActivity.this, R.color.checkbox_trans));
					}
				}
			});

			return convertView;

		}


		// Leaves selection mode state as given and clears every image's selected flag and
		// checkedStates entry, which share and delete read.
		public boolean setAllSelected(boolean selected) {
			selectionMode = selected;
			int cnt = imageAdapter.getCount();
			for (int i = 0; i < cnt; i++) {
				if (checkedStates[i]) {
					images.get(i).setSelected(false);
					checkedStates[i] = false;
				} else {
					images.get(i).setSelected(false);
				}
			}
			notifyDataSetChanged();
			return selected;
		}

	}

	public class ViewHolder {

		public TextView title;
		public ImageView thumbnail;
		public CheckBox checkBox;
		public RelativeLayout container;

	}

	public final void shareImages(ArrayList<Uri> shareUris) {

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"Download this cool Mens Photo Editor app from https://play.google.com/store/apps/details?id=" + getPackageName());
		shareIntent.setType("image/*");
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
		startActivity(Intent.createChooser(shareIntent, "Share Image"));
	}

	/**
	 * Deletes the checked images off the main thread behind a spinner, then refreshes the grid and
	 * clears the selection.
	 */
	public class DeleteImagesTask extends AsyncTask<String, String, String> {

		public ProgressDialog progressDialog;

		@Override
		public String doInBackground(String... strings) {
			// Walks backwards so removing an entry keeps the remaining indices valid.
			for (int i = imageAdapter.getCount() - 1; i >= 0; i--) {
				if (imageAdapter.checkedStates[i]) {
					File file = new File(images.get(i).getPath());
					boolean deleted = FileUtils.deleteFromMediaStore(getContentResolver(), file);

					if (deleted) {
						// File.delete removes a directory only when it is empty, so the save
						// folder goes only once its last file is gone.
						saveDir.delete();
						// Only entries whose media-store delete succeeded leave the list.
						// checkedStates keeps its old length until resetSelection runs in
						// onPostExecute.
						// Removed on the main thread, where the grid reads the list; the posts
						// run in order, before onPostExecute.
						final int index = i;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								images.remove(index);
							}
						});
					}
				}
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PhotosActivity.this);
			System.out.println("<<<<< progrees dialog,,,,,,");
			progressDialog.setTitle(getResources().getString(R.string.please_wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}

		@Override
		public void onPostExecute(String result) {
			progressDialog.dismiss();

			// When the delete emptied the list, the grid is replaced by the empty view.
			if (images.size() <= 0) {
				TextView txt = findViewById(R.id.txt);
				gridView.setVisibility(View.GONE);
				txt.setVisibility(View.VISIBLE);

				if (images.size() <= 0) {
					showEmptyView();
				}
			}
			imageAdapter.notifyDataSetChanged();
			// Gives a fresh selection array sized to the shortened list, so stale checks from the
			// old indices do not carry over.
			imageAdapter.resetSelection();
		}
	}
}
