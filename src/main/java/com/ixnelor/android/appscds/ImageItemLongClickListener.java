/*
 * Long-pressing an entry in an image list opens a small dialog. Its single entry hands the pressed
 * position to OpenItemListener, which opens the item's file through the shared fragment.
 */
package com.ixnelor.android.appscds;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final HIMA_ImageSelectFragment fragment;

    ImageItemLongClickListener(HIMA_ImageSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows a one-entry list; picking the entry runs OpenItemListener for this position.
        new AlertDialog.Builder(fragment.getActivity()).setItems(new String[]{
                fragment.getActivity().getResources().getString(R.string.lang9),
        }, new OpenItemListener(this, position)).show();

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
