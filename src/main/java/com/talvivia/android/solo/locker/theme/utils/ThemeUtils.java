/*
 * Static helpers shared by the receiver and the dialogs. A boolean "apply_current_theme" in the
 * private "theme" preferences records whether this theme is active; broadcasts request the theme
 * or withdraw it, and launch helpers open the locker app or a store page. Other helpers check
 * installed packages, run a slide-and-wobble button animation, and copy a bundled preview image to
 * external storage as the share picture. The path from getShareImagePath is the one read by
 * hasShareImage and the share dialog, so saveShareImage must run first if an image is to be
 * attached.
 */
package com.talvivia.android.solo.locker.theme.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemeUtils {
    public static final String ACTION_INACTIVE_APPLY_THEME_FLAG = "com.ztapps.lockermaster.action.INACTIVE_APPLY_THEME_FLAG";
    public static final String ACTION_Locker_START = "com.ztapps.lockermaster.action.Locker_START";
    public static final String EXTRA_ACTIVE_PACKAGENAME = "EXTRA_ACTIVE_PACKAGENAME";
    public static final String PACKAGE_NAME_Locker = "com.ztapps.lockermaster";

    /**
     * Built once at class load from the external storage root, so every path below shares this
     * directory with its trailing slash.
     */
    public static final String themeDir =
            Environment.getExternalStorageDirectory().getPath() + "/SoloLocker/theme/";

    /**
     * Broadcasts a generic "APPLY_THEME" request; apkPath travels in the NAME extra, and the
     * receiver passes an empty string for it.
     */
    public static void applyTheme(Context context, String packageName, String apkPath) {
        Intent apply = new Intent("APPLY_THEME");
        apply.putExtra("home.solo.theme.extra.PACKAGE", packageName);
        apply.putExtra("home.solo.theme.extra.NAME", apkPath);
        context.sendBroadcast(apply);
        Log.d("ThemeUtils", "register");
    }

    public static void clearCurrentThemeFlag(Context context) {
        // commit writes synchronously, so a killProcess that follows in the receiver cannot lose
        // the cleared value.
        context.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putBoolean(
                "apply_current_theme", false).commit();
    }

    public static void setCurrentThemeFlag(Context context) {
        context.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putBoolean(
                "apply_current_theme", true).commit();
    }

    /**
     * Reads false when the key was never written, so a fresh install counts as not applied.
     */
    public static boolean isCurrentThemeApplied(Context context) {
        return context.getSharedPreferences("theme", Context.MODE_PRIVATE).getBoolean(
                "apply_current_theme", false);
    }

    public static boolean isLockerRunning(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos =
                activityManager.getRunningAppProcesses();
        // Scans every package listed for every running process; the first exact match returns
        // true.
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            String[] pkgNames = processInfo.pkgList;
            for (String pkgName : pkgNames) {
                if (pkgName.equals(PACKAGE_NAME_Locker)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean launchLocker(Context context) {
        boolean success = true;
        // The launch intent for the locker package is tried first. Any Throwable from it falls
        // back to an explicit MainActivity component, and false is returned only when both
        // attempts throw.
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    PACKAGE_NAME_Locker);
            context.startActivity(intent);
        } catch (Throwable e) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(PACKAGE_NAME_Locker,
                        "com.ztapps.lockermaster.activity.MainActivity"));
                context.startActivity(intent);
            } catch (Throwable ee) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Tags the broadcast with this package so the receiver's package check can tell senders apart:
     * receivers in other packages clear their flag, while one in this package keeps it.
     */
    public static void sendInactiveBroadcast(Context context) {
        Intent inactiveIntent =
                new Intent(ACTION_INACTIVE_APPLY_THEME_FLAG);
        inactiveIntent.putExtra(EXTRA_ACTIVE_PACKAGENAME, context.getPackageName());
        context.sendBroadcast(inactiveIntent);
    }

    /**
     * When no app handles the URI, the ActivityNotFoundException becomes a short toast; NEW_TASK
     * lets a non-activity context start the activity.
     */
    public static void openMarket(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            android.widget.Toast.makeText(context, R.string.market_not_found,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static String getMarketUrl(String packageName) {
        return "market://details?id=" + packageName;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean installed = false;
        // A null or empty name returns false without querying; otherwise NameNotFoundException is
        // the only signal that the package is not installed.
        if(!TextUtils.isEmpty(pkgName)){
            try {
                context.getPackageManager().getApplicationInfo(pkgName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

    public static void animateView(Context context, final View view,
                              final String buttonType) {

        // Cancelling first stops any running property animation, so the slide starts from the
        // view's current state.
        ViewPropertyAnimator vpa = view.animate();
        vpa.cancel();
        int translateX;
        // shuffle_button slides right by one screen width and any other type slides left; its
        // wobble below starts at -25 degrees, while other types start at +25.
        if ("shuffle_button".equals(buttonType)) {
            translateX = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            translateX = -context.getResources().getDisplayMetrics().widthPixels;
        }
        vpa.translationX(translateX).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Once off screen, the view returns to translationX 0 over 1000 ms, wobbles for
                // 2000 ms, then repeats the wobble 20 more times after a 1500 ms pause each: 1000
                // + 2000 + 20 × (1500 + 2000) = 73000 ms in all.
                AnimatorSet animatorSet = new AnimatorSet();
                int pivotX = view.getWidth() / 2;
                int pivotY = view.getHeight() / 2;
                // Pivot at the centre so the rotation swings around the view's middle; for a
                // 200×80 view that is (100, 40).
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);

                ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view,
                        "translationX", 0f);
                translateAnim.setDuration(1000);
                translateAnim.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator rotateAnim = null;
                if ("shuffle_button".equals(buttonType)) {
                    rotateAnim = ObjectAnimator
                            .ofFloat(view, "rotation", 0f, -25f, 25f, -25f,
                                    25f, 0f);
                } else {
                    rotateAnim = ObjectAnimator
                            .ofFloat(view, "rotation", 0f, 25f, -25f, 25f,
                                    -25f, 0f);
                }
                rotateAnim.setDuration(2000);
                rotateAnim.setInterpolator(new LinearInterpolator());

                ArrayList<Animator> animList = new ArrayList<>();
                animList.add(translateAnim);
                animList.add(rotateAnim);
                for(int i = 0; i < 20; i++){
                    // Clones keep the rotation values and duration but get their own delay, so the
                    // first wobble starts without a pause.
                    ObjectAnimator cloneAnim = rotateAnim.clone();
                    cloneAnim.setStartDelay(1500);
                    animList.add(cloneAnim);
                }
                animatorSet.playSequentially(animList);
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).start();
    }

    public static String getShareImagePath(Context context) {
        // For package "com.example.theme" this gives themeDir + "com.example.theme_share.jpg".
        return themeDir + context.getPackageName() + "_share.jpg";
    }

    public static boolean hasShareImage(Context context) {
        return new File(getShareImagePath(context)).exists();
    }

    /**
     * Copies the bundled preview only when the target file does not exist yet, so an existing file
     * is never overwritten; the directory is created on demand.
     */
    public static void saveShareImage(Context context) {
        File parentFile = new File(themeDir);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String shareImagePath = getShareImagePath(context);
        File shareImage = new File(shareImagePath);
        InputStream is = null;
        FileOutputStream outputStream = null;
        try {
            if (!shareImage.exists()) {
                shareImage.createNewFile();
                is = context.getResources().openRawResource(R.drawable.preview1);
                if (is != null) {
                    outputStream = new FileOutputStream(shareImage);
                    byte[] buffer = new byte[1024]; // 用来存储每次读取到的字节数组
                    int length;
                    // Copies in 1024-byte chunks until read returns -1; only length bytes of each
                    // read are written, so a short final chunk adds no stale bytes.
                    while ((length = is.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy would pass hasShareImage, so it is removed for the next call to retry.
            shareImage.delete();
        } finally {
            // Releases both streams on every path, including when createNewFile or the copy
            // throws.
            try {
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
