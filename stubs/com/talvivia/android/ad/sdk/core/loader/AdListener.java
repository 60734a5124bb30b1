// Stand-in for the second ad SDK's callbacks, which no registry serves.
package com.talvivia.android.ad.sdk.core.loader;

public interface AdListener {
    void onAdShown();

    void onAdFailed(String error);

    void onAdLoaded();

    void onAdClicked();
}
