/*
 * A ProgressBar that has only the inflation constructor; all drawing and spinning come from
 * ProgressBar itself.
 */
package com.talvivia.android.solo.locker.theme.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator that LoadingDialog shows while its ad loads.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
