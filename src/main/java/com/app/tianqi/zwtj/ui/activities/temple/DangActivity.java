/*
 * Runs the bell-striking screen. Each accepted tap plays a sound, shakes a background view,
 * vibrates and advances DangAnimView, and the third strike starts a request to UrlHitclock. Taps
 * are gated by a time throttle, by index (the strikes in the current round) and by isLoading.
 * isLoading stays true from the scheduled request until the reply fails or the follow-up HxDialog
 * is dismissed. A successful reply offers to dedicate the strike to friends, which leads to a
 * share dialog. Backing out partway through a round asks for confirmation first.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog;
import com.app.tianqi.zwtj.ui.dialogs.HxDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.ui.widgets.DangAnimView;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DangActivity extends BaseTempleActivity implements View.OnClickListener {
    private DangAnimView mAnimView;
    /**
     * Starts at 750 until iniData replaces it with the window width. iniView uses whatever value
     * it holds at that point.
     */
    private int mWidth = 750;

    /**
     * Index of the next strike in the round (0 to 2), the time of the last accepted tap in
     * milliseconds, and whether a request round is still pending.
     */
    int index = 0;
    long time = 0;
    boolean isLoading = false;
    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_dang);
        setTitle("福禄寿撞钟");
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("功德说明");
        mTitleHelper.getmRightTv1().setOnClickListener(this);
        mAnimView = (DangAnimView) findViewById(R.id.danganimview);
        ImageView bg1 = (ImageView) findViewById(R.id.bg1);
        bg1.getLayoutParams().width = mWidth;
        // Keeps the 750:200 aspect ratio using integer math. For example, a width of 1080 gives
        // 1080*200/750 = 288.
        bg1.getLayoutParams().height = mWidth *200/750;
    }


    @Override
    protected void iniData() {
        super.iniData();
        mWidth = DipUtil.getWindowWidth(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right1:
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "功德说明");
                intent.putExtra("url", Config.Url.UrlH5Deszhuangz);
                startActivity(intent);
                break;
        }
    }

    public synchronized void onDoneListener(View view) {
        long nowtime = System.currentTimeMillis();
        // A tap is dropped if it comes within 1500 ms of the last accepted one, if index has
        // passed 2, or while a request round is pending.
        if (nowtime-time<1500||index>2||isLoading) {
            return;
        }
        time = nowtime;

        // A new MediaPlayer is created for each strike and released when its sound ends, so
        // overlapping strikes do not share one player.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.zhuangzhong);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
        mAnimView.setmIndex(index);

        // Shakes the view by ±2 px horizontally, with 10 cycles in each 100 ms run. Two reversed
        // repeats make three runs, about 300 ms, which matches the vibration length.
        TranslateAnimation animation = new TranslateAnimation(-2, 2, 0, 0);
        animation.setInterpolator(new CycleInterpolator(10));
        animation.setDuration(100);
        animation.setRepeatCount(2);
        animation.setFillAfter(false);
        animation.setRepeatMode(Animation.REVERSE);
        findViewById(R.id.bg2).startAnimation(animation);
        ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(300);
        // On the third strike, index is not incremented. After 1500 ms the round is reset and the
        // request is sent. For example, taps at index 0 and 1 advance index to 1 and 2, and the
        // tap at index 2 schedules loadData.
        if(index ==2) {
            mAnimView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoading = true;
                    index = 0;
                    mAnimView.iniView();
                    loadData();
                }
            },1500);
        }else {
            index++;
        }
    }
    @Override
    public void onBackPressed() {
        // A non-zero index means a round was started but not finished, so the user is asked before
        // leaving.
        if (index!=0) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setContent("撞钟次数未完成，是否放弃撞钟吗？");
            dialog.setVipDescAble(false);
            dialog.setCommonDialogLisTener(new CommonDialog.CommonDialogLisTener() {
                @Override
                public void onSure(int type) {
                    dialog.dismiss();
                    // Only type 1 from the dialog leaves the screen. Any other type just closes
                    // the dialog and keeps the round.
                    if (type==1) {
                        finish();
                    }
                }
            });
            dialog.showDialog();
        }else {
            finish();
        }
    }
    @Override
    public void onBackListener(View view) {
        onBackPressed();
    }
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlHitclock, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        // A failed reply clears isLoading at once, so a new round can start.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
            isLoading = false;
        } else {
            if (packageParams.getmTag() == 0) {
                // The dialog is created once and reused. The isShowing check stops a second reply
                // from setting it up again while it is visible.
                if (hxDialog == null) {
                    hxDialog = new HxDialog(DangActivity.this);
                }
                if (!hxDialog.isShowing()) {
                    hxDialog.setHxImg(R.drawable.bg_content3);
                    hxDialog.setTitleTxt("缘主撞钟成功,是否回向给亲友");
                    hxDialog.setCommonDialogLisTener (new HxDialog.CommonDialogLisTener() {
                        @Override
                        public void onSure(int type) {
                            hxDialog.dismiss();
                            if (type == 1) {
                                showShare();
                            }
                        }
                    });
                    // Dismissal, whether from a choice or otherwise, is the only point where a
                    // successful round clears isLoading.
                    hxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            LogUtil.e("消失");
                            isLoading = false;
                        }
                    });
                    hxDialog.showDialog();
                }
            }
            if (packageParams.getmTag() == 1) {

            }

        }
    }

    /**
     * 分享撞钟页面
     */
    private void showShare() {
        // Shares the bell page with share type "5".
        String url = NetHelper.getH5Url("zhuangz.html");
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareType("5");
        dialog.setShareContent("闻钟声，菩提增", "撞钟三下，分别代表福、禄、寿。", url);
        dialog.showDialog();
    }
    HxDialog hxDialog = null;
}
