/*
 * Shows a share screen listing the apps that accept ACTION_SEND for the APK MIME type, minus this
 * app, three to a row. Tapping one builds an explicit send intent for that app. In zip mode, or
 * when several files go to a target not treated as images-only, the intent goes to ShareLauncher.
 * Otherwise a MIME type is picked from the selected paths and ShareStarter sends it. layoutToInfo
 * maps each tappable column back to its ResolveInfo.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HIMA_SendFileActivity extends Activity implements android.view.View.OnClickListener {

    /**
     * Only real target columns are put here; the invisible filler cells have no click listener.
     */
    private Map<LinearLayout, ResolveInfo> layoutToInfo = new HashMap<LinearLayout, ResolveInfo>();
    ProgressDialog progressDialog;
    Handler handler;

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_share_ui_layout);
        this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // On KitKat and later both the status bar and the navigation bar are drawn translucent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            this.getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        
        ImageView backBtn = (ImageView)this.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new BackClickListener(this));
        backBtn.setOnTouchListener(new ButtonTouchListener(backBtn));

        // Messages are handled by a ShareHandler built on this activity.
        this.handler = new Handler(new ShareHandler(this));

        LinearLayout shareApps = (LinearLayout)this.findViewById(R.id.share_apps);
        List<ResolveInfo> targets = this.queryShareTargets(this);
        // This is the number of fillers needed to complete the last row. 7 targets give 7 % 3 = 1,
        // so 2 fillers and 9 cells; 6 targets give 0.
        int mod = targets.size() % 3;
        if (mod != 0) {
            mod = 3 - mod;
        }
        LinearLayout rowlayout = null;
        ResolveInfo target = null;
        for (int i = 0; i < targets.size() + mod; i++) {
            // A filler copies the last real target's icon and label, so it takes up the same space
            // as the other cells while invisible. It is only reached when targets is non-empty, so
            // target and rowlayout are already set.
            if (i >= targets.size()) {
                LinearLayout blankColumn = new LinearLayout(this);
                blankColumn.setOrientation(LinearLayout.VERTICAL);
                blankColumn.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1
                );
                blankColumn.setLayoutParams(layoutParam1);
                blankColumn.setVisibility(View.INVISIBLE);
                rowlayout.addView(blankColumn);
                ImageView icon = new ImageView(this);
                blankColumn.addView(icon);
                LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                icon.setLayoutParams(layoutParam2);
                icon.setImageDrawable(target.loadIcon(this.getPackageManager()));
                TextView text = new TextView(this);
                blankColumn.addView(text);
                text.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                text.setLayoutParams(layoutParam3);
                text.setText(target.loadLabel(this.getPackageManager()));
                continue;
            }
            target = targets.get(i);
            // A new row starts at every third real target, and rowlayout carries over between
            // iterations.
            if (i % 3 == 0) {
                rowlayout = new LinearLayout(this);
                rowlayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                rowlayout.setLayoutParams(layoutParam1);
                shareApps.addView(rowlayout);
            }


            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            // Weight 1 on every cell gives three equal columns per row.
            LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1
            );
            column.setLayoutParams(layoutParam1);
            column.setOnClickListener(this);
            rowlayout.addView(column);
            ImageView icon = new ImageView(this);
            column.addView(icon);
            LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            icon.setLayoutParams(layoutParam2);
            icon.setImageDrawable(target.loadIcon(this.getPackageManager()));
            TextView text = new TextView(this);
            column.addView(text);
            text.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            text.setLayoutParams(layoutParam3);
            text.setText(target.loadLabel(this.getPackageManager()));
            this.layoutToInfo.put(column, target);
        }
    }

    /**
     * The query uses the given context's package manager, but this app's own package name is used
     * for the exclusion.
     */
    public List<ResolveInfo> queryShareTargets(Context context) {
        List<ResolveInfo> infoList = new ArrayList<ResolveInfo>();
        final Intent apkIntent = new Intent(android.content.Intent.ACTION_SEND);
        apkIntent.addCategory(Intent.CATEGORY_DEFAULT);
        apkIntent.setType("application/vnd.android.package-archive");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> allApkInfos = packageManager.queryIntentActivities(apkIntent, 0);
        // Iterating over an array copy allows removing from the list inside the loop without a
        // ConcurrentModificationException.
        for (ResolveInfo info : allApkInfos.toArray(new ResolveInfo[0])) {
            if (info.activityInfo.packageName.equals(this.getPackageName())) {
                allApkInfos.remove(info);
            }
        }

        return allApkInfos;
    }

    private void launchShare(Intent intent) {
        ShareLauncher launcher = new ShareLauncher(this, intent);
        launcher.start();
    }

    @Override
    public void onClick(View view) {
        // Tints the tapped column as visual feedback.
        view.setBackgroundColor(Color.rgb(0xea, 0xea, 0xea));
        File selfApk = this.getSelfApk();
        // If this app's APK is not found, the tap does nothing beyond the tint.
        if (selfApk != null) {
            ResolveInfo target = this.layoutToInfo.get(view);
            String packageName = target.activityInfo.packageName;
            String className = target.activityInfo.name;
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(new ComponentName(packageName, className));
            // With the "zip" extra set, the intent goes to ShareLauncher without choosing any MIME
            // type.
            if (this.getIntent().getBooleanExtra("zip", false)) {
                this.launchShare(intent);
            } else {
                Set<String> types = new HashSet<String>();
                // 仅图片时保持为true
                boolean allSameType = true;
                // The checks run in order (image, music, video, text), and the first match decides
                // a path's type.
                for (String filepath : CustomApplication.selectedPaths) {
                    if (FileTypeConfig.getInstance(false).isImageFile(filepath)) {
                        types.add("image/*");
                    } else if (FileTypeConfig.getInstance(false).isMusicFile(filepath)) {
                        types.add("audio/*");
                        allSameType = false;
                    } else if (ThumbnailLoader.isVideoFile(filepath)) {
                        types.add("video/*");
                        allSameType = false;
                    } else if (FileTypeConfig.getInstance(false).isTextFile(filepath)) {
                        types.add("*/*");
                        allSameType = false;
                    }
                }
                boolean isQQ = 
                    packageName.equals("com.tencent.mobileqq") ||
                    packageName.equals("com.tencent.mm");
                boolean isSameType = false;
                if (allSameType && isQQ) {
                    isSameType = true;
                }
                if (!isSameType && CustomApplication.selectedPaths.size() != 1) {
                    this.launchShare(intent);
                } else {
                    // Reached with a single file, or with images only for those packages, so the
                    // set holds one type, or none for a file that matches no type.
                    intent.setType(types.isEmpty() ? "*/*" : types.toArray(new String[0])[0]);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) { //安卓7或更高需要读取授权
                        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    ShareStarter launcher = new ShareStarter(this, intent);
                    launcher.start();
                }
            }
        }
    }

    /**
     * Scans the installed packages for this app and returns the file at its sourceDir, or null
     * when it is not listed.
     */
    public File getSelfApk() {
        List<PackageInfo> packages = this.getPackageManager().getInstalledPackages(0);
        for(PackageInfo pi : packages){
            if (pi.applicationInfo.packageName.equals(this.getPackageName())) {
                File file = new File(pi.applicationInfo.sourceDir);
                return file;
            }
        }
        return null;
    }
}
