/*
 * Negative-button handler of the update dialog that opens the download url, element 1 of the
 * fetched pair, through AdManager.openUrl.
 */
package com.ixnelor.android.appscds;

import android.content.DialogInterface;

class UpdateNegativeListener implements DialogInterface.OnClickListener {

    final String[] urls;
    final VersionCheckHandler owner;

    UpdateNegativeListener(VersionCheckHandler owner, String[] urls) {
        this.owner = owner;
        this.urls = urls;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        owner.manager.openUrl(owner.activity, urls[1]);
    }
}
