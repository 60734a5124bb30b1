/*
 * Shows a title-less confirmation dialog with two buttons. Confirming records the choice in a flag
 * and then dismisses; every cancel path only hides the window, so the same instance can be shown
 * again.
 */
package com.talvivia.android.solo.locker.theme.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;

/**
 * Asks before the home screen is left. Confirming dismisses the dialog; cancelling only hides it,
 * because the home screen's dismiss listener goes back through onBackPressed.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {
    private boolean exitConfirmed;

    public ExitDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.exit_cancel).setOnClickListener(this);
        findViewById(R.id.exit_confirm).setOnClickListener(this);
    }

    public boolean isExitConfirmed() {
        return exitConfirmed;
    }

    /**
     * Back, a touch outside and the cancel button all land here.
     */
    @Override
    public void cancel() {
        // Dialog.cancel would send the cancel message and then dismiss, so skipping super keeps
        // the window attached and fires neither listener.
        hide();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_confirm) {
            // Set before dismiss, so a dismiss listener that calls isExitConfirmed already sees
            // true; nothing in this class resets it.
            exitConfirmed = true;
            dismiss();
        } else {
            cancel();
        }
    }
}
