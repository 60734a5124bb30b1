/*
 * Registers fake activities with Robolectric's shadow package manager, so that intent resolution
 * in the code under test finds them. Both public helpers build a filter and pass it to install,
 * which adds the activity and then the filter.
 */
package com.talvivia.android.solo.locker.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvivia.android.solo.locker.theme.utils.ThemeUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs other apps into Robolectric's package manager for the tests.
 */
public final class Apps {

    /**
     * An activity with MAIN and LAUNCHER under the locker's package name is what the home-screen
     * tests rely on to see the locker as installed.
     */
    public static void installLocker() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install(new ComponentName(ThemeUtils.PACKAGE_NAME_Locker,
                "com.ztapps.lockermaster.activity.MainActivity"), launcher);
    }

    /**
     * An app whose one activity takes shares of any type.
     */
    public static void installShareTarget(String packageName) throws Exception {
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // Matches any MIME type, so both image shares and plain-text shares resolve to this
        // activity.
        send.addDataType("*/*");
        install(new ComponentName(packageName, packageName + ".ShareActivity"), send);
    }

    private static void install(ComponentName activity, IntentFilter filter) throws Exception {
        ShadowPackageManager packageManager =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(activity);
        // Attaching a filter needs the activity to be known to the shadow already, hence this
        // order.
        packageManager.addIntentFilterForActivity(activity, filter);
    }
}
