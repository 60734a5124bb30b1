/*
 * Checks the manifest-declared receivers for three broadcasts: the locker's start, the
 * inactive-theme flag and package removal. Each intent is resolved through the package manager and
 * onReceive is called directly. The test then reads the applied flag, the APPLY_THEME broadcasts
 * and Robolectric's process-kill record.
 */
package com.talvivia.android.solo.locker.theme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeControlReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivers a broadcast as the system does, to the receivers that the manifest's filters match.
     * (Robolectric's own delivery drops the filters' data schemes.)
     */
    private void send(Intent intent) throws Exception {
        // Resolution applies every part of each manifest filter, including the data scheme of
        // package URIs.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // An intent that matches no receiver fails here instead of passing with nothing checked.
        assertFalse(receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    /**
     * Collects only the APPLY_THEME sends, in the order they were recorded.
     */
    private List<Intent> applyThemeBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("APPLY_THEME".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private Intent inactive(String activePackage) {
        return new Intent(ThemeUtils.ACTION_INACTIVE_APPLY_THEME_FLAG)
                .putExtra(ThemeUtils.EXTRA_ACTIVE_PACKAGENAME, activePackage);
    }

    @Test
    public void lockerStartWithTheFlagReappliesClearsItAndEndsTheProcess() throws Exception {
        ThemeUtils.setCurrentThemeFlag(app);
        send(new Intent(ThemeUtils.ACTION_Locker_START));
        // get(0) throws if no APPLY_THEME broadcast was sent.
        Intent apply = applyThemeBroadcasts().get(0);
        assertEquals(app.getPackageName(), apply.getStringExtra("home.solo.theme.extra.PACKAGE"));
        assertEquals("", apply.getStringExtra("home.solo.theme.extra.NAME"));
        assertFalse(ThemeUtils.isCurrentThemeApplied(app));
        // The end of the process is recorded by ShadowProcess rather than carried out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lockerStartWithoutTheFlagDoesNothing() throws Exception {
        // With no flag set, the start broadcast neither reapplies the theme nor ends the process.
        send(new Intent(ThemeUtils.ACTION_Locker_START));
        assertTrue(applyThemeBroadcasts().isEmpty());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void inactiveBroadcastClearsTheFlagUnlessItNamesThisPackage() throws Exception {
        ThemeUtils.setCurrentThemeFlag(app);
        send(inactive(app.getPackageName()));
        // An inactive broadcast that names this package leaves the flag set.
        assertTrue(ThemeUtils.isCurrentThemeApplied(app));
        send(inactive("com.other.theme"));
        // Naming any other package clears the flag.
        assertFalse(ThemeUtils.isCurrentThemeApplied(app));

        ThemeUtils.setCurrentThemeFlag(app);
        // With no package extra at all, the flag is cleared as well.
        send(new Intent(ThemeUtils.ACTION_INACTIVE_APPLY_THEME_FLAG));
        assertFalse(ThemeUtils.isCurrentThemeApplied(app));
    }

    @Test
    public void removingTheLockerClearsTheFlag() throws Exception {
        ThemeUtils.setCurrentThemeFlag(app);
        // Removing another package, sent as a package: URI, leaves the flag set.
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.app")));
        assertTrue(ThemeUtils.isCurrentThemeApplied(app));
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ThemeUtils.PACKAGE_NAME_Locker)));
        // Removing the locker's package clears the flag.
        assertFalse(ThemeUtils.isCurrentThemeApplied(app));
    }
}
