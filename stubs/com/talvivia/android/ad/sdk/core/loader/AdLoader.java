// Stand-in for the second ad SDK's loader, which no registry serves: a load answers on the main
// thread after the caller returns, failing when there is no network, and show() puts up a toast in
// place of the ad.
package com.talvivia.android.ad.sdk.core.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private String placementId;
    private AdListener listener;

    public void load(Context context, String placementId, final AdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        final NetworkInfo network = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (network == null || !network.isConnected()) {
                    listener.onAdFailed("No network");
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        Toast.makeText(context, "Ad " + placementId, Toast.LENGTH_SHORT).show();
        listener.onAdShown();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
