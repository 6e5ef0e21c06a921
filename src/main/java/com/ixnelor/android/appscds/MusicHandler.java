/*
 * Reacts to status messages for the music selection fragment, reading only arg1. Code 1 dismisses
 * the loading dialog. Code 2 dismisses it and shows a short toast with the lang5 string. Any other
 * code is ignored.
 */
package com.ixnelor.android.appscds;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MusicHandler extends Handler {

    final HIMA_MusicSelectFragment fragment;

    MusicHandler(HIMA_MusicSelectFragment fragment) {
        this.fragment = fragment;
    }

     @Override
     public void handleMessage(Message msg) {
         if (msg.arg1 == 1) {
             // The dialog may not exist yet, so it is cancelled only when present.
             if (fragment.loadingDialog != null) {
                 fragment.loadingDialog.cancel();
             }
         } else if (msg.arg1 == 2) {
             if (fragment.loadingDialog != null) {
                 fragment.loadingDialog.cancel();
             }
             Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.lang5),
                     Toast.LENGTH_SHORT).show();
         }
     }
}
