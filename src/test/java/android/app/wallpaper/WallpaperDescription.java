// Host fix, for tests only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
// methods, and SDK 35 lacks it, so the shadow (and with it WallpaperManager) fails to load. Never used.
package android.app.wallpaper;

public final class WallpaperDescription {
}
