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
     * @param store the interface that give access to the {@link JSONObject} stored in the {@link JsonTaskDispatcher}
     * @param adSessionIds the ids of the ads to notify
     * @param payload the JSONObject that contains data collected while visiting the UI
     * @param timestamp the time of the data collection
     */

    public DataSendTask(AsyncTrackTask.JsonStore store, HashSet<String> adSessionIds, JSONObject payload, double timestamp) {
        super(store, adSessionIds, payload, timestamp);
    }

    /**
     * Passes the data to each tracked ad whose id is allowed, unless the data is empty
     *
     * @param result the data to be sent to the {@link TrackedAd}s
     */

    @Override
    public final void onTaskDone(String result) {
        // A null result (unchanged data) or an empty one notifies no ad.
        if (!TextUtils.isEmpty(result)) {
            SessionManager manager = SessionManager.getInstance();
            if (manager != null) {
                for (TrackedAd trackedAd : manager.getAds()) {
                    if (adSessionIds.contains(trackedAd.getId())) {
                        trackedAd.getPublisher().sendState(result, timestamp);
                    }
                }
            }
        }
        // Always called, so the queue advances also when nothing was sent.
        super.onTaskDone(result);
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
        if (JsonUtils.isEqual(payload, store.getJson())) {
            return null;
        }

        // Stored before returning. The next pass is compared against this payload.
        store.setJson(payload);
        return payload.toString();
    }

    @Override
    public final void onPostExecute(String result) {
        onTaskDone(result);
    }

}
