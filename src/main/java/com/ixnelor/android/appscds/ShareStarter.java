/*
 * Background worker that sends files directly without zipping. A single selected path goes out as
 * one EXTRA_STREAM Uri; any other count switches the intent to ACTION_SEND_MULTIPLE with a Uri
 * list. Message 102 then has the handler launch the intent. The first message carries 111, which
 * ShareHandler does not act on, so no spinner appears.
 */
package com.ixnelor.android.appscds;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

class ShareStarter extends Thread {
    final HIMA_SendFileActivity activity;
    final Intent intent;

    ShareStarter(HIMA_SendFileActivity activity, Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        Message msg1 = new Message();
        msg1.arg1 = 111;
        this.activity.handler.sendMessage(msg1);

        Message msg2 = new Message();
        msg2.arg1 = 102;
        msg2.obj = this.intent;

        // Zero selected paths also take the multiple branch, which sends an empty list.
        if (CustomApplication.selectedPaths.size() == 1) {
            File file = new File(CustomApplication.selectedPaths.get(0));
            Uri uri = FileUriHelper.getUri(this.activity, file);
            this.intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        else {
            this.intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<Uri>();

            for (String path : CustomApplication.selectedPaths) {
                File file = new File(path);
                Uri uri = FileUriHelper.getUri(this.activity, file);
                uris.add(uri);
            }

            this.intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        this.activity.handler.sendMessage(msg2);
    }
}
