/*
 * Reacts to three broadcasts that drive the "current theme applied" flag kept by ThemeUtils. A
 * locker start re-sends the apply request and ends this process. An inactive notice from another
 * package clears the flag, and so does removal of the locker package.
 */
package com.talvivia.android.solo.locker.theme.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

public class ThemeControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Runs only while the flag is set, and the flag is cleared before the process is killed,
        // so a later start broadcast does nothing.
        if (action.equals(ThemeUtils.ACTION_Locker_START)) {
            if (ThemeUtils.isCurrentThemeApplied(context)) {
                ThemeUtils.applyTheme(context, context.getPackageName(), "");
                ThemeUtils.clearCurrentThemeFlag(context);
                Process.killProcess(Process.myPid());
            }
        } else if (action.equals(ThemeUtils.ACTION_INACTIVE_APPLY_THEME_FLAG)) {
            String packageName = intent.getStringExtra(ThemeUtils.EXTRA_ACTIVE_PACKAGENAME);
            // A missing extra counts as a foreign sender, so the flag is cleared in that case too.
            if (packageName == null || !packageName.equals(context.getPackageName())) {
                ThemeUtils.clearCurrentThemeFlag(context);
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String recvdata = intent.getDataString();
            if (!TextUtils.isEmpty(recvdata) && recvdata.contains(ThemeUtils.PACKAGE_NAME_Locker)) {
                ThemeUtils.clearCurrentThemeFlag(context);
            }
        }
    }

}
