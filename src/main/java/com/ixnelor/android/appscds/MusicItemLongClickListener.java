/*
 * Long-pressing a music entry starts playing it. Any earlier playback thread is stopped, a loading
 * dialog is shown, and a new PlaybackThread for the entry's "pathname" is stored on the fragment
 * and started.
 */
package com.ixnelor.android.appscds;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class MusicItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final HIMA_MusicSelectFragment fragment;

    MusicItemLongClickListener(HIMA_MusicSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is fetched with the row id cast to int and treated as a string-keyed
        // map.
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>) fragment.adapter.getItem((int) id);

        if (item != null) {
            String pathName = (String) item.get("pathname");

            // The old thread is stopped before the fragment's reference is replaced by the new
            // one.
            if (fragment.playThread != null) {
                fragment.playThread.stopPlayback();
            }

            fragment.loadingDialog = new MusicLoadingDialog(this, fragment.getActivity());
            fragment.loadingDialog.show();

            fragment.playThread = fragment.new PlaybackThread(pathName, item);
            fragment.playThread.start();
        }

        return true;
    }
}
