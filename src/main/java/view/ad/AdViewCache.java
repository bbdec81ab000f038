package view.ad;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import view.session.SessionManager;
import view.tracking.CollectMode;
import view.util.ViewUtils;

/**
 * Per tracking pass: which tracked ad views are visible or hidden, the session id of each visible ad view,
 * the session ids of the visible ads each view contains, and the windows that hold a visible ad.
 */
public final class AdViewCache {
    private final HashSet<String> visibleIds = new HashSet<>();
    private final HashSet<String> hiddenIds = new HashSet<>();
    private final HashMap<View, String> sessionIds = new HashMap<>();
    private final HashMap<View, ArrayList<String>> containedIds = new HashMap<>();
    private final ArrayList<View> adRoots = new ArrayList<>();
    private final Rect rect = new Rect();
    private View lastTagged;

    /**
     * Sorts the tracked ads into visible (viewable with some area on screen) and hidden ones.
     * An ad whose view is gone is in neither.
     */
    public void prepare() {
        clear();
        for (TrackedAd ad : SessionManager.getInstance().getAds()) {
            View view = ad.getView();
            if (view == null) {
                continue;
            }
            if (!ViewUtils.isViewable(view) || !view.getGlobalVisibleRect(rect)) {
                hiddenIds.add(ad.getId());
                continue;
            }
            visibleIds.add(ad.getId());
            sessionIds.put(view, ad.getId());
            adRoots.add(view.getRootView());
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                ArrayList<String> ids = containedIds.get(parent);
                if (ids == null) {
                    ids = new ArrayList<>();
                    containedIds.put((View) parent, ids);
                }
                ids.add(ad.getId());
            }
        }
    }

    public HashSet<String> getVisibleSessionIds() {
        return visibleIds;
    }

    public HashSet<String> getHiddenSessionIds() {
        return hiddenIds;
    }

    /**
     * @return SKIP for a view with no area on screen, FULL for a view in a window holding a visible ad,
     * PARTIAL for any other
     */
    public int getCollectMode(View view) {
        if (!view.getGlobalVisibleRect(rect)) {
            return CollectMode.SKIP;
        }
        return adRoots.contains(view.getRootView()) ? CollectMode.FULL : CollectMode.PARTIAL;
    }

    /**
     * @return the session id if the view is a visible tracked ad's view, else null
     */
    public String getSessionId(View view) {
        String id = sessionIds.get(view);
        if (id != null) {
            lastTagged = view;
        }
        return id;
    }

    /**
     * Called once the view last found by {@link #getSessionId(View)} is tagged: it is tagged once per pass.
     */
    public void onAdViewTagged() {
        sessionIds.remove(lastTagged);
    }

    /**
     * @return the session ids of the visible ads inside the view, or null if it holds none
     */
    public ArrayList<String> getContainedSessionIds(View view) {
        return containedIds.get(view);
    }

    /**
     * Drops what the pass held, views included.
     */
    public void clear() {
        visibleIds.clear();
        hiddenIds.clear();
        sessionIds.clear();
        containedIds.clear();
        adRoots.clear();
        lastTagged = null;
    }
}
