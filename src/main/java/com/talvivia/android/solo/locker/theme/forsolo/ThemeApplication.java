/*
 * Initialises the ad SDK and the crash reporter once per process, before any activity starts. The
 * false argument turns off the reporter's debug mode.
 */
package com.talvivia.android.solo.locker.theme.forsolo;

import android.app.Application;

import com.talvivia.android.ads.sdk.api.AdSdk;
import com.tencent.bugly.crashreport.CrashReport;

public class ThemeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdSdk.init(this, "YOUR_AD_APP_ID");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
