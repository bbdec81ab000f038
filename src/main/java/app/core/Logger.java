/*
 * Writes a debug message to the Android log under the tag "App".
 */
package app.core;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("App", message);
    }
}
