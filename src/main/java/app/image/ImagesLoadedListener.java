/*
 * Callback receiving downloaded bitmaps keyed by their source URL strings.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.Map;

public interface ImagesLoadedListener
{
    void onImagesLoaded(Map<String, Bitmap> bitmaps);
}
