/*
 * Redraws a FileListAdapter2 on any message, whatever it carries; the adapter passes it to
 * thumbnail load tasks.
 */
package com.ixnelor.android.appscds;

import android.os.Handler;
import android.os.Message;

class AdapterRefreshHandler extends Handler {
    final FileListAdapter2 adapter;

    AdapterRefreshHandler(FileListAdapter2 adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
