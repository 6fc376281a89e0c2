/*
 * Checks the launch path under Robolectric. The splash activity is built and left idle, and by
 * then it must have started BaseActivity and be finishing. The intent it started is then used to
 * build BaseActivity, whose title and three entry cards must all be shown.
 */
package com.example.dev;

import android.content.Intent;
import android.view.View;

import com.example.dev.activities.BaseActivity;
import com.example.dev.activities.SplashActivity;
import com.thetamobile.slowmo.video.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void splashOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // If no activity was started during this idle, getNextStartedActivity returns null and the
        // next line throws instead of failing an assertion.
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        BaseActivity main = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        idle(100);
        assertEquals("Select Video To Proceed", main.getTitle().toString());
        // isShown also needs every ancestor to be visible, so a card inside a hidden container
        // fails too.
        for (int card : new int[]{R.id.card_all_videos, R.id.card_shoot_video, R.id.card_slow_mo_videos}) {
            assertTrue(main.findViewById(card).isShown());
        }
    }
}
