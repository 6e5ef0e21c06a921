/*
 * Receives the fetched version pair on the thread that created it and decides which dialog to
 * show. A newer remote version code gets an update dialog offering the download url. Otherwise,
 * the no-update dialog appears only when showIfLatest is set.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class VersionCheckHandler extends Handler {

    final int currentVersion;
    final AdManager manager;
    final boolean showIfLatest;
    final Activity activity;

    VersionCheckHandler(AdManager manager, int currentVersion,
            boolean showIfLatest, Activity activity) {
        this.manager = manager;
        this.currentVersion = currentVersion;
        this.showIfLatest = showIfLatest;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null obj means the fetch failed; version then keeps the current code, and only the
        // no-update path can run.
        String[] urls = (String[]) msg.obj;
        int version = this.currentVersion;
        if (urls != null) {
            try {
                // Blank or unparsable text also leaves version at the current code. The trim is
                // only used for the blank check, so text with surrounding spaces fails to parse.
                // Example: a current code of 10 and a text of "12" give an update dialog quoting
                // 12, while "10" or "abc" do not.
                if (!urls[0].trim().isEmpty()) {
                    version = Integer.valueOf(urls[0]);
                }
            } catch (Throwable e) {
            }
        }

        // A remote code equal to or below the current one counts as already up to date.
        if (msg.obj != null && this.currentVersion < version) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.dialog_title_common_tip));
            builder.setMessage(activity.getResources().getString(R.string.update_tip1)
                    + urls[0]
                    + activity.getResources().getString(R.string.update_tip2));
            builder.setPositiveButton(activity.getResources().getString(R.string.update_tip3),
                    new UpdateDialogListener(this));
            builder.setNegativeButton(activity.getResources().getString(R.string.update_tip4),
                    new UpdateNegativeListener(this, urls));
            builder.show();
        } else if (showIfLatest) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.dialog_title_common_tip));
            builder.setMessage(activity.getResources().getString(R.string.update_no_tip));
            builder.setPositiveButton(activity.getResources().getString(R.string.confirm),
                    new ConfirmDialogListener(this));
            builder.show();
        }
        super.handleMessage(msg);
    }
}
