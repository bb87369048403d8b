/*
 * Plays one audio track at a time from a MusicBean's MP3 URL, using one MediaPlayer that all
 * instances share through a static field. The player is created on construction or on demand in
 * play, reset before each new source, and prepared asynchronously, so playback starts in the
 * prepared callback. When a track completes, or onDestroy runs, the player is stopped, released
 * and set to null, and the next play creates a new one; onStop only stops it, and the reset in
 * play makes it usable again.
 */
package com.hx.health.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.hx.health.bean.MusicBean;

public class MusicUtil {
    /**
     * Static, so onDestroy on any instance releases the player for all of them.
     */
    private static MediaPlayer mediaPlayer;
    private Context mContext;

    public MusicUtil(Context mContext) {
        this.mContext = mContext;
        if (mediaPlayer == null) {
            this.initMusic();
        }

    }

    private void initMusic() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(3);
        }

    }

    public void play(MusicBean musicBean) {
        try {
            // The player is released after each completed track
            if (mediaPlayer == null) {
                this.initMusic();
            }
            mediaPlayer.reset();
            String path = musicBean.getMp3Url();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    Toast.makeText(MusicUtil.this.mContext, "播放错误！", 0).show();
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    MusicUtil.this.onDestroy();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.mContext, "播放错误！", 0).show();
        }

    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    public void onStop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

    }
}
