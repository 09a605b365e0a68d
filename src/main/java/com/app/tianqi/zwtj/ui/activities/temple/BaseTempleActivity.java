/*
 * Plays one shared background track for the temple screens through a static MediaPlayer, picking
 * the clip by index from a resource table. Each iniBgm call releases the previous player before
 * creating the next, so every subclass sees the same single player. The static isPlay flag carries
 * the user's play or pause choice from screen to screen. Lifecycle callbacks, a home-key watcher
 * and a screen-off check pause the player, and onResume restarts it when isPlay is true. finish()
 * releases the player only if iniBgm has accepted an index on this screen.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.ui.activities.login.SmLoginActivity;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.HomeListener;

import java.util.Random;

public class BaseTempleActivity extends BaseActivity implements HomeListener.OnHomePressedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Indexes 0 to 13 map straight into this table, while index 14 is routed to WriteBookVoice
     * instead.
     */
    int[] VoiceResIds = {
            R.raw.bgm_dxbd, R.raw.bgm_gyd, R.raw.bgm_dzw, R.raw.bgm_tsd
            , R.raw.bgm_lamp, R.raw.bgm_set_free, R.raw.bgm_book,
            R.raw.bgm_love_tree, R.raw.nianfo_namoenituofo, R.raw.nianfo_namoshijiamonifo,
            R.raw.nianfo_namoguanshiyinpusa, R.raw.nianfo_namodizangwangpusa,
            R.raw.nianfo_namoyaoshifo, R.raw.nianfo_namowenshupusa};

    int[] WriteBookVoice = {
            R.raw.chaojing1, R.raw.chaojing2, R.raw.chaojing3
    };


    boolean isLoop = true;//默认循环
    // true为可以关闭
    boolean isCanFinish = false;
    private HomeListener homeListener;
    public static MediaPlayer mMediaPlayer;

    /**
     * 初始化
     */
    public void iniBgm(int index) {
        iniBgm(index, isLoop);

    }


    int index;

    /**
     * 初始化
     */
    void iniBgm(int index, boolean isLoop) {
        // 14 为抄经，随机选一段
        if (index == 14) {
            isCanFinish = true;
            this.isLoop = isLoop;
            this.index = index;
            // nextInt(3) yields 0, 1 or 2, matching the three entries of WriteBookVoice.
            int num = new Random().nextInt(3);
            // The old player is released before the static reference is replaced, so it is not
            // left holding resources.
            stopBgm();
            mMediaPlayer = MediaPlayer.create(TJApplication.getInstance(), WriteBookVoice[num]);
        } else if (index >= 0 && index < VoiceResIds.length) {
            isCanFinish = true;
            this.isLoop = isLoop;
            this.index = index;
            stopBgm();
            mMediaPlayer = MediaPlayer.create(TJApplication.getInstance(), VoiceResIds[index]);
        } else {
            // An index such as -1 or 15 leaves the current player, loop flag and isCanFinish
            // untouched.
            return;
        }

        mMediaPlayer.setLooping(isLoop);
        // If the user has turned audio off, the track is created but stays silent until
        // setPlay(true) or onResume starts it.
        if (isPlay)
            mMediaPlayer.start();
    }


    public static void SetPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    private PowerManager mPowerManager;

    @Override
    protected void iniView() {
        super.iniView();
        if (homeListener == null) {
            homeListener = new HomeListener(this);
            homeListener.setOnHomePressedListener(this);
            homeListener.startWatch();
            mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        }
    }

    /**
     * Callers must have created a player through iniBgm first, because this dereferences
     * mMediaPlayer directly.
     */
    public void setLoop(boolean loop) {
        isLoop = loop;
        mMediaPlayer.setLooping(isLoop);
    }

    /**
     * This flag is static so the user's choice survives moving between temple screens and into
     * onResume.
     */
    static boolean isPlay = true;

    public void setPlay(boolean play) {
        isPlay = play;
        if (isPlay && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (!isPlay && mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void setPlayStop(boolean play) {
        setPlay(play);
    }


    @Override
    public void onHomePressed() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer != null)
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
        }
    }

    @Override
    public void onMenuPressed() {

    }

    @Override
    protected void onPause() {
        // Playback pauses only when the screen is off, so an ordinary hand-off to another screen
        // keeps the music going.
        if (mPowerManager != null && !mPowerManager.isScreenOn()) {
            if (mMediaPlayer != null)
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
        }
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Playback pauses when the login screen is on top or the app has left the foreground,
        // while a move between the app's own screens keeps playing.
        if (TJApplication.TopActivity instanceof SmLoginActivity
                || !CommonUtil.isRunningForeground(this)) {
            if (mMediaPlayer != null)
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
        }
        super.onStop();
    }


    @Override
    protected void onResume() {
        if (isPlay) {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        }
        super.onResume();
    }

    @Override
    public void finish() {
        stopHomeLis();
        // A screen that never accepted a track finishes without touching the shared player, which
        // another screen may still be using.
        if (!isCanFinish) {
            super.finish();
        } else {
            stopBgm();
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish() (rotation, reclaim) stops its home watcher here.
        stopHomeLis();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    void stopBgm() {
        if (mMediaPlayer != null) {
            // pause and stop are called only on a playing player, then reset and release always
            // follow.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            // Clearing the reference lets the null checks elsewhere treat the player as gone.
            mMediaPlayer = null;
        }
    }

    void stopHomeLis() {
        if (homeListener != null) {
            homeListener.stopWatch();
            homeListener = null;
        }

    }
}
