// Stand-in for the maker's engine SDK session tracking (not served): logs each screen start.
package engine.app;

import android.util.Log;

public class SessionTracker {
    public static void onScreenCreated() {
        Log.d("SessionTracker", "screen created");
    }
}
