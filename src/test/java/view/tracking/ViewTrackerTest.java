/*
 * Robolectric tests of view tracking open the photos screen, whose banner ad registers a tracked
 * ad with the session and starts the tracker's polling. They then advance the paused main looper
 * and read what that ad's publisher received. A sent state is a JSON tree whose root holds one
 * child per window, each with nested children, session ids and screen geometry. The helpers count
 * shown views, count JSON nodes and find a node by session id, so the tree can be compared with
 * the real view hierarchy. A last test checks that the task queue runs its tasks strictly one
 * after another.
 */
package view.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.editor.effects.StoragePaths;
import com.rennelia.image2.R;
import com.rennelia.image2.imageslide.PhotosActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import view.ad.AdPublisher;
import view.ad.TrackedAd;
import view.session.SessionManager;
import view.util.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class ViewTrackerTest {

    /** The tracker and the ad list are process-wide and Robolectric keeps them between tests: start as a fresh process. */
    @Before
    public void freshProcess() {
        // Polling is stopped before the instance is replaced, so a poll left over from an earlier
        // test cannot keep running against the old tracker.
        ViewTracker.stopPolling();
        ViewTracker.instance = new ViewTracker();
        SessionManager.getInstance().getAds().clear();
    }

    /**
     * Advances the main looper's clock by the given time, running every message and poll that
     * falls due in that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds and starts the photos screen, which creates the banner and so registers its tracked
     * ad.
     */
    private static PhotosActivity bannerScreen() {
        // AsyncTasks started by the activity then run at once on the calling thread, so setup()
        // returns only after they have finished.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new File(StoragePaths.getMusicDirectory(RuntimeEnvironment.getApplication()) + "Mens Photo Editor").mkdirs();  // no photos yet
        return Robolectric.buildActivity(PhotosActivity.class).setup().get();
    }

    /**
     * Finds the tracked ad by view identity, not equality, and gives null when the banner was
     * never registered.
     */
    private static TrackedAd adOf(View banner) {
        for (TrackedAd each : SessionManager.getInstance().getAds()) if (each.getView() == banner) return each;
        return null;
    }

    @Test
    public void aBannerScreenSendsItsVisibleTreeOnceHiddenGetsAnEventAndAFlushForgetsTheState() throws Exception {
        PhotosActivity activity = bannerScreen();
        View banner = ((ViewGroup) activity.findViewById(R.id.adsbanner)).getChildAt(0);
        TrackedAd ad = adOf(banner);
        AdPublisher publisher = ad.getPublisher();

        // After 200 ms the first poll has run and sent exactly one state.
        idle(200);
        assertEquals(1, publisher.getStateCount());
        JSONObject screen = new JSONObject(publisher.getLastState());
        View root = activity.getWindow().getDecorView();
        // The JSON has one node more than the decor view's shown tree: the root that holds the
        // windows.
        assertEquals(shownViews(root), nodes(screen) - 1);
        JSONObject adNode = find(screen, ad.getId());
        int[] at = new int[2];
        banner.getLocationOnScreen(at);
        // The ad's node carries its on-screen top edge and height, matching what the banner itself
        // reports.
        assertEquals(at[1], adNode.getInt(JsonUtils.Y));
        assertEquals(banner.getHeight(), adNode.getInt(JsonUtils.HEIGHT));

        // A further second with nothing changed sends no new state, so an unchanged tree is not
        // sent again.
        idle(1000);
        assertEquals(1, publisher.getStateCount());

        // Hiding the banner gives an event carrying a width instead of a new state.
        banner.setVisibility(View.INVISIBLE);
        idle(200);
        assertTrue(publisher.getEventCount() > 0);
        assertNotNull(new JSONObject(publisher.getLastEvent()).get(JsonUtils.WIDTH));

        banner.setVisibility(View.VISIBLE);  // the same tree as the first state: sent again only because the flush forgot it
        idle(200);
        assertEquals(2, publisher.getStateCount());
    }

    @Test
    public void aDialogOverTheBannerScreenIsSentAsAWindowWithoutChildren() throws Exception {
        PhotosActivity activity = bannerScreen();
        AdPublisher publisher = adOf(((ViewGroup) activity.findViewById(R.id.adsbanner)).getChildAt(0)).getPublisher();
        idle(200);
        // Opening a dialog adds a second window, so the next poll sends a second state.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Delete?").show();
        idle(200);
        assertEquals(2, publisher.getStateCount());
        View window = dialog.getWindow().getDecorView();
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        JSONArray roots = new JSONObject(publisher.getLastState()).getJSONArray(JsonUtils.CHILDREN);
        // The dialog is expected as the last window under the root.
        JSONObject node = roots.getJSONObject(roots.length() - 1);
        assertEquals(at[1], node.getInt(JsonUtils.Y));
        assertEquals(window.getWidth(), node.getInt(JsonUtils.WIDTH));
        assertEquals(window.getHeight(), node.getInt(JsonUtils.HEIGHT));
        // The dialog window is sent with its position and size but without its inner views.
        assertFalse(node.has(JsonUtils.CHILDREN));
    }

    /**
     * Counts a view and its descendants, but only those that are shown and have a non-empty
     * visible area on screen; a view that fails gives zero for its whole subtree. For example, a
     * shown group with two shown children and one invisible child gives 3.
     */
    private static int shownViews(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return 0;
        int count = 1;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += shownViews(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /**
     * Counts a JSON node and all of its descendants under CHILDREN, so a root with two childless
     * windows gives 3.
     */
    private static int nodes(JSONObject node) {
        JSONArray children = node.optJSONArray(JsonUtils.CHILDREN);
        int count = 1;
        for (int i = 0; children != null && i < children.length(); i++) count += nodes(children.optJSONObject(i));
        return count;
    }

    /**
     * Depth-first search in pre-order that returns the first node whose session id matches, or
     * null when none does.
     */
    private static JSONObject find(JSONObject node, String sessionId) {
        if (sessionId.equals(node.optString(JsonUtils.SESSION_ID))) return node;
        JSONArray children = node.optJSONArray(JsonUtils.CHILDREN);
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject found = find(children.optJSONObject(i), sessionId);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void taskQueueRunsEachTaskAfterThePreviousHasDelivered() throws Exception {
        // The list is synchronized because doInBackground may add to it from a worker thread while
        // onPostExecute adds on the main thread.
        final List<String> steps = Collections.synchronizedList(new ArrayList<>());
        TaskQueue queue = new TaskQueue();
        for (final String name : new String[]{"a", "b", "c"}) {
            queue.enqueue(new AsyncTrackTask<String>(null) {
                @Override
                protected String doInBackground(Object... unused) {
                    steps.add(name + " runs");
                    return name;
                }

                @Override
                public void onPostExecute(String result) {
                    steps.add(result + " delivered");
                    // The super call comes after the step is recorded, so "delivered" is logged
                    // before the base class does anything further with the result.
                    super.onPostExecute(result);
                }
            });
        }
        // The loop polls up to 200 times at 10 ms each, about two seconds, and idles the main
        // looper each time so posted results are delivered; it stops as soon as all six steps are
        // in.
        for (int i = 0; i < 200 && steps.size() < 6; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Strict interleaving proves that no task starts before the previous one has delivered its
        // result.
        assertEquals(List.of("a runs", "a delivered", "b runs", "b delivered", "c runs", "c delivered"), steps);
    }
}
