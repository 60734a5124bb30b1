/*
 * Main screen of a lock-screen theme package: a pager of preview images plus a trailing native-ad
 * page, an apply or download button, share, shuffle and search shortcuts, and an exit dialog that
 * gates the back key. onCreate builds the views, then starts a worker thread that loads an
 * interstitial and stores a share image, and creates the native loader and exit dialog. Whether
 * the locker app's launcher activity resolves decides the button label at creation. Checked again
 * on tap, it decides whether applyTheme runs or the store is opened. The interstitial is shown
 * only after an exit is confirmed, and onDestroy releases the loaders.
 */
package com.talvivia.android.solo.locker.theme.forsolo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvivia.android.ads.sdk.api.interstitial.AdLoader;
import com.talvivia.android.ads.sdk.api.nativead.NativeAdListener;
import com.talvivia.android.ads.sdk.api.nativead.NativeAdLoader;
import com.talvivia.android.ads.sdk.base.render.AdRenderListener;
import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;
import com.talvivia.android.solo.locker.theme.utils.ThemeUtils;
import com.talvivia.android.solo.locker.theme.view.MultiViewPager;
import com.talvivia.android.solo.locker.theme.view.LoadingDialog;
import com.talvivia.android.solo.locker.theme.view.ExitDialog;
import com.talvivia.android.solo.locker.theme.view.ShareDialog;
import com.solo.familylibrary.familyview.FamilyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView shuffleButton;
    private ImageView homeSearchButton;
    private MainPreviewAdapter previewAdapter;
    private MultiViewPager previewPager;
    private ImageView indicatorFirst, indicatorSecond, indicatorThird;
    private LinearLayout shareLayout;
    private AdLoader adLoader;
    private NativeAdLoader nativeAdLoader;
    private ExitDialog exitDialog;
    private FrameLayout adContainer;
    /**
     * Created during construction on the main thread, so runnables posted to it with a delay run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private Button applyButton;
    private TextView uninstallNotifyText;
    private boolean themeApplied;
    private LinearLayout applyingProgressLayout;
    private LinearLayout indicatorLayout;
    private boolean canShuffle;
    private boolean shuffleEnabled;
    public static String configUrl = "http://api1.theme-config.example/v0/theme/configuration?version_code=";
    private Thread workerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initAdsAndDialog();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The overlay that applyTheme shows is hidden once the screen leaves the foreground, so it
        // is not still showing when the user returns.
        if (applyingProgressLayout.getVisibility() == View.VISIBLE) {
            applyingProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker is signalled and forgotten so the finished activity holds no reference to it.
        if (null != workerThread) {
            workerThread.interrupt();
            workerThread = null;
        }

        // The field is nulled after release so later null checks, such as the one in
        // onBackPressed, skip the released loader.
        if (null != adLoader) {
            adLoader.destroy();
            adLoader = null;
        }

        if (null != nativeAdLoader) {
            nativeAdLoader.destroy();
        }
    }

    private void initViews() {
        shareLayout = findViewById(R.id.theme_share_layout);
        previewPager = findViewById(R.id.preview_pager);
        applyButton = findViewById(R.id.theme_apply_btn);
        applyingProgressLayout = findViewById(R.id.applying_progress_layout);
        indicatorLayout = findViewById(R.id.indicator_layout);
        uninstallNotifyText = findViewById(R.id.uninstall_notify_text);

        // The label and hint are chosen once here, from whether the locker app resolves. onClick
        // checks again, so installing the app while this screen is open still leads to applyTheme
        // on tap, even though the label still reads download.
        if (!isThemeAppInstalled()) {
            indicatorLayout.setVisibility(View.GONE);
            uninstallNotifyText.setVisibility(View.VISIBLE);
            applyButton.setText(getResources().getString(R.string.download));
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            uninstallNotifyText.setVisibility(View.GONE);
            applyButton.setText(getResources().getString(R.string.theme_apply));
        }
        indicatorFirst = findViewById(R.id.indicator_first);
        indicatorSecond = findViewById(R.id.indicator_second);
        indicatorThird = findViewById(R.id.indicator_three);
        shuffleButton = findViewById(R.id.shuffle_button);
        homeSearchButton = findViewById(R.id.home_search);

        previewAdapter = new MainPreviewAdapter();
        previewPager.setAdapter(previewAdapter);
        shareLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        homeSearchButton.setOnClickListener(this);
        ThemeUtils.animateView(this, shuffleButton, "shuffle_button");
        ThemeUtils.animateView(this, homeSearchButton, "home_search_button");
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                indicatorFirst.setImageResource(R.drawable.indicator_unselected);
                indicatorSecond.setImageResource(R.drawable.indicator_unselected);
                indicatorThird.setImageResource(R.drawable.indicator_unselected);
                switch (index) {
                    case 0:
                        indicatorFirst.setImageResource(R.drawable.indicator_selected);
                        break;
                    case 1:
                        indicatorSecond.setImageResource(R.drawable.indicator_selected);
                        break;
                    case 2:
                        indicatorThird.setImageResource(R.drawable.indicator_selected);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initAdsAndDialog() {
        adLoader = new AdLoader();
        // The worker keeps its own reference, as onDestroy nulls the field.
        final AdLoader interstitialLoader = adLoader;
        // Ad loading and the share-image save run off the main thread. The image is written only
        // when hasShareImage reports none, so later launches skip the write while one is present.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                interstitialLoader.load(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID", null);
                if (!ThemeUtils.hasShareImage(getApplicationContext())) {
                    ThemeUtils.saveShareImage(getApplicationContext());
                }
            }
        });
        workerThread.start();
        nativeAdLoader = new NativeAdLoader();
        exitDialog = new ExitDialog(this);
        // A transparent decor background lets only the dialog's own layout show, without the
        // default window background behind it.
        exitDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Any dismissal re-enters onBackPressed, which checks isExitConfirmed again and either
        // closes the activity or shows the dialog again.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_share_layout:
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.show();
                break;
            case R.id.shuffle_button:
                new LoadingDialog(this, canShuffle, shuffleEnabled).show();
                break;
            case R.id.home_search:
                FamilyActivity.start(this);
                break;
            case R.id.theme_apply_btn:
                // Install state is checked at tap time. If the locker app is missing, a broadcast
                // is sent, the store link is opened and the current-theme flag is set; applyTheme
                // clears that same flag.
                if (isThemeAppInstalled()) {
                    applyTheme();
                } else {
                    ThemeUtils.sendInactiveBroadcast(getApplicationContext());
                    ThemeUtils.openMarket(getApplicationContext(),
                            "https://app.appsflyer.com/com.ztapps.lockermaster?pid=ThemePackage");
                    ThemeUtils.setCurrentThemeFlag(getApplicationContext());
                }
                break;
        }
    }

    private void applyTheme() {
        // The steps run in order: show the progress overlay, clear the flag, record
        // isCurrentThemeApplied and launch the locker. After 1500 ms on the main thread,
        // ThemeUtils.applyTheme is called with this package and app name and the activity
        // finishes. onPause hides the overlay if the screen is left during the wait.
        applyingProgressLayout.setVisibility(View.VISIBLE);
        ThemeUtils.clearCurrentThemeFlag(this);
        themeApplied = ThemeUtils.isCurrentThemeApplied(this);
        ThemeUtils.launchLocker(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemeUtils.applyTheme(MainActivity.this, getPackageName(), getResources()
                        .getString(R.string.app_name));

                finish();
            }
        }, 1500);

    }

    private boolean isThemeAppInstalled() {
        // An explicit component intent resolves only if that exact activity exists, so a non-empty
        // query result means the locker app is installed. Flags 0 adds no extra filtering.
        boolean res = false;
        Intent intent = new Intent();
        PackageManager packageManager = this.getPackageManager();
        int flags = 0;
        intent.setClassName("com.ztapps.lockermaster", "com.ztapps.lockermaster.activity.MainActivity");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, flags);
        if (list.size() > 0) {
            res = true;
        }
        return res;
    }

    /**
     * Serves previewImages.length preview pages followed by one ad page. With two images,
     * positions 0 and 1 are previews and position 2 is the ad.
     */
    private class MainPreviewAdapter extends PagerAdapter {

        private final int[] previewImages = new int[]{
                R.drawable.preview,
                R.drawable.preview1,
        };
        /**
         * Holds one cached view per position and starts as all nulls. Views stay cached after
         * destroyItem, so each page, and the ad request it triggers, is built once per adapter.
         */
        private List<View> pageViews;
        private int screenHeight;

        public MainPreviewAdapter() {
            this.screenHeight = getResources().getDisplayMetrics().heightPixels;
            pageViews = new ArrayList<>(Arrays.asList(new View[previewImages.length + 1]));
        }

        @Override
        public int getCount() {
            return previewImages.length + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on a data change.
            // The cache hands back the same views, so nothing is rebuilt.
            return POSITION_NONE;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the container; instantiateItem reuses the copy kept in
            // pageViews.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View pageView = null;
            // Pages are cached by position, whatever order the pager first creates them in.
            if (pageViews.get(position) == null) {
                // The index equal to previewImages.length is the trailing ad page; lower indexes
                // map straight to previewImages.
                if (position != previewImages.length) {
                    pageView = createPreviewPage(position);
                } else {
                    pageView = createAdPage();
                }
                pageViews.set(position, pageView);
            } else {
                pageView = pageViews.get(position);
            }
            container.addView(pageView);
            return pageView;
        }

        private View createAdPage() {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            LinearLayout contentLayout = (LinearLayout) inflater.inflate(R.layout.ads_content_layout, null);
            // The container is stored in an activity field so the render callback can resize it
            // once the ad arrives.
            adContainer = contentLayout.findViewById(R.id.page_layout);
            nativeAdLoader.load(getApplicationContext(), "YOUR_NATIVE_PLACEMENT_ID", new NativeAdListener() {

                @Override
                public void onAdLoaded(com.pingstart.adsdk.h.a_2 ad) {
                    nativeAdLoader.render(adContainer, R.layout.preview_theme_ads, new AdRenderListener() {
                        @Override
                        public void onRendered(String s, ViewGroup viewGroup) {
                            // The ad frame is sized like the preview frames. With a 1920 px
                            // screen, height is 0.68 × 1920 = 1305.6, cast to 1305, and width is
                            // 1920 × 0.75 × 0.5625 = 810.
                            ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
                            lp.height = (int) (screenHeight * 0.68);
                            lp.width = (int) (screenHeight * 0.75 * 0.5625);
                            adContainer.setLayoutParams(lp);
                            // The rendered layout's first child, and that child's own first child,
                            // are stretched to the same height when present so the ad fills the
                            // frame; null children are skipped.
                            ViewGroup parent = (ViewGroup) adContainer.getChildAt(0);
                            if (parent != null) {
                                ViewGroup.LayoutParams params = parent.getLayoutParams();
                                params.height = (int) (screenHeight * 0.68);
                                parent.setLayoutParams(params);
                            }

                            ViewGroup contentLayout = parent != null ? (ViewGroup) parent.getChildAt(0) : null;
                            if (contentLayout != null) {
                                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                                params.height = (int) (screenHeight * 0.68);
                                contentLayout.setLayoutParams(params);
                            }
                        }
                    });
                }

                @Override
                public void onAdError(String s) {
                }

                @Override
                public void onAdClicked() {
                }
            });
            return contentLayout;
        }


        private View createPreviewPage(final int position) {
            LayoutInflater inflate = LayoutInflater.from(MainActivity.this);
            View pageView = inflate.inflate(R.layout.theme_preview_item, null);

            ImageView pageImg = pageView.findViewById(R.id.page_item_img);
            FrameLayout frameLayout = pageView.findViewById(R.id.page_layout);
            pageImg.setImageResource(previewImages[position]);
            // Uses the same 0.68 height and 0.75 × 0.5625 width as the ad page, so previews and
            // the ad line up.
            ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
            lp.height = (int) (screenHeight * 0.68);
            lp.width = (int) (screenHeight * 0.75 * 0.5625);
            frameLayout.setLayoutParams(lp);
            pageImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped position goes in the index extra, which ThemePreviewActivity uses
                    // as its starting page. Both adapters list the same two images in the same
                    // order.
                    Intent intent = new Intent(MainActivity.this,
                            ThemePreviewActivity.class);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            });
            return pageView;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 100 closes this screen, whatever its resultCode.
        if (requestCode == 100) {
            finish();
        }
    }

    // The exit dialog is shown first; leaving happens only once it reports confirmation
    public void onBackPressed() {
        if (!exitDialog.isExitConfirmed()) {
            exitDialog.show();
        } else {
            // After super.onBackPressed finishes the activity, the dialog is dismissed so its
            // window does not outlive it. The interstitial is shown only if it has finished
            // loading.
            super.onBackPressed();
            if (null != exitDialog) {
                exitDialog.dismiss();
            }
            if (null != adLoader) {
                if (adLoader.isLoaded()) {
                    adLoader.show();
                }
            }
        }
    }

}
