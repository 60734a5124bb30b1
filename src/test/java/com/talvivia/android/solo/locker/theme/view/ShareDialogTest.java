/*
 * Opens ShareDialog over a plain Robolectric activity and taps its target rows. It checks which
 * rows show for the share apps installed in the shadow package manager, and what intent each tap
 * starts: a web page, an image share of the saved share file, or a text share when no file exists.
 */
package com.talvivia.android.solo.locker.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;
import com.talvivia.android.solo.locker.theme.Apps;
import com.talvivia.android.solo.locker.theme.utils.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file the dialog attaches when it is present; tests delete or save it to choose between
     * an image share and a text share.
     */
    private final File shareImage = new File(ThemeUtils.getShareImagePath(app));

    private ShareDialog open() {
        // A set-up activity gives the dialog a window token to show against.
        ShareDialog dialog = new ShareDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        return dialog;
    }

    private Intent tap(ShareDialog dialog, int target) {
        dialog.findViewById(target).performClick();
        // Every tap closes the dialog before the started intent is read.
        assertFalse(dialog.isShowing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withNoAppsOnlyFacebookShowsAndOpensItsWebPage() {
        ShareDialog dialog = open();
        // With no share apps installed, the three app rows are gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.share_wechat_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_line_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_whatsapp_layout).getVisibility());
        Intent web = tap(dialog, R.id.share_facebook_layout);
        // The first row still works and falls back to opening a web page.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.facebook.com/example", web.getDataString());
    }

    @Test
    public void facebookAppGetsTheSavedShareImage() throws Exception {
        Apps.installShareTarget("com.facebook.katana");
        // Saved first, so the share can attach the image.
        ThemeUtils.saveShareImage(app);
        Intent share = tap(open(), R.id.share_facebook_layout);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getComponent().getPackageName());
        // An existing image makes the share an image share.
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(shareImage), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void installedTargetsShowAndShareTextWhenThereIsNoImage() throws Exception {
        for (String target : new String[]{"com.tencent.mm", "jp.naver.line.android", "com.whatsapp"}) {
            Apps.installShareTarget(target);
        }
        // With no file, the shares fall back to text.
        shareImage.delete();
        ShareDialog dialog = open();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_wechat_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_line_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_whatsapp_layout).getVisibility());

        Intent share = tap(dialog, R.id.share_whatsapp_layout);
        assertEquals("com.whatsapp", share.getComponent().getPackageName());
        assertEquals("text/plain", share.getType());
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("A mechanical theme for your lock screen", share.getStringExtra(Intent.EXTRA_TEXT));

        // Uses a fresh dialog, since the last tap closed the previous one; this row's share names
        // a specific activity class, not just a package.
        share = tap(open(), R.id.share_wechat_layout);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
    }
}
