package view.tracking;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Class that abstracts common variables from children task
 *
 * @param <Result> which type will be returned (String for DataSendTask and ViewEventTask)
 */

public abstract class DataTrackTask<Result> extends AsyncTrackTask<Result> {
    public final JSONObject payload;
    public final double timestamp;
    public final HashSet<String> adSessionIds;

    /**
     * Class constructor
     * 
     * @param store the interface that give access to the {@link JSONObject} stored in the {@link JsonTaskDispatcher}
     * @param adSessionIds the ids of the ads to notify
     * @param payload the JSONObject that contains data collected while visiting the UI
     * @param timestamp the time of the data collection
     */

    public DataTrackTask(AsyncTrackTask.JsonStore store, HashSet<String> adSessionIds,
                            JSONObject payload, double timestamp) {
        super(store);
        // Copied, so later changes to the caller's set do not change which ads this task notifies.
        // The payload is kept by reference.
        this.adSessionIds = new HashSet<>(adSessionIds);
        this.payload = payload;
        this.timestamp = timestamp;
    }

}
