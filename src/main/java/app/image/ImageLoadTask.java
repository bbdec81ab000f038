/*
 * Downloads images from one or more URLs on a background thread and decodes each into a Bitmap
 * keyed by its URL string. Once all downloads finish, it hands the whole map to the listener.
 * start may be called only once, since an AsyncTask instance executes only once.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageLoadTask extends AsyncTask<Void, Void, Void>
{
    public Map<String, Bitmap> bitmaps;
    public ArrayList<String> urls;
    public ImagesLoadedListener listener;

    public ImageLoadTask(Context context, String url, ImagesLoadedListener listener)
    {
        this.listener = listener;
        this.bitmaps = new HashMap<>();
        this.urls = new ArrayList<>();
        urls.add(url);
    }

    public ImageLoadTask(Context context, ArrayList<String> urls, ImagesLoadedListener listener)
    {
        this.listener = listener;
        this.bitmaps = new HashMap<>();
        // The caller's list is used directly, not copied.
        this.urls = urls;
    }

    public void start()
    {
        execute();
    }

    @Override
    public Void doInBackground(Void... voids)
    {
        for (int i = 0; i < urls.size(); i++)
        {
            try
            {
                // Repeated URLs in the list are fetched only once.
                if (!bitmaps.containsKey(urls.get(i)))
                {
                    try (InputStream in = (InputStream) new URL(urls.get(i)).getContent()) {
                        // If decoding fails, decodeStream returns null and the key maps to null; a
                        // thrown exception leaves the URL out of the map.
                        bitmaps.put(urls.get(i), BitmapFactory.decodeStream(in));
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        // Runs on the main thread; listener must be non-null.
        listener.onImagesLoaded(bitmaps);
    }
}
