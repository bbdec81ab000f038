/*
 * Returns the music folder path ending in "/": the app's external files directory above Android
 * 10, otherwise a named shared-storage folder.
 */
package app.editor.effects;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class StoragePaths {
    public static String getMusicDirectory(Context context) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? context.getExternalFilesDir(null) + "/" : Environment.getExternalStorageDirectory().toString() + "/Mens Photo Editor/";
    }
}
