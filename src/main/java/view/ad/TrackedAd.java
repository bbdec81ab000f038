package view.ad;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * An ad view whose visibility is tracked, its session id and the publisher its measurements go to.
 */
public final class TrackedAd {
    private final WeakReference<View> view;
    private final String id;
    private final AdPublisher publisher = new AdPublisher();

    public TrackedAd(View view, String id) {
        this.view = new WeakReference<>(view);
        this.id = id;
    }

    /**
     * @return the ad's view, or null once it has been garbage collected
     */
    public View getView() {
        return view.get();
    }

    public String getId() {
        return id;
    }

    public AdPublisher getPublisher() {
        return publisher;
    }
}
