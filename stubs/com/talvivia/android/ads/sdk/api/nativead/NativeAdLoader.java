// Stand-in for the ad SDK's native-ad loader, which no registry serves: a load always succeeds on
// the main thread after the caller returns, and render inflates the given layout as the ad.
package com.talvivia.android.ads.sdk.api.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pingstart.adsdk.h.a_2;
import com.talvivia.android.ads.sdk.base.render.AdRenderListener;

public class NativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;

    public void load(Context context, String placementId, final NativeAdListener listener) {
        this.placementId = placementId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new a_2());
            }
        });
    }

    public void render(ViewGroup container, int layoutId, AdRenderListener listener) {
        LayoutInflater.from(container.getContext()).inflate(layoutId, container, true);
        listener.onRendered(placementId, container);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
