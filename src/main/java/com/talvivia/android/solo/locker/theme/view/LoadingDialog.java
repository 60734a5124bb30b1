/*
 * A full-width dialog that shows a loading view while an ad loads, then closes itself: on load it
 * shows the ad and dismisses, and on failure it only dismisses. The loader is created in the
 * constructor and destroyed when the dialog's window detaches.
 */
package com.talvivia.android.solo.locker.theme.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvivia.android.ad.sdk.core.loader.AdListener;
import com.talvivia.android.ad.sdk.core.loader.AdLoader;
import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;
import com.talvivia.android.solo.locker.theme.view.loading.LoadingView;

public class LoadingDialog extends Dialog {

    private Context context = null;
    private boolean cancelable;
    private AdLoader adManager;
    private LoadingView loadingView;

    public LoadingDialog(final Activity activity, boolean top, boolean cancelable) {
        super(activity, R.style.Dialog);
        context = activity;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        int width = dm.widthPixels;
        // Height is the width dimension plus half the screen width; with a 1080 px screen and a
        // 200 px dimension the content area is 1080 × 740.
        int adMinHeight =
                (int) activity.getResources().getDimension(R.dimen.width);
        int contentHeight = width / 2;
        int adHeight = adMinHeight + contentHeight;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, adHeight);
        this.cancelable = cancelable;
        setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_shuffle, null),
                layoutParams);
        // The ad request starts here, at construction, not when the dialog is shown.
        initAd();
        // top selects top gravity and its window animation; otherwise the dialog sits at the
        // bottom.
        if (top) {
            getWindow().setWindowAnimations(R.style.shuffle_dialog_anim_top);
            getWindow().setGravity(Gravity.TOP);
        } else {
            getWindow().setWindowAnimations(R.style.shuffle_dialog_anim_bottom);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        loadingView = findViewById(R.id.loadView);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void initAd() {
        adManager = new AdLoader();
        adManager.load(context, "YOUR_AD_PLACEMENT_ID",
                new AdListener() {
                    @Override
                    public void onAdShown() {

                    }

                    @Override
                    public void onAdFailed(String s) {
                        dismiss();
                    }

                    @Override
                    public void onAdLoaded() {
                        // show runs before dismiss, so the ad is displayed as the loading dialog
                        // closes.
                        adManager.show();
                        dismiss();
                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When not cancelable, the first back press is consumed; repeated key events and other
        // keys take the default path.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0 && !cancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulled after destroy so a second detach does not destroy the loader again.
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
     }
}
