// Stand-in for the image saver library (not served): writes a bitmap as a JPEG to
// Pictures/<folder>/<name> and calls back with the file's Uri on the main thread.
package imaging.gallery.saver.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {

    public interface Callback {
        void onImageSaved(Uri uri);
    }

    public ImageSaver(Context context) {
    }

    public void saveImage(Bitmap bitmap, String folder, String name, final Callback callback) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        File file = new File(dir, name);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaver", "Cannot save " + file, e);
            return;
        }
        final Uri uri = Uri.fromFile(file);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onImageSaved(uri);
            }
        });
    }
}
