/*
 * Shows a title-less result screen that plays the top layout's logo animation and has one tappable
 * view that opens a store listing through a market: URI. onCreate sets up the window and views
 * before anything else. When the Home key arrives and ThemeUtils.isCurrentThemeApplied reports
 * true, ThemeUtils.launchLocker is called before normal key handling continues.
 */
package com.talvivia.android.solo.locker.theme.forsolo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;
import com.talvivia.android.solo.locker.theme.utils.ThemeUtils;
import com.talvivia.android.solo.locker.theme.view.AnimatedTopLayout;

public class ApplySuccessActivity extends FragmentActivity implements View.OnClickListener {
    private AnimatedTopLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_success);
        initTopLayout();
        loadExtras();
    }

    private void loadExtras() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME && ThemeUtils.isCurrentThemeApplied(ApplySuccessActivity.this)) {
            ThemeUtils.launchLocker(ApplySuccessActivity.this);
        }
        // The event always goes on to the superclass, so the key still gets its default handling
        // after the locker is launched.
        return super.onKeyDown(keyCode, event);
    }

    private void initTopLayout() {
        topLayout = findViewById(R.id.resultpage_top_diy_layout);
        topLayout.playLogoAnimation();
        findViewById(R.id.stars).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stars:
                try {
                    Uri uri = Uri.parse("market://details?id=com.ztapps.lockermaster");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(this, R.string.market_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
