package com.example.dev;

import android.os.Looper;

import com.example.dev.ads.Preferences;
import com.example.dev.service.FFMPEGService;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Each test gets a new application: the app's singletons and service flags start anew. */
public abstract class AppTest {

    @Before
    public void resetAppState() throws Exception {
        Field prefs = Preferences.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        FFMPEGService.running = false;
        FFMPEGService.keepAlive = true;
        FFMPEGService.taskRemoved = false;
        FFMPEGService.pendingStop = false;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
