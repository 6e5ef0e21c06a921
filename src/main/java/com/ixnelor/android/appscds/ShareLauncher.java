/*
 * Background worker for the zip-and-send path. It signals 101 to show progress, zips every
 * selected path into a fresh archive in the zips folder, and attaches the archive's Uri to the
 * intent. It then signals 102 so the handler launches the intent. An IOException while zipping
 * turns the final message into 103, which closes the screen without sharing.
 */
package com.ixnelor.android.appscds;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShareLauncher extends Thread {
    final HIMA_SendFileActivity activity;
    final Intent intent;

    ShareLauncher(HIMA_SendFileActivity activity, Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        Message msg1 = new Message();
        msg1.arg1 = 101;
        this.activity.handler.sendMessage(msg1);

        List<File> files = new ArrayList<File>();

        for (String path : CustomApplication.selectedPaths.toArray(new String[] {})) {
            files.add(new File(path));
        }

        Message msg2 = new Message();
        msg2.arg1 = 102;
        msg2.obj = this.intent;
        // Clears earlier archives before naming the new one.
        CustomApplication.clearZipDir();
        File zipFile = CustomApplication.createZipFile();
        Uri uri;

        try {
            ZipUtils.zipFiles(files.toArray(new File[] {}), zipFile, false);
            this.intent.setType("*/*");
            uri = FileUriHelper.getUri(this.activity, zipFile);
            this.intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        catch (IOException e) {
            msg2.arg1 = 103;
        }

        this.activity.handler.sendMessage(msg2);
    }
}
