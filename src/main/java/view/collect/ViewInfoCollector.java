package view.collect;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;

import java.util.ArrayList;

import org.json.JSONObject;

import view.ad.TrackedAd;
import view.session.SessionManager;
import view.util.JsonUtils;

/**
 * Reads the geometry of views into JSON and hands their children to a {@link ViewVisitor}.
 * A null view stands for the screen, whose children are the root views of its windows (before API 29, of
 * the windows holding tracked ads).
 */
public final class ViewInfoCollector {

    public interface ViewVisitor {

        void visitView(View view, ViewInfoCollector collector, JSONObject json);
    }

    /**
     * @param view the view, or null for the screen
     * @return its position on screen, size and alpha
     */
    public JSONObject getViewJson(View view) {
        JSONObject json = new JSONObject();
        if (view == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            JsonUtils.put(json, JsonUtils.X, 0);
            JsonUtils.put(json, JsonUtils.Y, 0);
            JsonUtils.put(json, JsonUtils.WIDTH, metrics.widthPixels);
            JsonUtils.put(json, JsonUtils.HEIGHT, metrics.heightPixels);
            return json;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        JsonUtils.put(json, JsonUtils.X, location[0]);
        JsonUtils.put(json, JsonUtils.Y, location[1]);
        JsonUtils.put(json, JsonUtils.WIDTH, view.getWidth());
        JsonUtils.put(json, JsonUtils.HEIGHT, view.getHeight());
        JsonUtils.put(json, JsonUtils.ALPHA, (double) view.getAlpha());
        return json;
    }

    /**
     * Passes each child of the view, in drawing order, to the visitor; for a null view, each window's
     * root view (before API 29, each root view of a tracked ad). A view's children are visited only when full is true.
     */
    public void visitChildren(View view, JSONObject json, ViewVisitor visitor, boolean full) {
        if (view == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (View root : WindowInspector.getGlobalWindowViews()) {
                visitor.visitView(root, this, json);
            }
        } else if (view == null) {
            ArrayList<View> roots = new ArrayList<>();
            for (TrackedAd ad : SessionManager.getInstance().getAds()) {
                View adView = ad.getView();
                if (adView != null && !roots.contains(adView.getRootView())) {
                    roots.add(adView.getRootView());
                }
            }
            for (View root : roots) {
                visitor.visitView(root, this, json);
            }
        } else if (full && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visitor.visitView(group.getChildAt(i), this, json);
            }
        }
    }
}
