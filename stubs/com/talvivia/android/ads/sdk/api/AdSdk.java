// Stand-in for the ad SDK's entry point, which no registry serves: it only logs the app id.
package com.talvivia.android.ads.sdk.api;

import android.content.Context;
import android.util.Log;

public class AdSdk {

    public static void init(Context context, String appId) {
        Log.i("AdSdk", "initialised for " + appId);
    }
}
