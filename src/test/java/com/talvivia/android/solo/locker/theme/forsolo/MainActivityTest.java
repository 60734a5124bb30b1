/*
 * Exercises the home screen under Robolectric. It checks how the locker's presence switches the
 * apply button and the indicators, and the preview pager's pages and ad page. It also covers the
 * apply and download flows with their broadcasts and the applied flag, and the share, shuffle,
 * search and exit dialogs. Helpers read the broadcasts recorded on the application and the
 * resource id behind an ImageView's drawable, and advance the main looper in 16 ms frames. Timing
 * checks step the looper clock rather than sleeping, except where a worker thread must finish.
 */
package com.talvivia.android.solo.locker.theme.forsolo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solo.familylibrary.familyview.FamilyActivity;
import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;
import com.talvivia.android.solo.locker.theme.Apps;
import com.talvivia.android.solo.locker.theme.utils.ThemeUtils;
import com.talvivia.android.solo.locker.theme.view.ExitDialog;
import com.talvivia.android.solo.locker.theme.view.LoadingDialog;
import com.talvivia.android.solo.locker.theme.view.ShareDialog;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shadows of this application record broadcasts and started activities across the whole test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Scans every recorded broadcast and keeps the last one with this action, so the newest wins;
     * returns null when none was sent.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    private static int imageOf(View view) {
        // Returns the resource id Robolectric recorded as the drawable's source; the view must be
        // an ImageView.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs this many frames of 16 ms.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void applicationStartsTheAdSdkAndTheCrashReporter() {
        // Both checks run without starting an activity, so the application's own startup has
        // already started the crash reporter and logged the ad SDK line.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("initialised for YOUR_AD_APP_ID", ShadowLog.getLogsForTag("AdSdk").get(0).msg);
    }

    @Test
    public void withoutTheLockerTheHomeScreenOffersTheDownload() {
        MainActivity activity = start();
        // With no locker installed, the main button reads as a download, the page indicators are
        // gone and the notice shows.
        assertEquals("Download locker", ((Button) activity.findViewById(R.id.theme_apply_btn)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.indicator_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uninstall_notify_text).getVisibility());
    }

    @Test
    public void withTheLockerTheHomeScreenOffersApplyAndPagesToTheAd() throws Exception {
        // Must come before start, because the home screen is expected to find the locker while it
        // is being set up.
        Apps.installLocker();
        MainActivity activity = start();
        assertEquals("Apply", ((Button) activity.findViewById(R.id.theme_apply_btn)).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.uninstall_notify_text).getVisibility());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.preview_pager);
        assertEquals(R.drawable.preview, imageOf(pager.getChildAt(0).findViewById(R.id.page_item_img)));
        pager.setCurrentItem(2);
        // Lets the page change settle and its callbacks swap the indicator images before they are
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.indicator_unselected, imageOf(activity.findViewById(R.id.indicator_first)));
        assertEquals(R.drawable.indicator_selected, imageOf(activity.findViewById(R.id.indicator_three)));

        // The last child is expected to be the ad page, a LinearLayout that holds the rendered ad.
        View adPage = pager.getChildAt(pager.getChildCount() - 1);
        assertTrue(adPage instanceof LinearLayout);
        ViewGroup adContainer = (ViewGroup) adPage.findViewById(R.id.page_layout);
        ViewGroup renderedAd = (ViewGroup) adContainer.getChildAt(0);
        // This is 68 percent of the screen height, truncated: an 800 px screen gives 544.
        int adHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.68);
        assertEquals(adHeight, adContainer.getLayoutParams().height);
        // The rendered ad's first child gets the same height as its container.
        assertEquals(adHeight, renderedAd.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void shuffleAndSearchButtonsSlideOutBackAndWobble() {
        // Frames only as the clock moves, so that the animations can be seen part-way.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = start();
        View shuffle = activity.findViewById(R.id.shuffle_button);
        View search = activity.findViewById(R.id.home_search);
        // After 10 frames, 160 ms, the shuffle button is still offset to the right and the search
        // button to the left.
        frames(10);
        assertTrue(shuffle.getTranslationX() > 0 && search.getTranslationX() < 0);
        // After 100 frames, 1.6 s, the two offsets cancel exactly and the buttons tilt in opposite
        // directions.
        frames(90);
        assertEquals(0f, shuffle.getTranslationX() + search.getTranslationX(), 0f);
        assertTrue(shuffle.getRotation() < 0 && search.getRotation() > 0);
    }

    @Test
    public void aPagerRestoredOnTheAdPageKeepsEachPageAtItsPosition() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.preview_pager)).setCurrentItem(2);
        // Saves the instance state with page 2 current and restores it into a new activity
        // instance.
        controller.recreate();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.preview_pager);
        // Jumps straight to page 0 without smooth scrolling; idling then lets the pager drop the
        // pages that are out of range.
        pager.setCurrentItem(0, false);
        shadowOf(getMainLooper()).idle();
        // Pages 0 and 1 stay; the ad page is the one taken down.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(pager.getChildAt(i).findViewById(R.id.page_item_img) != null);
        }
    }

    @Test
    public void tappingAPreviewOpensItFullScreenAndTappingItThereCloses() {
        MainActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.preview_pager);
        // Taps the image in the pager's second child; the preview activity is expected to open at
        // item 1.
        pager.getChildAt(1).findViewById(R.id.page_item_img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), intent.getComponent().getClassName());

        // Starts the preview from the recorded intent, so any extras the home screen put in it
        // reach the preview.
        ThemePreviewActivity preview =
                Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        ViewPager themePager = (ViewPager) preview.findViewById(R.id.theme_pager);
        assertEquals(1, themePager.getCurrentItem());
        View shown = themePager.getChildAt(0);
        for (int i = 0; i < themePager.getChildCount(); i++) {
            // Pages sit side by side and the pager scrolls, so the page on screen is the one whose
            // left edge equals scrollX; child order need not follow item order.
            if (themePager.getChildAt(i).getLeft() == themePager.getScrollX()) {
                shown = themePager.getChildAt(i);
            }
        }
        assertEquals(R.drawable.preview1, imageOf(shown));
        shown.performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void applyShowsTheOverlayLaunchesTheLockerAndSendsTheThemeLater() throws Exception {
        Apps.installLocker();
        // Set beforehand, so the click can be seen to clear it.
        ThemeUtils.setCurrentThemeFlag(app);
        MainActivity activity = start();
        activity.findViewById(R.id.theme_apply_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.applying_progress_layout).getVisibility());
        assertFalse(ThemeUtils.isCurrentThemeApplied(app));
        assertEquals(ThemeUtils.PACKAGE_NAME_Locker,
                shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // At 1400 ms nothing has been sent yet and the next 100 ms brings the broadcast, so its
        // delay lies in that window.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertEquals(null, lastBroadcast("APPLY_THEME"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent apply = lastBroadcast("APPLY_THEME");
        assertEquals(app.getPackageName(), apply.getStringExtra("home.solo.theme.extra.PACKAGE"));
        assertEquals("Mechanical Locker Theme", apply.getStringExtra("home.solo.theme.extra.NAME"));
        // The activity finishes once the theme broadcast is out.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadWithoutTheLockerOpensTheStoreAndSetsTheFlag() {
        MainActivity activity = start();
        activity.findViewById(R.id.theme_apply_btn).performClick();
        // The download button opens a store link with ACTION_VIEW and announces this package as
        // the one to activate.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://app.appsflyer.com/com.ztapps.lockermaster?pid=ThemePackage", store.getDataString());
        assertEquals(app.getPackageName(), lastBroadcast(ThemeUtils.ACTION_INACTIVE_APPLY_THEME_FLAG)
                .getStringExtra(ThemeUtils.EXTRA_ACTIVE_PACKAGENAME));
        // The inactive broadcast reaches this app's own receiver, which keeps the flag.
        shadowOf(getMainLooper()).idle();
        assertTrue(ThemeUtils.isCurrentThemeApplied(app));
    }

    @Test
    public void downloadWithNoStoreAppShowsAToastAndStillSetsTheFlag() {
        // startActivity now throws for the store intent, which resolves to nothing here; the test
        // shows the flag is still set after the toast.
        shadowOf(app).checkActivities(true);
        MainActivity activity = start();
        activity.findViewById(R.id.theme_apply_btn).performClick();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        assertTrue(ThemeUtils.isCurrentThemeApplied(app));
    }

    @Test
    public void shareOpensTheShareDialog() {
        start().findViewById(R.id.theme_share_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog tracks the newest dialog built, whichever class made it.
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
    }

    @Test
    public void shuffleShowsALoadingDialogThatKeepsBackAndClosesOnceItsAdLoads() {
        start().findViewById(R.id.shuffle_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loadView).getVisibility());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // A full back press, down then up, leaves the dialog showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        // Idling runs the ad load callback, which closes the dialog and posts the ad's toast.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Ad YOUR_AD_PLACEMENT_ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoNetworkTheShuffleDialogClosesWhenItsAdFails() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start().findViewById(R.id.shuffle_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A failed load closes the dialog without showing any toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void searchOpensMoreApps() {
        MainActivity activity = start();
        activity.findViewById(R.id.home_search).performClick();
        assertEquals(FamilyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksFirstAndConfirmingLeavesWithTheInterstitial() throws Exception {
        // Removes any image left by an earlier test, so the wait below sees this run's save.
        new File(ThemeUtils.getShareImagePath(app)).delete();
        MainActivity activity = start();
        // The worker loads the interstitial, then saves the share image.
        long deadline = System.currentTimeMillis() + 10000;
        // The worker runs on its own thread, not the main looper, so the test sleeps in real time
        // and gives up after 10 s.
        while (!ThemeUtils.hasShareImage(app) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The decor view is kept because a hidden dialog still exists, and its isShown tells a
        // hidden dialog from a shown one.
        View window = dialog.getWindow().getDecorView();
        assertTrue(dialog instanceof ExitDialog && window.isShown());
        dialog.findViewById(R.id.exit_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        // Cancel only hides the dialog: the window is not shown and the activity keeps running.
        assertFalse(window.isShown() || activity.isFinishing());

        activity.onBackPressed();
        // The second back press shows the same dialog instance again, so the earlier references
        // still work.
        assertTrue(window.isShown());
        dialog.findViewById(R.id.exit_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Confirming finishes the activity and shows the interstitial, whose toast names its
        // placement.
        assertEquals("Interstitial ad YOUR_INTERSTITIAL_PLACEMENT_ID", ShadowToast.getTextOfLatestToast());
    }
}
