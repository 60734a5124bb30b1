// Stand-in for the ad SDK's interstitial loader, which no registry serves: a load always succeeds
// and show() puts up a toast in place of the full-screen ad.
package com.talvivia.android.ads.sdk.api.interstitial;

import android.content.Context;
import android.widget.Toast;

public class AdLoader {
    private Context context;
    private String placementId;
    private volatile boolean loaded;

    public interface Listener {
        void onAdLoaded();
    }

    public void load(Context context, String placementId, Listener listener) {
        this.context = context;
        this.placementId = placementId;
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Toast.makeText(context, "Interstitial ad " + placementId, Toast.LENGTH_SHORT).show();
    }

    public void destroy() {
        loaded = false;
    }
}
