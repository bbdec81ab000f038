package com.rennelia.image2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (not a test; its name keeps it out of `mvn test`): opens the app from the
 * launcher as Android would, follows the screens it starts to MainActivity, prints each screen's
 * class and writes a PNG of it to target/screens/.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's part: Android's media provider, which Robolectric lacks.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity activity = null;
        for (int n = 1; intent != null; n++) {
            Class<?> screen = Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen " + n + ": " + screen.getName());
            write(activity.getWindow().getDecorView(), new File(screens, n + "-" + screen.getSimpleName() + ".png"));
            if (activity instanceof MainActivity) break;
            intent = shadowOf(activity).getNextStartedActivity();
            // Timers and ad callbacks: let up to 10 s of the app's time pass for the next screen.
            for (int s = 0; intent == null && s < 10; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        assertTrue("the app stopped before MainActivity", activity instanceof MainActivity);
    }

    private static void write(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
