/*
 * Static helpers for gallery file work. They remove an image's MediaStore entry or file, share an
 * image through a chooser and list a folder's files as PhotoData ordered by modification time.
 * They also format byte counts, resolve a display name from a Uri and map screen density to a
 * scale value. The methods share no state and can be called in any order.
 */
package app.editor.effects;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import app.ui.PhotoData;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FileUtils {
    /**
     * On API 29 and below, this removes the MediaStore entry whose DATA column matches the file's
     * path instead of calling File.delete. It returns true when that delete reports a removed row.
     */
    public static boolean deleteFromMediaStore(
            ContentResolver contentResolver, File file) {
        // Above API level 29 the file is deleted directly, and that delete's result is returned.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
            return file.delete();
        }
        else
        {
            String canonicalPath;
            try {
                // The canonical path resolves links and relative parts; if resolving throws, the
                // absolute path is used in its place.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            Uri uri = MediaStore.Files.getContentUri("external");
            int result = contentResolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{canonicalPath});
            System.out.println("<<<checking GalleryActivity.deleteFileFromMediaStore() "+result);
            // Any nonzero count on the first try returns true. The retry with the absolute path
            // runs only when that path differs from the one already tried, and only a count of
            // exactly 1 returns true.
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    result = contentResolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?",
                            new String[]{absolutePath});
                    System.out.println("<<<checking GalleryActivity.deleteFileFromMediaStore() "+result);
                    if (result == 1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }
    public static void shareImage(Activity activity, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download this cool Mens Photo Editor app from https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));

    }
    /**
     * listFiles returns null when the folder is missing or is not a directory, and the result is
     * then an empty list.
     */
    public static ArrayList<PhotoData> loadFiles(Activity activity, ArrayList<PhotoData> photos, String folderpath) {
        ArrayList<PhotoData> loadedPhotos = new ArrayList<>();
        File[] list = new File(folderpath).listFiles();
        if (list != null) {
            // listFiles() gives no order: oldest first, so the callers' reverse puts the newest first.
            java.util.Arrays.sort(list, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File f : list) {
                ArrayList<String> tags = new ArrayList<>();
                tags.add(f.getAbsolutePath());
                PhotoData pd = new PhotoData();
                pd.setPath(f.getAbsolutePath());
                // The name is the modification time in milliseconds as a string, and the tags hold
                // only the absolute path.
                pd.setName(String.valueOf(f.lastModified()));
                pd.setTags(tags);
                loadedPhotos.add(pd);
            }
        }
        return loadedPhotos;
    }
    /**
     * Non-positive sizes return "0" without a unit. Otherwise the unit is the floor of the
     * base-1024 logarithm: 1536 gives 1, so 1.5 KB; 1023 gives 0, so 1,023 B.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * For content URIs, this takes the provider's _display_name column from the first row.
     * Otherwise, or if no name is found, it uses the text after the last '/' of the path, so
     * "/a/b/img.jpg" gives "img.jpg".
     */
    public static String getFileName(Activity activity, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading the column
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
    /**
     * Returns a fixed value per density bucket that rises with density. A densityDpi not exactly
     * equal to one of the six listed constants, such as 400, falls to the default of 100.
     */
    public static int getDensityScale(Activity activity) {
        int scale;
        switch (activity.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:// 120
                scale = 80;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:// 160
                scale = 100;
                break;
            case DisplayMetrics.DENSITY_HIGH:// 240
                scale = 130;
                break;
            case DisplayMetrics.DENSITY_XHIGH:// 320
                scale = 180;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:// 480
                scale = 200;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:// 640
                scale = 220;
                break;
            default:
                scale = 100;
                break;
        }
        return scale;
    }
}
