/*
 * Lists the images of one MediaStore bucket in a grid and lets the user sort them by name and
 * delete the selected ones. onCreate styles the action bar, starts LoadImagesTask and finds the
 * views. The task fills mediaList off the main thread and, when done, builds the GalleryAdapter
 * and binds it to the grid. Deletion, sorting and back handling all use mediaList and the adapter,
 * so they only work once the task has finished. Deleting removes each file from MediaStore and
 * disk, then asks the media scanner to rescan its path.
 */
package com.rennelia.image2;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.editor.effects.GalleryAdapter;
import app.editor.effects.ColorOption;
import app.editor.effects.FileUtils;
import app.editor.effects.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Replaced with a new ArrayList by each LoadImagesTask run, which the casts to ArrayList
     * elsewhere rely on.
     */
    public List<ColorOption> mediaList;

    /**
     * Column order matters: doInBackground reads the display name at index 0 and the file path at
     * index 1.
     */
    public static String[] projection = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };

    public GridView albumGrid;
    public GalleryAdapter adapter;
    public Button deleteButton;
    public LinearLayout galleryLayout;
    /**
     * Bucket name passed as the selection argument of the image query; it is static, so every
     * instance shares it.
     */
    public static String folderName = "";

    public String scanPath;
    /**
     * The first back press only clears the selection. A long press in the grid sets this back to
     * true; any other press leaves the screen.
     */
    public boolean firstBackPress;

    public GalleryActivity() {
        firstBackPress = true;
    }


    /**
     * Walks adapter positions from last to first so that removing an entry by index never shifts
     * one not yet visited; it assumes the adapter count matches mediaList. A selected entry leaves
     * the list only when its file exists and its MediaStore row is deleted; otherwise it stays.
     * For example, with entries 0 to 3 and entries 1 and 3 selected, 3 is removed first, then 1,
     * leaving the former 0 and 2.
     */
    public void deleteSelected() {

        for (int i = adapter.getCount() -1; i >= 0; i--) {
            ColorOption c = mediaList.get(i);
            if (!c.selected) {

            } else {
                System.out.println("my save image delt");
                String fileName = System.currentTimeMillis() + ".jpg";
                System.out.println("my save image 1234 delt " + fileName);
                File file = new File(mediaList.get(i).getPath());
                scanPath = file.getPath();
                if (file.exists()) {
                    if (FileUtils.deleteFromMediaStore(getContentResolver(), new File(mediaList.get(i).getPath()))) {
                        file.delete();
                        mediaList.remove(i);
                    }
                } else {
                    System.out.println("my dlt else");
                }
                // The adapter is notified and a rescan is requested once per selected entry,
                // whether or not the entry was removed.
                adapter.notifyDataSetChanged();
                scanMedia();

            }
        }
        adapter.setItems((ArrayList<ColorOption>) mediaList);

        System.out.println("AllAppsActivity.onClick " + mediaList.size());

    }


    /**
     * Asks the media scanner to rescan scanPath, the file deleteSelected last removed; the
     * callback only logs the result.
     */
    public final void scanMedia() {
        MediaScannerConnection.scanFile(this, new String[]{this.scanPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                System.out.println("here is refresh path " + path);
                Log.i("ExternalStorage", "-> uri=" + uri);
                System.out.println("here is refreshing uri " + uri);
            }
        });
    }

    public Button getDeleteButton() {
        return this.deleteButton;
    }


    public final void initViews() {
        galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);
        albumGrid = (GridView) findViewById(R.id.gridView_album);

    }

    @Override
    public void onBackPressed() {
        // While firstBackPress is true, a press only clears the selection and stays on screen; the
        // next press falls through to the default back handling.
        if (firstBackPress) {
            System.out.println("onback 1");
            adapter.clearSelection(false);
            firstBackPress = false;
        } else {
            System.out.println("onback else");
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar tb = getSupportActionBar();
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#FF0000"));
        tb.setBackgroundDrawable(cd);
        tb.setDisplayShowHomeEnabled(true);
        tb.setDisplayHomeAsUpEnabled(true);
        // The title is wrapped in a font tag so Html.fromHtml renders it in white on the red bar.
        String htmlcolor = "<font color='#FFFFFF'>" + getResources().getString(R.string.app_name) + "</font>";
        tb.setTitle(Html.fromHtml(htmlcolor));
        setContentView(R.layout.savedgallery);

        deleteButton = (Button) findViewById(R.id.btndlt);

        System.out.println("my save image 1234");
        String fileName = System.currentTimeMillis() + ".jpg";
        System.out.println("my save image 1234 1 " + fileName);
        // Both branches set the same bucket name and start the load, so the images are queried
        // whether or not this directory exists.
        File file = new File(StoragePaths.getMusicDirectory(this), "/Mens Photo Editor/");
        if (file.exists()) {
            System.out.println("my save image 1234 2 str " + file);
            System.out.println("my save image 1234 3 str " + file.toString());
            folderName = "Mens Photo Editor";
            new LoadImagesTask().execute();
        } else {
            System.out.println("my save image 1234 3 else " + file);
            folderName = "Mens Photo Editor";
            new LoadImagesTask().execute();
        }


        try {
            getIntent().getExtras().getInt("FLAG");
        } catch (Exception e) {

        }

        try {
            getIntent().getExtras().getString("startfrom");
        } catch (Exception e) {
        }

        // Finding the grid here, after the task has started, still works: onPostExecute is posted
        // to the main thread and cannot run before onCreate returns.
        initViews();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
    }

    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public Void doInBackground(Void... voids) {
            // Runs on a background thread and swaps in a fresh list, so entries from an earlier
            // load are dropped.
            mediaList = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Selects the images whose bucket name equals folderName, ordered by ascending
                // _id.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_display_name=?", new String[]{folderName}, String.format("%s ASC", "_id"));
                System.out.println("here app name imagecursor " + cursor.getCount());
                if (cursor != null) {
                    cursor.moveToFirst();
                    int count = cursor.getCount();
                    // Reads exactly getCount rows and advances after each one; an empty result
                    // leaves mediaList empty.
                    for (int n = 0; n < count; n++) {
                        ColorOption colorOption = new ColorOption();
                        colorOption.setName(cursor.getString(0));
                        colorOption.setPath(cursor.getString(1));
                        mediaList.add(colorOption);
                        System.out.println("imgcursor1    " + cursor.getString(0) + " " + cursor.getString(1));
                        cursor.moveToNext();
                        System.out.println("media list size " + mediaList.size());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            System.out.println("here is list size " + mediaList.size());
            // Built on the main thread once loading finishes; until then adapter is null.
            adapter = new GalleryAdapter(GalleryActivity.this, mediaList);
            albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    System.out.println("i m in the grid onclick121");
                    itemView.setSelected(true);
                }
            });
            albumGrid.setAdapter(adapter);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sorting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Sorts mediaList in place by display name, ignoring case, so b.jpg, A.jpg, c.jpg become
        // A.jpg, b.jpg, c.jpg; the list is then pushed to the adapter.
        if (itemId == R.id.acennding) {
            System.out.println("i m in acending " + mediaList.size());
            Collections.sort(mediaList, new Comparator<ColorOption>() {
                @Override
                public int compare(ColorOption lhs, ColorOption rhs) {

                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
            System.out.println("my list size " + mediaList.size());
            adapter.updateItems((ArrayList<ColorOption>) mediaList);


        } else if (itemId == R.id.decennding) {
            System.out.println("i m in decending " + mediaList.size());
            // Same as the ascending sort with the arguments swapped, giving c.jpg, b.jpg, A.jpg
            // for the same names.
            Collections.sort(mediaList, new Comparator<ColorOption>() {
                @Override
                public int compare(ColorOption lhs, ColorOption rhs) {

                    return rhs.getName().compareToIgnoreCase(lhs.getName());
                }
            });
            System.out.println("my list size dec " + mediaList.size());
            adapter.updateItems((ArrayList<ColorOption>) mediaList);
        }
        // Returns the superclass result instead of true, so the selection still goes on to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

}
