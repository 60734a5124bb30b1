/*
 * Drives ApplySuccessActivity under Robolectric. A paused choreographer plus 16 ms looper steps
 * let the logo flip and the header shrink be sampled mid-animation. Shadow activities record which
 * intents a tap or the home key starts.
 */
package com.talvivia.android.solo.locker.theme.forsolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;
import com.talvivia.android.solo.locker.theme.utils.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApplySuccessActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs create, start, resume and visible, so the views are laid out before a test reads them.
     */
    private ApplySuccessActivity start() {
        return Robolectric.buildActivity(ApplySuccessActivity.class).setup().get();
    }

    /**
     * Runs this many frames of 16 ms.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theLogoFlipsThenTheHeaderShrinksToItsDefaultHeight() {
        // Frames only as the clock moves, so that the flip can be seen part-way.
        ShadowChoreographer.setPaused(true);
        ApplySuccessActivity activity = start();
        View header = activity.findViewById(R.id.resultpage_top_diy_layout);
        float density = activity.getResources().getDisplayMetrics().density;
        frames(60);
        // 60 frames is 960 ms. By then the flip is past 90 degrees while the header still holds
        // its 200 dp start height, for example 400 px at density 2.
        assertTrue(activity.findViewById(R.id.animated_logo).getRotationX() > 90);
        assertEquals(Math.round(200 * density), header.getHeight());

        // That makes 260 frames, about 4.2 s in total, by which time the header has settled at 90
        // dp.
        frames(200);
        assertEquals(Math.round(90 * density), header.getHeight());
    }

    @Test
    public void theStarOpensTheLockersStorePageOrSaysThereIsNoStore() {
        ApplySuccessActivity activity = start();
        activity.findViewById(R.id.stars).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.ztapps.lockermaster", store.getDataString());

        // From here on, startActivity throws for intents that nothing resolves, so the star's
        // store intent fails and the activity's toast shows instead.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.stars).performClick();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeRelaunchesTheLockerOnlyOnceTheThemeIsApplied() {
        ApplySuccessActivity activity = start();
        KeyEvent home = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
        activity.onKeyDown(KeyEvent.KEYCODE_HOME, home);
        // Without the applied flag, the home key starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the flag set, home starts an activity in the locker's package.
        ThemeUtils.setCurrentThemeFlag(app);
        activity.onKeyDown(KeyEvent.KEYCODE_HOME, home);
        assertEquals(ThemeUtils.PACKAGE_NAME_Locker,
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
