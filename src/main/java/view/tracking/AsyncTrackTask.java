package view.tracking;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * Base class that allow {@link JsonStore} access using background execution on a given {@link ThreadPoolExecutor} for other classes
 *
 * @param <Result> the return value which here will be a JSON stringified object
 */

public abstract class AsyncTrackTask<Result> extends AsyncTask<Object, Long, Result> {

    /**
     * Store shared by all tasks of one dispatcher. TaskQueue runs those tasks one after another.
     */
    public final JsonStore store;
    public TaskCallback callback;

    /**
     * Interface that stores, sets or gets the Json object that will be returned as a string
     */

    public interface JsonStore {

        JSONObject getJson();

        void setJson(JSONObject json);

    }

    /**
     * Notified by a task when it has finished; implemented by {@link TaskQueue}
     */

    public interface TaskCallback {

        void onFinished();

    }

    /**
     * Class constructor
     * 
     * @param store the interface that give access to the {@link JSONObject} stored in the {@link JsonTaskDispatcher}
     */

    public AsyncTrackTask(JsonStore store) {
        this.store = store;
    }

    /**
     * Sets the callback that will be notified when this {@link AsyncTrackTask} has finished on the UI Thread
     *
     * @param callback the callback that will receive the completion notifications
     */

    public final void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes the result of this {@link AsyncTrackTask} to {@link #onTaskDone(String)}
     *
     * @param result the JSONObject as a string, or null
     */

    @Override
    public void onPostExecute(Result result) {
        // Subclasses with a non-String Result reach here with null, as FlushTask always does with
        // Void. Casting null is allowed.
        onTaskDone((String) result);
    }

    /**
     * Notifies the callback that the task has ended
     *
     * @param result the JSONObject as a string
     */

    public void onTaskDone(String result) {
        // The callback is null only for a task never passed to TaskQueue.enqueue. No next task is
        // started then.
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Executes the Task on a separate thread
     *
     * @param executor the {@link TaskQueue#executor} executor object
     */

    public final void executeOn(ThreadPoolExecutor executor) {
        // Uses the given executor instead of AsyncTask's default. With TaskQueue this is one
        // worker thread.
        executeOnExecutor(executor);
    }

}
