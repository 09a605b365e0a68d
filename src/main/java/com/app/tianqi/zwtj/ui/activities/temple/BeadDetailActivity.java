/*
 * Runs a bead-counting screen. Each tap on the bead image plays a frame animation, vibrates and,
 * if enabled, plays a chant sound; 150 ms later the session count goes up by one. Requests go
 * through mNetUtil with an integer tag, and onResponse branches on it: 0 loads today's and total
 * counts, 1 saves unsaved taps, 2 loads the bead list, and 3 buys a bead and then reloads the
 * list. this_time_num minus cache_time_num is the number of taps not yet saved. That difference is
 * uploaded when the user opens the ranking or confirms leaving with back. setReSetView rebuilds
 * the whole control area for one hand and flips info, so each call swaps sides.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.BeadEntry;
import com.app.tianqi.zwtj.models.BeadListEntry;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog;
import com.app.tianqi.zwtj.ui.widgets.BeadImageView;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BeadDetailActivity extends BaseTempleActivity implements BuyDialog.CustomBuyDialogLisTener {
    private BeadImageView beadView;
    private ImageView musicView;
    private TextView this_bead_num;
    private TextView today_bead_num;
    private TextView all_bead_num;
    private RelativeLayout bead_rela;
    /**
     * "1" makes the next setReSetView build the right-hand layout and "2" the left-hand one. Each
     * build flips the value, so it always names the side the next swap will show.
     */
    private String info = "1";
    private LinearLayout lineMenu;
    private LinearLayout beadLine;
    private ImageView menuView;
    private ImageView exchangeView;
    private RelativeLayout.LayoutParams params1, params2, params6;
    private int bead_index = 0;
    /**
     * 0 while the bead list panel is hidden and 1 while it is shown. The menu button toggles it,
     * and isShowBeadLine reads it so a hand switch keeps the panel state.
     */
    private int is_able = 0;
    private String current_bead;
    private String all_bead;
    /**
     * Taps counted in this session; only ScrollHandler increments it.
     */
    private int this_time_num = 0;
    /**
     * The part of this_time_num already saved on the server. The tag 1 response advances it by the
     * "num" that request sent.
     */
    private int cache_time_num = 0;
    private String id;
    /**
     * Only "1" is checked, in the tag 1 response, where it finishes the screen after a save. The
     * back dialog sets "1" and the ranking button sets "2".
     */
    private String action = "0";
    private ListView bead_listview;
    private BeadAdapter beadAdapter;
    private BuyDialog mBuyDialog;

    private List<BeadListEntry.ContentBean> mList = new ArrayList<>();
    /**
     * Index into mList of the selected bead. It starts at 2, so the first list load shows the bead
     * whose id is in the third item.
     */
    private int position = 2;
    /**
     * 待购的念珠，买成功后才成为 position
     */
    private int buyPosition;
    private Vibrator vibrator;
    private String name;
    private AnimationDrawable animationDrawable;
    private MediaPlayer mNianfoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bead_detail_layout);
        // Used by BeadListListener to start the tap vibration and by ScrollHandler to cancel it.
        vibrator = (Vibrator)getSystemService(this.VIBRATOR_SERVICE);
        initView();
        postProData();
    }

    private void postProData(){
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        // Tag 2: the response replaces mList and refreshes the bead list panel.
        NetPackageParams packageParams = new NetPackageParams(Config.Url.UrlBeadsshop,param,2);
        mNetUtil.loadDataPost(packageParams,this);
    }

    private void initView() {
        mBuyDialog = new BuyDialog(this);
        mBuyDialog.setmDialogLisTener(this);
        // The chain of equals calls below needs this extra, so the starting intent must carry
        // "id".
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        setTitle(name);
        // Created once and released in onDestroy. BeadListListener ignores taps while it is
        // playing, so with sound on, taps are paced by the clip.
        mNianfoPlayer = MediaPlayer.create(this,R.raw.nianfo);

        bead_rela = findViewById(R.id.bead_rela);
        this_bead_num = findViewById(R.id.this_bead_num);
        today_bead_num = findViewById(R.id.today_bead_num);
        all_bead_num = findViewById(R.id.all_bead_num);
        // Must run after bead_rela is found, because it fills that layout. info starts at "1", so
        // the first build is the right-hand layout.
        setReSetView();
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("排行榜");
        mTitleHelper.getmRightTv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upload only when new taps exist since the last upload. The cache is advanced
                // when the save succeeds, so taps of a failed save are sent again.
                if (this_time_num - cache_time_num > 0) {
                    postData();
                }
                // This value does not match the "1" checked in onResponse, so a save started here
                // never closes this screen.
                action = "2";
                Intent intent = new Intent(BeadDetailActivity.this, BeadRankActivity.class);
                intent.putExtra("id", id);
                BeadDetailActivity.this.startActivity(intent);
            }
        });

        // Ids "1" to "6" pass the id plus 7 to iniBgm; for example, id "3" passes 10. Any other id
        // makes no iniBgm call.
        if (id.equals("1")) {
            iniBgm(8);
        }else if (id.equals("2")) {
            iniBgm(9);
        }else if (id.equals("3")) {
            iniBgm(10);
        }else if (id.equals("4")) {
            iniBgm(11);
        }else if (id.equals("5")) {
            iniBgm(12);
        }else if (id.equals("6")) {
            iniBgm(13);
        }

    }

    /**
     * Tag 0: the response writes today's and total counts into the two text views. onResume calls
     * this, so the counts refresh each time the screen returns, for example from the ranking.
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        NetPackageParams packageParams = new NetPackageParams(Config.Url.UrlBeadNum, param, 0);
        mNetUtil.loadDataPost(packageParams, this);

    }

    /**
     * Type 1 applies the stored "music_bead" flag, which defaults to false when absent, to the
     * icon and to playback. Type 2 flips the flag, applies the new state and stores it. For
     * example, with the flag true, type 2 shows music_off, stops playback and stores false.
     */
    public void isMusicPlay(int type) {
        if (type == 1) {
            if (mAppSharedper.getBoolean("music_bead", false)) {
                musicView.setImageResource(R.drawable.music);
                setPlayStop(true);
            } else {
                musicView.setImageResource(R.drawable.music_off);
                setPlayStop(false);
            }
        } else if (type == 2) {
            if (mAppSharedper.getBoolean("music_bead", false)) {
                musicView.setImageResource(R.drawable.music_off);
                setPlayStop(false);
                mAppSharedper.putBoolean("music_bead", false);
            } else {
                musicView.setImageResource(R.drawable.music);
                setPlayStop(true);
                mAppSharedper.putBoolean("music_bead", true);
            }
        }
    }

    /**
     * Both branches build the same four views and differ only in side: the right-hand branch puts
     * the menu on the right and the bead on the left, and the left-hand branch mirrors that. Every
     * call replaces musicView, beadLine, bead_listview, beadAdapter, menuView, exchangeView and
     * beadView, so these fields always point to the newest views.
     */
    public void setReSetView() {
        if (info.equals("1")) {// 右手边
            // Clearing first keeps views from piling up across swaps; all listeners are attached
            // again below.
            bead_rela.removeAllViews();

            musicView = new ImageView(this);
            params1 = new RelativeLayout.LayoutParams(DipUtil.dip2px(this, 36), DipUtil.dip2px(this, 36));
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.topMargin = DipUtil.dip2px(this, 12);
            params1.rightMargin = DipUtil.dip2px(this, 12);
            musicView.setImageResource(R.drawable.music);
            musicView.setLayoutParams(params1);
            bead_rela.addView(musicView);
            musicView.setOnClickListener(new MusicOnclickListener());
            // Overrides the icon set just above with the one the stored flag selects.
            isMusicPlay(1);

            lineMenu = new LinearLayout(this);
            params2 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dip62), LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.bottomMargin = DipUtil.dip2px(this, 70);
            params2.rightMargin = DipUtil.dip2px(this, 15);
            lineMenu.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            lineMenu.setOrientation(LinearLayout.VERTICAL);
            lineMenu.setLayoutParams(params2);

            beadLine = new LinearLayout(this);
            beadLine.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams beadParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dip62), LinearLayout.LayoutParams.WRAP_CONTENT);
            beadParams.bottomMargin = DipUtil.dip2px(this, 12);
            beadLine.setLayoutParams(beadParams);
            bead_listview = new ListView(this);
            beadAdapter = new BeadAdapter();
            bead_listview.setDivider(null);
            bead_listview.setAdapter(beadAdapter);
            beadLine.addView(bead_listview);
            bead_listview.setOnItemClickListener(new ChooseBeadOnItemOnclickListener());
            lineMenu.addView(beadLine);
            // Must follow the creation of beadLine. It restores the panel's hidden or shown state
            // from is_able instead of resetting it.
            isShowBeadLine();

            menuView = new ImageView(this);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(DipUtil.dip2px(this, 40), DipUtil.dip2px(this, 40));
            params4.bottomMargin = DipUtil.dip2px(this, 15);
            menuView.setLayoutParams(params4);
            menuView.setImageResource(R.drawable.bead_next);
            lineMenu.addView(menuView);
            menuView.setOnClickListener(new MenuOnclickListener());

            exchangeView = new ImageView(this);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(DipUtil.dip2px(this, 40), DipUtil.dip2px(this, 40));
            exchangeView.setLayoutParams(params5);
            exchangeView.setImageResource(R.drawable.bead_side);
            lineMenu.addView(exchangeView);
            bead_rela.addView(lineMenu);
            exchangeView.setOnClickListener(new ExChangeOnClickListener());

            beadView = new BeadImageView(this);
            // The bead image is the window height minus 150 dp tall, with width in a 200:1060
            // ratio. For example, a 1920 px window at 3x density gives 1920 − 450 = 1470 px tall
            // and 1470 × 200 / 1060 = 277 px wide after integer division.
            params6 = new RelativeLayout.LayoutParams(((DipUtil.getWindowHeight(this) - DipUtil.dip2px(this, 150)) * 200) / 1060, (DipUtil.getWindowHeight(this) - DipUtil.dip2px(this, 150)));
            params6.leftMargin = DipUtil.dip2px(this, 40);
            params6.topMargin = DipUtil.dip2px(this, 20);
            params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            beadView.setScaleType(ImageView.ScaleType.FIT_XY);
            beadView.setLayoutParams(params6);
            bead_rela.addView(beadView);
            // After the list has loaded, the new beadView keeps the selected bead. Before that, it
            // falls back to id "1".
            if (mList.size() > 0) {
                bead_indexShow(mList.get(position).getId());
            } else {
                bead_indexShow("1");
            }
            // Flipped only after the build, so the next swap builds the left-hand side.
            info = "2";
        } else {// 左手边
            bead_rela.removeAllViews();

            musicView = new ImageView(this);
            params1 = new RelativeLayout.LayoutParams(DipUtil.dip2px(this, 36), DipUtil.dip2px(this, 36));
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.topMargin = DipUtil.dip2px(this, 12);
            params1.rightMargin = DipUtil.dip2px(this, 12);
            musicView.setImageResource(R.drawable.music);
            musicView.setLayoutParams(params1);
            bead_rela.addView(musicView);
            musicView.setOnClickListener(new MusicOnclickListener());
            isMusicPlay(1);

            lineMenu = new LinearLayout(this);
            params2 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dip62), LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.bottomMargin = DipUtil.dip2px(this, 70);
            params2.leftMargin = DipUtil.dip2px(this, 15);
            lineMenu.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            lineMenu.setOrientation(LinearLayout.VERTICAL);
            lineMenu.setLayoutParams(params2);


            beadLine = new LinearLayout(this);
            beadLine.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams beadParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            beadParams.bottomMargin = DipUtil.dip2px(this, 8);
            beadLine.setLayoutParams(beadParams);
            bead_listview = new ListView(this);
            beadAdapter = new BeadAdapter();
            bead_listview.setDivider(null);
            bead_listview.setAdapter(beadAdapter);
            beadLine.addView(bead_listview);
            bead_listview.setOnItemClickListener(new ChooseBeadOnItemOnclickListener());
            lineMenu.addView(beadLine);

            isShowBeadLine();

            menuView = new ImageView(this);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(DipUtil.dip2px(this, 40), DipUtil.dip2px(this, 40));
            params4.bottomMargin = DipUtil.dip2px(this, 15);
            menuView.setLayoutParams(params4);
            menuView.setImageResource(R.drawable.bead_next);
            lineMenu.addView(menuView);
            menuView.setOnClickListener(new MenuOnclickListener());

            exchangeView = new ImageView(this);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(DipUtil.dip2px(this, 40), DipUtil.dip2px(this, 40));
            exchangeView.setLayoutParams(params5);
            exchangeView.setImageResource(R.drawable.bead_side);
            lineMenu.addView(exchangeView);
            bead_rela.addView(lineMenu);
            exchangeView.setOnClickListener(new ExChangeOnClickListener());

            beadView = new BeadImageView(this);
            params6 = new RelativeLayout.LayoutParams(((DipUtil.getWindowHeight(this) - DipUtil.dip2px(this, 150)) * 200) / 1060, (DipUtil.getWindowHeight(this) - DipUtil.dip2px(this, 150)));
            params6.rightMargin = DipUtil.dip2px(this, 40);
            params6.topMargin = DipUtil.dip2px(this, 20);
            params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            beadView.setScaleType(ImageView.ScaleType.FIT_XY);
            beadView.setLayoutParams(params6);
            bead_rela.addView(beadView);
            if (mList.size() > 0) {
                bead_indexShow(mList.get(position).getId());
            } else {
                bead_indexShow("1");
            }
            // Flipped back so the next swap builds the right-hand side.
            info = "1";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the chant player created in initView.
        if (mNianfoPlayer != null) {
            mNianfoPlayer.release();
        }
    }


    /**
     * 点击事件
     */
    class BeadOnclickListener implements View.OnClickListener {
        private int index;

        public BeadOnclickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            bead_index = index;
            is_able = 0;
            beadLine.setVisibility(View.GONE);
            bead_indexShow("0");
        }
    }

    class MusicOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            isMusicPlay(2);
        }
    }

    /**
     * Toggles the bead list panel with a 200 ms animation on its y position and flips is_able.
     * When hiding, the panel is set to GONE right after the animation starts.
     */
    class MenuOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (is_able == 0) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(beadLine, "y", 151, 0);
                animator.setDuration(200);
                animator.start();
                beadLine.setVisibility(View.VISIBLE);
                is_able = 1;
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(beadLine, "y", 0, beadLine.getHeight());
                animator.setDuration(200);
                animator.start();
                beadLine.setVisibility(View.GONE);
                is_able = 0;
            }
        }
    }

    /**
     * Applies is_able to the current beadLine; setReSetView calls it after building a new panel.
     */
    public void isShowBeadLine() {
        if (is_able == 0) {
            beadLine.setVisibility(View.GONE);
        } else {
            beadLine.setVisibility(View.VISIBLE);
        }
    }

    class ChooseBeadOnItemOnclickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position1, long l) {
            // 待购的念珠先记在 buyPosition，买成功才选中，取消购买时 position 不变，换手后仍是原来的念珠
            buyPosition = position1;
            // 付费念珠：未购买时弹出购买框
            if (mList.get(position1).getIs_pay().equals("1")) {
                // is_buy "2" opens the purchase dialog and leaves position unchanged. "1" selects
                // the bead as if it were free. Any other value does nothing.
                if (mList.get(position1).getIs_buy().equals("2")) {
                    // The price from the list item goes into the confirmation text; the purchase
                    // is only sent if the user confirms in onClick.
                    mBuyDialog.setContent("您确定花费" + mList.get(position1).getPrice() + "天玉完成购买吗？");
                    mBuyDialog.setVipGone();
                    mBuyDialog.showDialog();
                }else if (mList.get(position1).getIs_buy().equals("1")){
                    position = position1;
                    bead_indexShow(mList.get(position1).getId());
                }
            } else {
                position = position1;
                bead_indexShow(mList.get(position1).getId());
            }
        }
    }

    /**
     * Reads mList on every call, so when onResponse replaces the list, notifyDataSetChanged is
     * enough to show the new items.
     */
    class BeadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position.
            convertView = LayoutInflater.from(BeadDetailActivity.this).inflate(R.layout.adapter_bead_layout, null);
            ImageView bead_image = convertView.findViewById(R.id.bead_image);
            ImageView anim_image = convertView.findViewById(R.id.anim_image);
            ImageLoadUtil.loadImg(BeadDetailActivity.this, mList.get(position).getImg_url(), bead_image);
            // Paid beads get a running animated overlay. setImageResource(0) clears the overlay on
            // free beads.
            if (mList.get(position).getIs_pay().equals("1")) {
                anim_image.setImageResource(R.drawable.anim_seat_fire);
                ((AnimationDrawable) anim_image.getDrawable()).start();
            } else {
                anim_image.setImageResource(0);
            }
            return convertView;
        }
    }


    /**
     * Only ids "1" to "3" change the drawable. Any other id leaves the previous animation and tap
     * listener in place. animationDrawable must be set here before any tap reaches
     * BeadListListener.
     */
    public void bead_indexShow(String id) {
        if (id.equals("1")) {
            beadView.setBackgroundResource(R.drawable.anim_bead);
            animationDrawable = (AnimationDrawable) beadView.getBackground();
            beadView.setAppOnBeadListener(new BeadListListener());
        }else if(id.equals("2")) {
            beadView.setBackgroundResource(R.drawable.anim_bead1);
            animationDrawable = (AnimationDrawable) beadView.getBackground();
            beadView.setAppOnBeadListener(new BeadListListener());
        }else if(id.equals("3")){
            beadView.setBackgroundResource(R.drawable.anim_bead3);
            animationDrawable = (AnimationDrawable) beadView.getBackground();
            beadView.setAppOnBeadListener(new BeadListListener());
        }
    }

    /**
     * A tap is accepted only when the bead animation has stopped and the chant is not playing.
     * Taps during the 150 ms before ScrollHandler runs, or while the sound plays, are not counted.
     */
    class BeadListListener implements BeadImageView.AppOnBeadListener {
        @Override
        public void onBead() {
            if (!animationDrawable.isRunning() && !mNianfoPlayer.isPlaying()) {
                animationDrawable.start();
                long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
                // A repeat index of 2 loops the last two entries (100 ms off, 400 ms on) until
                // cancelled. ScrollHandler cancels at 150 ms, so a tap gives 100 ms of pause and
                // then about 50 ms of vibration.
                vibrator.vibrate(pattern,2);
                if (mAppSharedper.getBoolean("music_bead",false)){
                    mNianfoPlayer.start();
                }
                // Each tap posts to a new handler on the UI thread. The count increases only when
                // this message is handled.
                new ScrollHandler().sendEmptyMessageDelayed(0, 150);
            }
        }
    }

    /**
     * Handles one message per accepted tap: it counts the tap, updates the session text, stops the
     * animation so the next tap can start it again, and stops the vibration.
     */
    class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            this_time_num++;
            this_bead_num.setText("本次念佛:" + this_time_num);
            animationDrawable.stop();
            vibrator.cancel();
        }
    }


    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        // Any result code other than 200 only shows the server message. No tag branch runs, so a
        // failed save leaves cache_time_num and the screen as they were.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                BeadEntry beadEntry = JsonUtil.fromJson(result, BeadEntry.class);
                today_bead_num.setText("今日念佛:" + beadEntry.getContent().getCurrent_bead());
                all_bead_num.setText("总次念佛:" + beadEntry.getContent().getAll_bead());
            }
            if (packageParams.getmTag() == 1) {
                // Adds the count this request sent, not the current difference, so taps made while
                // the request was pending stay unsaved. For example, with 10 taps and 4 saved, 6
                // is sent; if 2 more taps happen meanwhile, the cache becomes 10 and 2 remain to
                // send.
                cache_time_num += Integer.parseInt(packageParams.getParams().get("num"));
                if (action.equals("1")) {
                    finish();
                }
            }
            if (packageParams.getmTag() == 2){
                BeadListEntry beadListEntry = JsonUtil.fromJson(result,BeadListEntry.class);
                mList = beadListEntry.getContent();
                beadAdapter.notifyDataSetChanged();
                // Reapplies the selected bead, by index, to the list that just loaded.
                bead_indexShow(mList.get(position).getId());
            }
            if (packageParams.getmTag() == 3){
                // The purchase succeeded, so the bead the user asked for becomes the selection.
                // The list reload then marks it bought and shows it.
                position = buyPosition;
                postProData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no taps this session, the screen closes at once. Otherwise a confirmation dialog
        // opens.
        if (this_time_num != 0) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setContent("本次已念佛" + this_time_num + "次，是否确定退出念佛吗？");
            dialog.setVipDescAble(false);
            dialog.setCommonDialogLisTener(new CommonDialog.CommonDialogLisTener() {
                @Override
                public void onSure(int type) {
                    dialog.dismiss();
                    // Type 1 is the confirm choice. If all taps are already saved, the screen
                    // closes now; otherwise postData runs and the tag 1 response closes it because
                    // action is "1".
                    if (type == 1) {
                        action = "1";
                        if (this_time_num - cache_time_num == 0) {
                            finish();
                        } else {
                            postData();
                        }
                    }
                }
            });
            dialog.showDialog();
        } else {
            finish();
        }

    }

    /**
     * Tag 1: sends only the unsaved taps, this_time_num minus cache_time_num.
     */
    private void postData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        param.put("num", String.valueOf(this_time_num - cache_time_num));
        NetPackageParams packageParams = new NetPackageParams(Config.Url.UrlBeadSaveNum, param, 1);
        mNetUtil.loadDataPost(packageParams, this);

    }

    class ExChangeOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each click swaps the layout to the other hand.
            setReSetView();
        }
    }

    @Override
    public void onClick(int type) {
        mBuyDialog.dismiss();
        if (type == 1){
            postBuyBead();
        }
    }

    private void postBuyBead(){
        showLoadDialog();
        HashMap<String,String> params = new HashMap<String,String>();
        // Uses the bead of the last list item click that asked to buy.
        params.put("id",mList.get(buyPosition).getId());
        // Tag 3: on success the response commits buyPosition and reloads the bead list.
        NetPackageParams packageParams = new NetPackageParams(Config.Url.UrlBuybeads,params,3);
        mNetUtil.loadDataPost(packageParams,this);
    }
}
