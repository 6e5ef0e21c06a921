/*
 * Loading dialog shown while a track starts. Its confirm button stops whatever playback thread the
 * fragment holds when it is pressed.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;

class MusicLoadingDialog extends ActionDialog {

    final MusicItemLongClickListener parent;

    MusicLoadingDialog(MusicItemLongClickListener parent, Activity activity) {
        super(activity);
        this.parent = parent;
    }

    @Override
    protected void onConfirmClicked() {
        if (parent.fragment.playThread != null) {
            parent.fragment.playThread.stopPlayback();
        }
    }
}
