/*
 * A dialog offering share targets for the theme's share image. The image path comes from
 * ThemeUtils.getShareImagePath at construction; initViews enables one target unconditionally and
 * shows the others only when their package is installed. onClick routes each tap to a helper and
 * then dismisses. Every helper builds the same ACTION_SEND intent through createShareIntent, which
 * attaches the image when the file exists and sends plain text otherwise, then aims it at one
 * package; launch failures are swallowed.
 */
package com.talvivia.android.solo.locker.theme.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;
import com.talvivia.android.solo.locker.theme.utils.ThemeUtils;

import java.io.File;
import java.util.List;

public class ShareDialog extends AlertDialog implements View.OnClickListener {
    private LinearLayout facebookLayout;
    private LinearLayout wechatLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout lineLayout;
    private String imagePath;
    private Context context;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        // Only the path is computed here; the file may not exist yet, and createShareIntent checks
        // for it at share time.
        imagePath = ThemeUtils.getShareImagePath(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        initViews();
    }

    public void initViews() {
        facebookLayout = findViewById(R.id.share_facebook_layout);
        wechatLayout = findViewById(R.id.share_wechat_layout);
        lineLayout = findViewById(R.id.share_line_layout);
        whatsappLayout = findViewById(R.id.share_whatsapp_layout);

        // share_facebook_layout is clickable without a package check, since its handler has a
        // browser fallback; the other three rows keep their layout state unless their package is
        // installed.
        facebookLayout.setOnClickListener(this);

        if (ThemeUtils.isPackageInstalled(context, "com.tencent.mm")) {
            wechatLayout.setOnClickListener(this);
            wechatLayout.setVisibility(View.VISIBLE);
        }

        if (ThemeUtils.isPackageInstalled(context, "jp.naver.line.android")) {
            lineLayout.setOnClickListener(this);
            lineLayout.setVisibility(View.VISIBLE);
        }

        if (ThemeUtils.isPackageInstalled(context, "com.whatsapp")) {
            whatsappLayout.setOnClickListener(this);
            whatsappLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses after the share attempt, whether or not an activity started.
        switch (v.getId()) {
            case R.id.share_facebook_layout:
                shareToFacebook(context, imagePath);
                dismiss();
                break;
            case R.id.share_wechat_layout:
                shareToWechat(context, imagePath);
                dismiss();
                break;
            case R.id.share_line_layout:
                shareToLine(context, imagePath);
                dismiss();
                break;
            case R.id.share_whatsapp_layout:
                shareToWhatsapp(context, imagePath);
                dismiss();
                break;
        }
    }

    private void shareToFacebook(Context context, String sharePath) {
        // With the package installed the image goes to it directly; otherwise a web page opens in
        // whatever app handles the https URL.
        if (ThemeUtils.isPackageInstalled(context, "com.facebook.katana")) {
            shareToPackage(context, "com.facebook.katana", sharePath);
        } else {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.facebook.com/example"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {}
        }
    }

    private void shareToLine(Context context, String sharePath) {
        try {
            shareToPackage(context, "jp.naver.line.android", sharePath);
        } catch (Exception e) {}
    }


    private void shareToWhatsapp(Context context, String sharePath) {
        try {
            shareToPackage(context, "com.whatsapp", sharePath);
        } catch (Exception e) {}
    }

    private void shareToWechat(Context context, String sharePath) {
        try {
            // The intent is aimed at a fixed activity class by name rather than resolved through
            // the package manager, so a missing class fails inside the catch.
            Intent intent = createShareIntent(context, sharePath);
            // 微信分享到朋友圈
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            context.startActivity(intent);
        } catch (Exception e) {}
    }

    private void shareToPackage(Context context, String packageName, String sharePath) {
        try {
            Intent intent = createShareIntent(context, sharePath);
            PackageManager manager = context.getPackageManager();
            // Lists every activity that accepts this ACTION_SEND intent and keeps the first whose
            // package matches; the explicit component then skips the chooser. If none matches,
            // resolveInfo stays null and the call ends in the catch without starting anything.
            List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
            ResolveInfo resolveInfo = null;
            for (ResolveInfo info : infos) {
                if (packageName.equals(info.activityInfo.packageName)) {
                    resolveInfo = info;
                    break;
                }
            }
            ActivityInfo info = resolveInfo.activityInfo;
            intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
            context.startActivity(intent);
        } catch (Exception e) {}
    }

    private Intent createShareIntent(Context context, String sharePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File shareFile = new File(sharePath);
        if (!TextUtils.isEmpty(sharePath) && shareFile.exists()) {
            Uri uri = Uri.fromFile(shareFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.share_title));
        intent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.share_content));
        return intent;
    }
}
