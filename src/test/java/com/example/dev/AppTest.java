/*
 * Base for the Robolectric tests. Before each test it clears static state that would otherwise
 * outlive the per-test application. Its idle helper advances the main looper's clock.
 */
package com.example.dev;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.example.dev.ads.Preferences;
import com.example.dev.service.FFMPEGService;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Each test gets a new application: the app's singletons and service flags start anew. */
public abstract class AppTest {

    @Before
    public void resetAppState() throws Exception {
        // The field is reached by reflection and set to null, so no Preferences instance from an
        // earlier test is left behind.
        Field prefs = Preferences.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // FileProvider keeps each authority's roots from the first application that asked.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The service flags go back to their starting values; of the four, only keepAlive starts
        // true.
        FFMPEGService.running = false;
        FFMPEGService.keepAlive = true;
        FFMPEGService.taskRemoved = false;
        FFMPEGService.pendingStop = false;
    }

    /**
     * Runs every main-looper task that falls due within millis of simulated time and advances the
     * clock. idle(0) runs only what is due now.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
