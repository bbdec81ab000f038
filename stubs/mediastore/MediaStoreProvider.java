// Stand-in for Android's media provider (authority "media"), which the host (Robolectric) lacks:
// indexes the image files on external storage when queried, and takes the insert and the
// open-for-write that MediaStore.Images.Media.insertImage uses. Tests and the start register it.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private final Map<String, Long> ids = new LinkedHashMap<>();
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    /** Rebuilds the table from the image files now on external storage, the app's own files and Pictures (where insert writes). */
    private void index() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        collect(getContext().getExternalFilesDir(null), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        db.delete("images", null, null);
        for (File f : files) {
            String path = f.getAbsolutePath();
            if (!ids.containsKey(path)) ids.put(path, (long) ids.size() + 1);
            ContentValues row = new ContentValues();
            row.put("_id", ids.get(path));
            row.put("_data", path);
            row.put("_display_name", f.getName());
            row.put("bucket_display_name", f.getParentFile().getName());
            row.put("datetaken", f.lastModified());
            db.insertWithOnConflict("images", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else if (f.getName().matches("(?i).*\\.(jpe?g|png|webp)")) out.add(f);
        }
    }

    private static String withId(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] withIdArgs(Uri uri, String[] args) {
        return isItem(uri) ? DatabaseUtils.appendSelectionArgs(args, new String[]{uri.getLastPathSegment()}) : args;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Rereads external storage on every query, so files written outside the provider show up
        // at once, unlike Android's media provider, which lists only rows added by insert or by a
        // media scan.
        index();
        return db.query("images", projection, withId(uri, selection), withIdArgs(uri, args), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString("_display_name");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Each insert gets a file of its own, as on a device: "Image.jpg", "Image (1).jpg", ...
        File file = new File(dir, base + ext);
        try {
            dir.mkdirs();
            for (int n = 1; !file.createNewFile(); n++) file = new File(dir, base + " (" + n + ")" + ext);
        } catch (IOException e) {
            return null;
        }
        index();
        return ContentUris.withAppendedId(uri, ids.get(file.getAbsolutePath()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isItem(uri)) throw new FileNotFoundException(uri.toString());
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Ignores the values and selection and reports one changed row, unlike Android's media
        // provider, which writes the given columns to the matching rows and returns their count.
        return 1;
    }

    /** Deleting a row deletes its file, as on a device. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        try (Cursor c = query(uri, new String[]{"_data"}, selection, args, null)) {
            while (c.moveToNext()) {
                if (new File(c.getString(0)).delete()) count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // One fixed type for every Uri, where Android's media provider returns a type that depends
        // on the Uri.
        return "image/*";
    }
}
