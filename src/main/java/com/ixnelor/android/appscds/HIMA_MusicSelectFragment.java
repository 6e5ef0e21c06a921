/*
 * Runs the music page on the image page's list, filter and sort code, but loads music entries and
 * installs its own long-click listener and handler. PlaybackThread plays one file on a background
 * thread with the music stream at half its maximum volume, then restores the previous volume. It
 * reports back through the handler with arg1 1 on completion and 2 on failure. The handler is
 * created in setupListeners, so playback results have nowhere to go before the view is set up.
 */
package com.ixnelor.android.appscds;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class HIMA_MusicSelectFragment extends HIMA_ImageSelectFragment {


    PlaybackThread playThread;
    ActionDialog loadingDialog;
    private Handler handler;
    

    class PlaybackThread extends Thread {
        /**
         * Written by run and read by stopPlayback from another thread.
         */
        private MediaPlayer player;

        PlaybackThread(String path, Map<String, Object> item) {
            this.path = path;
            this.item = item;
        }

        @Override
        public void run() {
            AudioManager mAudioManager = null;
            // -1 marks that the volume was never read, so the catch block skips restoring it.
            int originalVolume = -1;
            try {
                this.player = new MediaPlayer();
                mAudioManager = (AudioManager) HIMA_MusicSelectFragment.this.getActivity().getSystemService(android.content.Context.AUDIO_SERVICE);
                originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Integer half of the maximum, e.g. 15 gives 7. The old volume is put back after
                // playback, or when it fails.
                mAudioManager.setStreamVolume(//调节音量
                    AudioManager.STREAM_MUSIC,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                    0
                );
                player.setDataSource(this.path);
                player.prepare();
                player.start();
                // Polls every 10 ms. When stopPlayback stops the player, isPlaying turns false,
                // and release, the volume restore and the arg1 1 message follow as for a normal
                // end.
                while (this.player.isPlaying()){
                    Thread.sleep(10);
                }
                player.release();

                mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    originalVolume,
                    0
                );

                Message msg = new Message();
                msg.arg1 = 1;
                // The message is sent from this thread and delivered on the thread that created
                // the handler, which is the main thread because setupListeners runs from
                // onActivityCreated.
                HIMA_MusicSelectFragment.this.handler.sendMessage(msg);
            } catch (Throwable e) {
                // Any Throwable lands here, including an interrupted sleep or a bad data source.
                if (player != null) {
                    player.release();
                }
                if (originalVolume >= 0) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                }
                Message msg = new Message();
                msg.arg1 = 2;
                HIMA_MusicSelectFragment.this.handler.sendMessage(msg);
            }
        }

        public void stopPlayback() {
            // Errors from stop are swallowed, for example when the player is not yet prepared.
            if(player != null){
                try {
                    player.stop();
                } catch (Throwable e) {

                }
            }
        }

        private String path;
        private Map<String, Object> item;
    }

    @Override
    protected void setupListeners() {
        // The handler is created here, after listView is set, together with the long-click
        // listener that uses this fragment.
        this.handler = new MusicHandler(this);
        this.listView.setOnItemLongClickListener(
            new MusicItemLongClickListener(this)
        );
    }

    @Override
    protected HIMA_FileImageLoadType getLoadType() {
        return HIMA_FileImageLoadType.MUSIC;
    }
}
