/*
 * Plays one audio URL at a time through a MediaPlayer. playUrl releases any previous player and
 * prepares the new one asynchronously, and onPrepared then starts it. Completion reports 0 to the
 * listener, and any error, whether in setup or from the player, reports 1. Both reports come after
 * the player is released, so isPlaying is already false when the listener runs.
 */
package com.app.tianqi.zwtj.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放网络音频
 */
public class OnlineVoicePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private MediaPlayer mMediaPlayer;
    private String mUrl = "";
    private onVoiceListener mListener;

    public void setOnVoiceListener(onVoiceListener listener) {
        mListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    public void playUrl(String url) {
        // Releasing first keeps at most one player alive, so a new URL cuts off the sound that is
        // playing.
        stop();
        mUrl = url;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("播放失败：" + url);
            finish(1);
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish(0);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finish(1);
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion and report a second result.
        return true;
    }

    /**
     * type：0 播放完，1 出错
     */
    private void finish(int type) {
        stop();
        if (mListener != null) {
            mListener.onResult(type);
        }
    }

    public interface onVoiceListener {
        void onResult(int type);
    }
}
