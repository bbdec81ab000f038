// Stand-in for the maker's engine SDK analytics (not served): logs the event name.
package engine.app;

import android.content.Context;
import android.util.Log;

public class EventLogger {
    public static void logEvent(Context context, String event) {
        Log.d("EventLogger", event);
    }
}
