/*
 * Checks ImageLoadTask against a local HTTP server that serves the same 8x6 PNG at two paths.
 * After the task finishes and the main looper drains, the map given to the callback holds both
 * served URLs with decoded bitmaps and has no entry for the missing path.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.rennelia.image2.TestImages;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    @Test
    public void loadsEachUrlIntoTheMapAndLeavesOutABadOne() throws Exception {
        byte[] png = Files.readAllBytes(TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png"), 8, 6).toPath());
        HttpServer server = TestImages.serve("/a.png", png);
        server.createContext("/b.png", TestImages.handler(png));
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // A one-element array lets the lambda store the map it receives; the slot stays null
            // until the callback runs.
            final Map<String, Bitmap>[] loaded = new Map[1];
            ImageLoadTask task = new ImageLoadTask(RuntimeEnvironment.getApplication(),
                    new ArrayList<>(Arrays.asList(base + "/a.png", base + "/b.png", base + "/missing.png")),
                    bitmaps -> loaded[0] = bitmaps);
            task.start();
            // Blocks until the background load has finished.
            task.get();
            // Runs the work posted to the main looper, where the callback is expected to arrive,
            // before the map is read.
            shadowOf(Looper.getMainLooper()).idle();
            // a.png and b.png load; missing.png gets no entry at all rather than a null one.
            assertEquals(2, loaded[0].size());
            assertEquals(8, loaded[0].get(base + "/b.png").getWidth());
            assertFalse(loaded[0].containsKey(base + "/missing.png"));
        } finally {
            server.stop(0);
        }
    }
}
