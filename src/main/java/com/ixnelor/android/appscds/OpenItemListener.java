/*
 * Runs when the dialog entry is picked. It looks up the adapter item at the stored position and,
 * if one exists, passes that map to the fragment's openFile.
 */
package com.ixnelor.android.appscds;

import android.content.DialogInterface;

import java.util.Map;

class OpenItemListener implements DialogInterface.OnClickListener {

    final ImageItemLongClickListener parent;
    final int position;

    OpenItemListener(ImageItemLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, Object> item = (Map<String, Object>) parent.fragment.adapter.getItem(position);

        if (item != null) {
            parent.fragment.openFile(item);
        }
    }
}
