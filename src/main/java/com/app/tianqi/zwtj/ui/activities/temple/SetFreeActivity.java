/*
 * Runs the release pond screen: it starts a looping animation, plays background music that the
 * user can switch on and off, and opens the store screen to pick an item to release. The store
 * returns an item id and name. The id selects which release animation and sound to play. When the
 * animation's total frame time has passed, the sound is released, the animation is hidden, and a
 * dedication dialog appears. That dialog can lead on to a share dialog whose page is built from
 * the item name. All view sizes scale from mWidth.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.dialogs.HxDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.utils.DipUtil;

import java.util.HashMap;
import java.util.Map;

public class SetFreeActivity extends BaseTempleActivity implements View.OnClickListener {
    private ImageView mAnimPqIv, mAnimFsIv, mAnimFsIv1;
    private Map<String, Integer> mAnimRes;
    private ImageView mBgIv1, mBgIv2, mBgIv3;
    private Handler mTimeGoneHandler;
    /**
     * Design width that the size ratios below are based on. iniData replaces it with the window
     * width, so the sizes in iniView use whichever value the field holds when iniView runs.
     */
    private int mWidth = 750;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_set_free);
        setTitle("放生池");
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("功德说明");
        mTitleHelper.getmRightTv1().setOnClickListener(this);
        mAnimPqIv = (ImageView) findViewById(R.id.anim_pq);
        mAnimFsIv = (ImageView) findViewById(R.id.anim_fs);
        mAnimFsIv1 = (ImageView) findViewById(R.id.anim_fs_1);
        // Keeps the 750:1062 design aspect ratio with integer division: width 1080 gives height
        // 1080*1062/750 = 1529 (1529.28 truncated).
        mAnimFsIv1.getLayoutParams().width = mWidth;
        mAnimFsIv1.getLayoutParams().height = mWidth * 1062 / 750;
        mBgIv1 = (ImageView) findViewById(R.id.bg1);
        mBgIv2 = (ImageView) findViewById(R.id.bg2);
        mBgIv3 = (ImageView) findViewById(R.id.bg3);
        // The three background strips use the same scaling with design heights 179, 1026 and 270.
        // At width 1080 the first is 1080*179/750 = 257.
        mBgIv1.getLayoutParams().width = mWidth;
        mBgIv1.getLayoutParams().height = mWidth * 179 / 750;
        mBgIv2.getLayoutParams().width = mWidth;
        mBgIv2.getLayoutParams().height = mWidth * 1026 / 750;
        mBgIv3.getLayoutParams().width = mWidth;
        mBgIv3.getLayoutParams().height = mWidth * 270 / 750;
        // The layout's drawable for anim_pq must be an AnimationDrawable, or this cast throws.
        AnimationDrawable mDrawable = (AnimationDrawable) mAnimPqIv.getDrawable();
        mDrawable.start();
        // The preference defaults to true, so music plays on the first visit. The button's
        // selected state mirrors the stored value from here on.
        boolean MusicSetfree = mUserSharedper.getBoolean("music_setfree", true);
        setPlay(MusicSetfree);
        findViewById(R.id.music_iv).setSelected(MusicSetfree);
        findViewById(R.id.music_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state first, then saves it and applies it, so the view, the
                // preference and playback all follow the same value.
                v.setSelected(!v.isSelected());
                mUserSharedper.putBoolean("music_setfree", v.isSelected());
                setPlay(v.isSelected());
            }
        });
        iniBgm(5);
    }

    @Override
    protected void iniData() {
        super.iniData();
        mWidth = DipUtil.getWindowWidth(SetFreeActivity.this);
        mAnimRes = new HashMap<>();
        // The keys are item ids returned by the store screen, and each maps to its release
        // animation. Id "146" is not in the map because onActivityResult handles it in its own
        // branch.
        mAnimRes.put("5", R.drawable.anim_fsc_fs_wl);
        mAnimRes.put("30", R.drawable.anim_fsc_fs_ly);
        mAnimRes.put("31", R.drawable.anim_fsc_fs_dhly);
        mAnimRes.put("32", R.drawable.anim_fsc_fs_qcjl);
        mAnimRes.put("33", R.drawable.anim_fsc_fs_cg);
        mAnimRes.put("34", R.drawable.anim_fsc_fs_jqg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right1: {
                Intent intent = new Intent(SetFreeActivity.this, WebviewActivity.class);
                intent.putExtra("title", "功德说明");
                intent.putExtra("url", Config.Url.UrlH5_SetFree);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The public method with a single View parameter fits an XML android:onClick handler. Request
     * code 0 is the one onActivityResult checks for.
     */
    public void onFsListener(View view) {
        Intent intent = new Intent(SetFreeActivity.this, SetFreeStoreActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            // The id and name extras are the ones SetFreeStoreActivity puts on its result intent
            // after a successful purchase.
            String id = data.getStringExtra("id");
            final String name = data.getStringExtra("name");
            // Id "146" uses the separately sized full-height view mAnimFsIv1 and its own sound.
            // Every other id goes through the mAnimRes lookup.
            if (id.equals("146")) {
                mAnimFsIv1.setImageResource(R.drawable.anim_fsc_fs_gezi);
                mAnimFsIv1.setVisibility(View.VISIBLE);
                AnimationDrawable mDrawable = (AnimationDrawable) mAnimFsIv1.getDrawable();
                mDrawable.start();
                int duration = 0;
                // The sum of all frame durations is the length of one pass of the animation. For
                // example, 20 frames of 100 ms give 2000 ms, which is the delay before cleanup.
                for (int i = 0; i < mDrawable.getNumberOfFrames(); i++) {
                    duration += mDrawable.getDuration(i);
                }
                final MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.gezi);
                mediaPlayer.start();

                // Each result creates a new Handler and overwrites the field. Earlier callbacks
                // that are still queued will still run.
                mTimeGoneHandler = new Handler();
                mTimeGoneHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The player is stopped and released before the finishing check, so it is
                        // freed even when the activity is closing.
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        if (SetFreeActivity.this.isFinishing() || SetFreeActivity.this == null)
                            return;
                        mAnimFsIv1.setVisibility(View.GONE);
                        showHxDialog(name);
                    }
                }, duration);

            } else {
                // The Integer from the map is unboxed, so id must be one of mAnimRes's keys. A
                // missing key would throw here.
                int animResId = mAnimRes.get(id);
                mAnimFsIv.setImageResource(animResId);
                mAnimFsIv.setVisibility(View.VISIBLE);
                AnimationDrawable mDrawable = (AnimationDrawable) mAnimFsIv.getDrawable();
                mDrawable.start();
                int duration = 0;
                for (int i = 0; i < mDrawable.getNumberOfFrames(); i++) {
                    duration += mDrawable.getDuration(i);
                }
                final MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.voice_set_free);
                mediaPlayer.start();

                mTimeGoneHandler = new Handler();
                mTimeGoneHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        if (SetFreeActivity.this.isFinishing() || SetFreeActivity.this == null)
                            return;
                        mAnimFsIv.setVisibility(View.GONE);
                        showHxDialog(name);
                    }
                }, duration);
            }
        }
    }

    /**
     * A listener type of 1 means the user chose to share. Any other type only closes the dialog.
     */
    private void showHxDialog(final String name) {
        final HxDialog dialog = new HxDialog(SetFreeActivity.this);
        dialog.setTitleTxt("缘主放生成功，可以回向给亲友~");
        dialog.setHxImg(R.drawable.bg_content2);
        dialog.setCommonDialogLisTener(new HxDialog.CommonDialogLisTener() {
            @Override
            public void onSure(int type) {
                dialog.dismiss();
                if (type == 1) {
                    showShare(name);
                }
            }
        });
        dialog.showDialog();
    }

    private void showShare(String name) {
        // The released item's name is passed to NetHelper.getH5Url, so the shared page is built
        // for that item.
        String url = NetHelper.getH5Url("fangs.html", "a", name);
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareType("4");
        dialog.setShareContent("在线放生，功德无量", "愿以此功德，普及一切。我等与众生，共成佛道！您每天来这里放生，功德无量！", url);
        dialog.showDialog();
    }

    /**
     * Opens the ranking screen without expecting a result.
     */
    public void onPwListener(View view) {
        Intent intent = new Intent(SetFreeActivity.this, SetFreeRankActivity.class);
        startActivity(intent);
    }
}
