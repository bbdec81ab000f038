// Stand-in for the maker's engine SDK ad callback (not served).
package engine.app;

public abstract class AdsListener {
    public void onLoaded() {
    }

    public void onAdClosed() {
    }
}
