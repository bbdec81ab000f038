/*
 * Single shared holder of the tracked ads, kept in the order they were added. getAds returns the
 * live list, so callers see later additions, and nothing here removes an ad.
 */
package view.session;

import java.util.ArrayList;
import java.util.List;

import view.ad.TrackedAd;

/**
 * Holds the tracked ads. Used on the main thread.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final List<TrackedAd> ads = new ArrayList<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void addAd(TrackedAd ad) {
        ads.add(ad);
    }

    public List<TrackedAd> getAds() {
        return ads;
    }
}
