// Stand-in for the ad SDK's native-ad callbacks, which no registry serves.
package com.talvivia.android.ads.sdk.api.nativead;

public interface NativeAdListener {
    void onAdLoaded(com.pingstart.adsdk.h.a_2 ad);

    void onAdError(String error);

    void onAdClicked();
}
