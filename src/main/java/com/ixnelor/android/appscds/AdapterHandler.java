/*
 * Redraws the bound FileListAdapter whenever any message reaches this handler, ignoring the
 * message contents.
 */
package com.ixnelor.android.appscds;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {
    final FileListAdapter adapter;

    AdapterHandler(FileListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg)
    {
        this.adapter.notifyDataSetChanged();
    }
}
