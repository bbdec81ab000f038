package view.tracking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import view.Clock;
import view.ad.AdViewCache;
import view.collect.CollectorFactory;
import view.collect.ViewInfoCollector;
import view.util.JsonUtils;
import view.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Visits each visible view, collects its data and queues it for the tracked ads.
 */

public final class ViewTracker implements ViewInfoCollector.ViewVisitor {

    /**
     * Reset to zero at the start of each sendViews pass; visitView adds one per view it records.
     * Views that are not viewable or are skipped are not counted.
     */
    public int eventCount;
    public double startTime;

    public AdViewCache adViewCache = new AdViewCache();
    public CollectorFactory collectorFactory = new CollectorFactory();

    public JsonTaskDispatcher taskDispatcher = new JsonTaskDispatcher(new TaskQueue());

    /**
     * Shared instance. flushRunnable always collects for this one, whatever instance started the
     * polling.
     */
    public static ViewTracker instance = new ViewTracker();

    /**
     * Bound to the main looper, so posted tasks run on the UI thread, where views may be read.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while polling runs. startPolling and stopPolling use it as the running flag.
     */
    public static Handler pollHandler = null;

    public List<Object> pendingViews = new ArrayList<>();

    public static final Runnable flushRunnable = new Runnable() {
        @Override
        public final void run() {
            sendViews(ViewTracker.getInstance());
        }
    };

    /**
     * Runnable that will periodically flush pending events.
     */

    public static final Runnable pollRunnable = new Runnable() {
        @Override
        public final void run() {
            // After stopPolling clears the handler, a tick that is already running posts nothing
            // and does not reschedule, so the loop ends.
            if (ViewTracker.getPollHandler() != null) {
                ViewTracker.getPollHandler().post(ViewTracker.getFlushRunnable());
                // Reschedules itself every 200 ms. The flush is posted first, so each tick starts
                // one collection pass.
                ViewTracker.getPollHandler().postDelayed(ViewTracker.getPollRunnable(), 200);
            }
        }
    };

    /**
     * Starts polling if it is not already running.
     */
    public final void startPolling() {
        if (pollHandler == null) {
            pollHandler = new Handler(Looper.getMainLooper());
            // The first collection runs at once instead of after the first 200 ms delay.
            pollHandler.post(flushRunnable);
            pollHandler.postDelayed(pollRunnable, 200L);
        }
    }

    /**
     * Stops polling, clears the pending views and queues a flush task from within the UI Thread.
     */

    public final void flush() {
        stopPolling();
        pendingViews.clear();

        // The flush is queued from the main thread, as the polling path does. This keeps
        // TaskQueue's unsynchronized deque on one thread.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                taskDispatcher
                        .enqueueFlush();
            }
        });
    }

    /**
     * Collects the views of the given tracker and queues the resulting tasks.
     *
     * @param tracker the view tracker to send the views of
     */

    public static void sendViews(ViewTracker tracker) {
        tracker.eventCount = 0;
        tracker.startTime = Clock.currentTime();

        tracker.adViewCache.prepare();
        double now = Clock.currentTime();

        ViewInfoCollector collector = tracker.collectorFactory.getCollector();
        // Hidden ads (getHiddenSessionIds()) get only a JSON built for a null view, sent as an event
        // without visiting any children.
        if (tracker.adViewCache.getHiddenSessionIds().size() > 0) {
            JSONObject visibilityJson = collector.getViewJson(null);
            tracker.taskDispatcher
                    .enqueueView(visibilityJson, tracker.adViewCache.getHiddenSessionIds(), now);
        }

        // When getVisibleSessionIds() is empty, a FlushTask clears the stored JSON instead. The next
        // non-empty state is then compared against null.
        if (tracker.adViewCache.getVisibleSessionIds().size() > 0) {
            JSONObject clippingJson = collector.getViewJson(null);
            // A null root with FULL visits the children in full detail into clippingJson.
            tracker.collectView(null, collector, clippingJson, CollectMode.FULL);
            // Runs after the whole tree has been collected into clippingJson.
            JsonUtils.prepareForSend(clippingJson);

            tracker.taskDispatcher
                    .enqueueSend(clippingJson, tracker.adViewCache.getVisibleSessionIds(), now);
        } else {
            tracker.taskDispatcher
                    .enqueueFlush();
        }

        tracker.adViewCache.clear();
    }

    /**
     * Collects the metadata of a visited view and visits its children unless the view is skipped or tagged.
     *
     * @param view the visited view
     * @param collector the view info collector
     * @param json the object to collect the data into
     */

    @Override
    public final void visitView(View view, ViewInfoCollector collector, JSONObject json) {
        // An unviewable view is dropped together with its subtree and is not counted.
        boolean viewable = ViewUtils.isViewable(view);
        if (!viewable) {
            return;
        }

        int mode;
        boolean tagged;
        ArrayList<String> containedIds;
        JSONObject viewJson;
        String sessionId;

        // The returned flag is also the collect mode passed on to the children. SKIP stops here,
        // before any JSON is added.
        mode = this.adViewCache.getCollectMode(view);
        if (mode == CollectMode.SKIP) {
            return;
        }

        viewJson = collector.getViewJson(view);
        // Attached to the parent before it is filled. Children are then appended into viewJson.
        JsonUtils.addChild(json, viewJson);

        sessionId = this.adViewCache.getSessionId(view);
        tagged = false;
        // When the view is a tracked ad's view, the session id becomes its tag and the children are not
        // visited.
        if (sessionId != null) {
            JsonUtils.putTag(viewJson, sessionId);
            this.adViewCache.onAdViewTagged();
            tagged = true;
        }

        if (!tagged) {
            containedIds = this.adViewCache.getContainedSessionIds(view);
            if (containedIds != null) {
                JsonUtils.putTagList(viewJson, containedIds);
            }
            collectView(view, collector, viewJson, mode);
        }

        // Counted whether or not its children were visited.
        this.eventCount++;
    }

    /**
     * Gets the ViewTracker.
     *
     * @return the current instance of {@link ViewTracker}
     */

    public static ViewTracker getInstance() {
        return instance;
    }

    /**
     * Gets the polling handler.
     *
     * @return the polling handler for view metadata collection
     */

    public static Handler getPollHandler() {
        return pollHandler;
    }

    /**
     * Gets the runnable that collect views' metadata.
     *
     * @return the flush runnable of viewport collection
     */

    public static Runnable getFlushRunnable() {
        return flushRunnable;
    }

    /**
     * Gets the polling runnable.
     *
     * @return the polling runnable
     */

    public static Runnable getPollRunnable() {
        return pollRunnable;
    }

    /**
     * Stops the polling handler.
     */

    public static void stopPolling() {
        if (pollHandler != null) {
            // Removes only pollRunnable. A flushRunnable that is already posted still runs once.
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler = null;
        }
    }

    /**
     * Collects recursively all child views metadata.
     *
     * @param rootView the root view to start the data collection from
     * @param collector the view info collector
     * @param json the object to collect the data into
     * @param mode the flag of what information to collect
     *
     * @see ViewInfoCollector
     */

    public final void collectView(View rootView, ViewInfoCollector collector, JSONObject json, int mode) {
        // Passes true only for FULL. Any other non-SKIP flag visits children with false.
        collector.visitChildren(rootView, json, this, mode == CollectMode.FULL);
    }

    /**
     * Resets the tracker.
     *
     * It stops any polling.
     */

    public final void reset() {
        // Only stops polling. Pending views and the stored JSON are left as they are.
        stopPolling();
    }
}
