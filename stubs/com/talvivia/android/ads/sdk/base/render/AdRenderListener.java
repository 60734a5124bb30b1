// Stand-in for the ad SDK's render callback, which no registry serves.
package com.talvivia.android.ads.sdk.base.render;

import android.view.ViewGroup;

public interface AdRenderListener {
    void onRendered(String placementId, ViewGroup adView);
}
