package view.tracking;

import java.util.HashSet;

import org.json.JSONObject;

import view.ad.TrackedAd;
import view.session.SessionManager;

/**
 * Task that forwards the collected data as an event to the matching {@link TrackedAd}s
 *
 * @see SessionManager
 */

public final class ViewEventTask extends DataTrackTask<String> {

    /**
     * Class constructor
     * 
     * @param store the interface that give access to the {@link JSONObject} stored in the {@link JsonTaskDispatcher}
     * @param adSessionIds the ids of the ads to notify
     * @param payload the JSONObject that contains data collected while visiting the UI
     * @param timestamp the time of the data collection
     */

    public ViewEventTask(JsonStore store, HashSet<String> adSessionIds, JSONObject payload, double timestamp) {
        super(store, adSessionIds, payload, timestamp);
    }

    /**
     * Called on the main thread; passes the payload to each tracked ad whose id is allowed
     *
     * @param result the data that was collected as a string
     */

    @Override
    public final void onTaskDone(String result) {
        // Runs on the main thread. With no session manager, no ad is notified, but the queue still
        // moves on.
        SessionManager manager = SessionManager.getInstance();
        if (manager != null) {
            for (TrackedAd trackedAd : manager.getAds()) {
                if (adSessionIds.contains(trackedAd.getId())) {
                    // Sent on every pass, unlike DataSendTask, which skips unchanged data.
                    trackedAd.getPublisher().sendEvent(result, timestamp);
                }
            }
        }
        // Must run last. It tells TaskQueue to start the next task, and skipping it would stall
        // the queue.
        super.onTaskDone(result);
    }

    /**
     * Called when the Task executes
     *
     * @param unusedParams undefined
     * @return the data that will be passed to the tracked ads
     */
    @Override
    public final String doInBackground(Object... unusedParams) {
        // Serialized on the worker thread, not on the UI thread.
        return payload.toString();
    }

    /**
     * Calls this class's onTaskDone directly with the String result.
     */
    @Override
    public final void onPostExecute(String result) {
        onTaskDone(result);
    }
}
