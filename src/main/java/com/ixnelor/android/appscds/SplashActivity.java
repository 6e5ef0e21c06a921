/*
 * Splash screen that decides whether ads are enabled, obtains storage and phone-state permissions,
 * and then starts MainActivity. With ads on, granted permissions lead to showAd, which records the
 * start time and goes straight to main. With ads off, the jump is delayed so the splash lasts at
 * least splashDelay ms from startTime. On Android M and later, permissions are requested at
 * runtime, first behind an explanatory dialog when ads are on. A denial leads to another request,
 * or to a settings dialog when the user has blocked further prompts.
 */
package com.ixnelor.android.appscds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    private TextView statusText;
    private ImageView logo;
    private ViewGroup container;

    /**
     * Cleared when ads are disabled; after permissions are granted it chooses between showAd and a
     * plain delayed jump.
     */
    private boolean showAd = true;
    /**
     * Main-looper handler for the delayed jump; onDestroy clears it so no jump fires after the
     * activity is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set true on each resume and false on pause; onResume calls jumpToMainIfReady only when it is
     * already true on entry.
     */
    public boolean resumed = false;

    /**
     * Minimum splash time in ms, lowered to 100 when ads are off.
     */
    private int splashDelay = 200;
    private long startTime = 0l;

    /**
     * Waits out the rest of splashDelay since startTime: with a delay of 100, 30 ms elapsed posts
     * after 70 ms, and 150 ms elapsed posts at once.
     */
    private void scheduleJump() {

        long elapsed = System.currentTimeMillis() - startTime;
        long post = elapsed > splashDelay ? 0 : splashDelay - elapsed;

        handler.postDelayed(new SplashStartTask(this), post);
    }

    /**
     * The first call only marks the activity as resumed; a call while it is already marked starts
     * MainActivity and finishes.
     */
    private void jumpToMainIfReady() {
        if (resumed) {
            MyAdActivity.canWriteStorage(this);
            startActivity(new Intent(this, MainActivity.class));

            this.finish();
        } else {
            resumed = true;
        }
    }

    /**
     * Finishing the splash keeps Back in MainActivity from returning to it.
     */
    final void goToMain() {
        MyAdActivity.canWriteStorage(this);
        startActivity(new Intent(this, MainActivity.class));

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        container = (ViewGroup) this.findViewById(R.id.splash_container);
        statusText = (TextView) this.findViewById(R.id.status_text);
        logo = (ImageView) this.findViewById(R.id.splash_logo);
        logo.setAlpha(0.5f);
        // Runs after the views are bound, because the flow may hide statusText.
        startAdFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending jumps so a finished splash does not launch MainActivity later.
        handler.removeCallbacksAndMessages(null);
    }

    // 拦截防Home/返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1024 is the request code passed to requestPermissions in requestAppPermissions.
        if ((requestCode == 1024) && (allGranted(grantResults))) {
            // 用户权限申请通过
            if (showAd) {

                // 展示广告
                showAd(this, container, statusText, "APP_ID_PLACEHOLDER", "SPLASH_POS_ID_PLACEHOLDER",
                        0);
            } else {
                goToMain();
            }
        } else {

            // showRationale stays true unless a denied permission can no longer be asked for, in
            // which case only the settings dialog is left. The loop reads grantResults by the
            // permissions index, so both arrays must have the same length.
            boolean showRationale = true;
            for (int i = 0; i < permissions.length; i++) {
                // 是否未选择“Don't ask again”
                boolean mayAskAgain = ActivityCompat
                        .shouldShowRequestPermissionRationale(this, permissions[i]);
                if ((grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        && (!mayAskAgain)) {
                    showRationale = false;
                }
            }

            if (showRationale) {
                // 用户没有选择“Don't ask again”，提示用户重新授权
                this.requestAppPermissions(false);
            } else {
                // 提醒用户手动打开授权
                String contentStr = this.getResources().getString(
                        R.string.dialog_content_permission_request_tip);

                // Without ads, a general tip replaces the permission-specific text.
                if (!showAd) {
                    contentStr = this.getResources().getString(R.string.dialog_content_common_tip);
                }
                SplashSettingsDialog ssd = new SplashSettingsDialog(this, this, this.getResources()
                        .getString(R.string.dialog_title_common_tip),
                        contentStr);
                ssd.show();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            jumpToMainIfReady();
        }
        resumed = true;
    }

    private void startAdFlow() {
        // Before M, permissions are granted at install, so canWriteStorage decides directly; when
        // it is false, this method starts nothing further.
        if (AdManager.isAdEnabled(this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAppPermissions(true);
            } else {
                if (MyAdActivity.canWriteStorage(this)) {
                    // 展示广告
                    showAd(this, container, statusText, "APP_ID_PLACEHOLDER",
                            "SPLASH_POS_ID_PLACEHOLDER", 0);
                }
            }
        } else {
            splashDelay = 100;
            showAd = false;
            // The start time is taken here, so the permission steps count toward the minimum
            // splash time.
            startTime = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusText.setVisibility(View.INVISIBLE);
                requestAppPermissions(false);
            } else {
                if (MyAdActivity.canWriteStorage(this)) {
                    statusText.setVisibility(View.INVISIBLE);
                    scheduleJump();
                }
            }
        }

    }

    /**
     * Collects only the permissions not yet granted. With none missing it goes on at once;
     * otherwise it shows SplashPermissionDialog with the list when isDialog is true, or requests
     * them directly when it is false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestAppPermissions(boolean isDialog) {
        List<String> permissionList = new ArrayList<String>();
        // 查看权限是否已经获得了，返回结果，成功：PERMISSION_GRANTED；失败：PERMISSION_DENIED
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionList.size() == 0) {
            if (showAd) {
                showAd(this, container, statusText, "APP_ID_PLACEHOLDER", "SPLASH_POS_ID_PLACEHOLDER",
                        0);
            } else {
                scheduleJump();
            }
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);

            if (isDialog) {
                String message = this.getResources().getString(R.string.permission_request_body);

                SplashPermissionDialog spd = new SplashPermissionDialog(this, this,
                        this.getResources().getString(R.string.permission_request_title), message,
                        permissions);
                spd.show();
            } else {
                // 申请权限
                this.requestPermissions(permissions, 1024);
            }
        }
    }

    /**
     * Returns true for an empty array, so a request that yields no results counts as fully
     * granted.
     */
    private boolean allGranted(int[] grantResults) {
        int size = grantResults.length;
        boolean bool = true;
        for (int i = 0; i < size; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                bool = false;
            }
        }
        return bool;
    }

    /**
     * Records startTime and then goes to MainActivity right away.
     */
    private void showAd(Activity activity, ViewGroup adContainer, View statusText, String um_appkey,
            String ad_unit_id, final int delayMillis) {
        startTime = System.currentTimeMillis();

        // no ad
        goToMain();

    }
}
