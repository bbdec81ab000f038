package view.tracking;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import view.ad.TrackedAd;
import view.session.SessionManager;
import view.util.JsonUtils;

/**
 * Task that stores the collected data and passes it to the matching tracked ads when it changed.
 */

public final class DataSendTask extends DataTrackTask<String> {

    /**
     * Class constructor.
     *
     * @param listener the interface that give access to the {@link JSONObject} stored in the {@link JsonTaskDispatcher}
     * @param allowedTypes the ids of the ads to notify
     * @param payload the JSONObject that contains data collected while visiting the UI
     * @param timestamp the time of the data collection
     */

    public DataSendTask(AsyncTrackTask.JsonStore listener, HashSet<String> allowedTypes, JSONObject payload, double timestamp) {
        super(listener, allowedTypes, payload, timestamp);
    }

    /**
     * Passes the data to each tracked ad whose id is allowed, unless the data is empty
     *
     * @param payload the data to be sent to the {@link TrackedAd}s
     */

    @Override
    public final void onTaskDone(String payload) {
        // A null result (unchanged data) or an empty one notifies no ad.
        if (!TextUtils.isEmpty(payload)) {
            SessionManager manager = SessionManager.getInstance();
            if (manager != null) {
                for (TrackedAd trackAd : manager.getAds()) {
                    if (allowedTypes.contains(trackAd.getId())) {
                        trackAd.getPublisher().sendState(payload, timestamp);
                    }
                }
            }
        }
        // Always called, so the queue advances also when nothing was sent.
        super.onTaskDone(payload);
    }

    /**
     * Stores the payload in a background thread unless it equals the stored one
     *
     * @param unusedParams unused
     * @return the data to pass on, or null if it did not change
     */

    @Override
    public final String doInBackground(Object... unusedParams) {
        // Tasks run one at a time, so this compare-and-store never interleaves with another task's
        // use of the store.
        if (JsonUtils.isEqual(payload, listener.getJson())) {
            return null;
        }

        // Stored before returning. The next pass is compared against this payload.
        listener.setJson(payload);
        return payload.toString();
    }

    @Override
    public final void onPostExecute(String payload) {
        onTaskDone(payload);
    }

}
