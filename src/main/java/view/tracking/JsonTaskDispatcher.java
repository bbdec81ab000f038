package view.tracking;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Class to pass Json tasks to the {@link TaskQueue}
 */

final public class JsonTaskDispatcher implements AsyncTrackTask.JsonStore {
    /**
     * Last payload a DataSendTask stored; FlushTask resets it to null. Only queued tasks read or
     * write it.
     */
    public JSONObject json;
    /**
     * All three task kinds share this queue, so they run in the order enqueued. Each pass queues
     * an optional view event, then a send or a flush.
     */
    public final TaskQueue queue;

    /**
     * Class constructor.
     *
     * @param queue the {@link TaskQueue}
     */

    public JsonTaskDispatcher(TaskQueue queue) {
        this.queue = queue;
    }

    /**
     * Gets the Json stored in this dispatcher.
     *
     * @return the stored {@link JSONObject}
     */

    @Override
    public final JSONObject getJson() {
        return json;
    }

    /**
     * Stores the given Json in this dispatcher.
     *
     * @param payload the {@link JSONObject} to store
     */

    @Override
    public final void setJson(JSONObject payload) {
        json = payload;
    }

    /**
     * Enqueues a {@link DataSendTask} to the {@link #queue}.
     *
     * @param payload the Json object to send
     * @param adSessionIds the ids of the ads to notify
     * @param timestamp the time in which the view info is collected
     */

    public final void enqueueSend(JSONObject payload,
                                  HashSet<String> adSessionIds, double timestamp) {
        // The task gets this dispatcher as its store, so it compares against the same JSON that
        // earlier tasks set.
        DataSendTask task = new DataSendTask(this, adSessionIds, payload, timestamp);
        queue.enqueue(task);
    }

    /**
     * Enqueues a {@link FlushTask} to the {@link #queue}.
     */

    public final void enqueueFlush() {
        FlushTask task = new FlushTask(this);
        queue.enqueue(task);
    }

    /**
     * Enqueues a {@link ViewEventTask} to the {@link #queue}.
     */

    public final void enqueueView(JSONObject payload,
                                  HashSet<String> adSessionIds, double timestamp) {
        ViewEventTask task = new ViewEventTask(this, adSessionIds, payload, timestamp);
        queue.enqueue(task);
    }
}
