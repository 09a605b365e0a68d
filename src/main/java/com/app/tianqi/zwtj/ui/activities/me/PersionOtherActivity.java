/*
 * Shows another user's profile, chosen by the "id" intent extra, and reloads it from the server on
 * every resume. It fills in level, age, zodiac, avatar, match stars, nickname badges and VIP
 * state. Two POST requests share one onResponse and are told apart by tag: 0 loads the profile and
 * 1 toggles collecting the user. The collect button's selected flag is both what the user sees and
 * what decides the next toggle request, and it changes only after a successful response.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.PersionOtherEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 他人界面
 */
public class PersionOtherActivity extends BaseActivity implements View.OnClickListener {

    private View liuyan_empty;
    /**
     * The other user's id, sent as otheruid in both requests and passed on to the message screens;
     * getStringExtra returns null if the extra is absent.
     */
    private String mId = "";
    /**
     * Collect toggle whose selected flag means the user is already collected.
     */
    private TextView mTvCol;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_persion_other);
        setTitle("个人主页");
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("我的主页");
        mTitleHelper.getmRightTv1().setOnClickListener(this);
        mId = getIntent().getStringExtra("id");

    }

    @Override
    protected void iniView() {
        super.iniView();
        mTvCol = (TextView) findViewById(R.id.tv_collect);
        // Stays hidden until a profile response sets its selected state, so a tap cannot send a
        // request type before the server state is known.
        mTvCol.setVisibility(View.GONE);
        liuyan_empty = findViewById(R.id.liuyan_empty);

        // Sizes are scaled from a 750-unit design width, with integer division: for mWidth 1080
        // the avatar is 1080*150/750 = 216 and the frame 1080*207/750 = 298.
        DipUtil.setViewWidthHeightSame(findViewById(R.id.iv_header), mWidth * 150 / 750);
        DipUtil.setViewWidthHeightSame(findViewById(R.id.iv_header_frame), mWidth * 207 / 750);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the collect and VIP state after returning from the
        // message or own-profile screens.
        loadData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_title_right1:
                Intent intent = new Intent(this, PersionActivity.class);
                // CLEAR_TOP brings an existing PersionActivity forward and removes the activities
                // above it. The following calls also finish these screens through the
                // application's activity registry.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                TJApplication.getInstance().FinishActivityByClass(PersionOtherActivity.class);
                TJApplication.getInstance().FinishActivityByClass(LiuyanListActivity.class);
                TJApplication.getInstance().FinishActivityByClass(LiuyanActivity.class);
                TJApplication.getInstance().FinishActivityByClass(CollectFriendActivity.class);
                break;
        }

    }

    /**
     * 查看留言（打开留言板列表）
     */
    public void onCheckListener(View v) {
        Intent intent = new Intent(PersionOtherActivity.this, LiuyanListActivity.class);
        intent.putExtra("id", mId);
        startActivity(intent);
    }

    /**
     * VIP特权
     */
    public void onClickItem1(View v) {
        Intent intent = new Intent(PersionOtherActivity.this, WebviewActivity.class);
        intent.putExtra("title", "VIP");
        intent.putExtra("url", Config.Url.UrlH5Vip);
        intent.putExtra("mPageType", 1);
        startActivity(intent);
    }

    /**
     * Toggles collecting this user. The request type is taken from the button's current selected
     * state.
     */
    public void onClickItem3(View v) {
        loadDataCol();


    }

    /**
     * 打开留言
     */
    public void onDoneListener(View v) {
        Intent intent = new Intent(PersionOtherActivity.this, LiuyanActivity.class);
        intent.putExtra("id", mId);
        startActivity(intent);
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("otheruid", mId);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddPersioninfo, para, 0), this);
    }

    private void loadDataCol() {
        showLoadDialog();
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("otheruid", mId);
        // Already collected sends type 2, otherwise type 1. The button is not flipped here but
        // only after a 200 response.
        if (mTvCol.isSelected())
            para.put("type", "2");
        else
            para.put("type", "1");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddCollectuser, para, 1), this);
    }


    @Override
    public void onResponse(String content, Call call, Response response, NetPackageParams packageParams) {
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // Any result other than 200 shows the server's description and stops, so a failed toggle
        // leaves the collect button unchanged.
        if (NetHelper.getResultByJson(content) != 200) {
            showShortToast(NetHelper.getDescByJson(content));
            return;
        }
        // Tag 0 is the profile load from loadData.
        if (packageParams.getmTag() == 0) {
            PersionOtherEntry entry = JsonUtil.fromJson(content, PersionOtherEntry.class);
            if (entry == null || entry.getContent() == null)
                return;
            setTv(R.id.tv_lv, StrUtil.nullToStr(entry.getContent().getGrade()));
            setTv(R.id.age, StrUtil.nullToStr(entry.getContent().getAge()) + "岁");
            setTv(R.id.star, StrUtil.nullToStr(entry.getContent().getBirthext().getXz()));
            setTv(R.id.shuxiang, StrUtil.nullToStr(entry.getContent().getBirthext().getSx()));
            ImageLoadUtil.loadCircleImg(PersionOtherActivity.this, StrUtil.nullToStr(entry.getContent().getHeadicon()), ((ImageView) findViewById(R.id.iv_header)));
            setTv(R.id.tv_name, StrUtil.nullToStr(entry.getContent().getUsername()));
            Drawable dr = null;
            TextView agetv = (TextView) findViewById(R.id.age);
            // Sex "1" picks home_icon1_1; any other value, including a missing one, picks
            // home_icon1.
            if (StrUtil.nullToStr(entry.getContent().getSex()).equals("1"))
                dr = getResources().getDrawable(R.drawable.home_icon1_1);
            else
                dr = getResources().getDrawable(R.drawable.home_icon1);
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // to its minimum size first.
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            agetv.setCompoundDrawables(dr, null, null, null);

            //收藏
            mTvCol.setVisibility(View.VISIBLE);
            if (StrUtil.nullToStr(entry.getContent().getIs_collect()).equals("1")) {
                mTvCol.setSelected(true);
                mTvCol.setText("已收藏");
            } else {
                mTvCol.setSelected(false);
                mTvCol.setText("收藏");
            }

            if (entry.getContent().getPipei() != null) {
                setTv(R.id.tv_star, StrUtil.nullToStr(entry.getContent().getPipei().getDesc()));
                LinearLayout lly = (LinearLayout) findViewById(R.id.star_lly);
                // Shows the first count star views and hides the rest; for example, xing "3" with
                // five children shows three and hides two.
                int count = StrUtil.nullToInt(entry.getContent().getPipei().getXing());
                for (int j = 0; j < lly.getChildCount(); j++) {
                    if (j >= count) {
                        lly.getChildAt(j).setVisibility(View.GONE);
                    } else {
                        lly.getChildAt(j).setVisibility(View.VISIBLE);
                    }
                }
            }
            if (entry.getContent().getNickname() != null && !entry.getContent().getNickname().isEmpty()) {
                String nick = entry.getContent().getNickname().get(0);
                // Nickname entries are 1-based numbers. Subtracting 1 and clamping with getId
                // turns "5" into index 4, while "0" or "15" fall outside 0..13 and become index 0.
                int id = getId(StrUtil.nullToInt(nick) - 1);
                id = Config.Common.StarTxtIds[id];
                ((ImageView) findViewById(R.id.star1)).setImageResource(id);
                // The second badge shows only when there are at least two entries; any entries
                // after the second are ignored.
                if (entry.getContent().getNickname().size() > 1) {
                    nick = entry.getContent().getNickname().get(1);
                    id = getId(StrUtil.nullToInt(nick) - 1);
                    id = Config.Common.StarTxtIds[id];
                    ((ImageView) findViewById(R.id.star2)).setImageResource(id);
                    findViewById(R.id.star2).setVisibility(View.VISIBLE);
                } else
                    findViewById(R.id.star2).setVisibility(View.GONE);
                findViewById(R.id.star1).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.star1).setVisibility(View.GONE);
                findViewById(R.id.star2).setVisibility(View.GONE);
            }

            // The user counts as VIP if either appvip or vip is "1". INVISIBLE hides the frame but
            // keeps its layout space.
            if (!StrUtil.nullToStr(entry.getContent().getAppvip()).equals("1")
                    && !StrUtil.nullToStr(entry.getContent().getVip()).equals("1")) {
                findViewById(R.id.iv_header_frame).setVisibility(View.INVISIBLE);
                setTv(R.id.vip_tv, "普通会员");
            } else {
                setTv(R.id.vip_tv, "VIP会员");
                findViewById(R.id.iv_header_frame).setVisibility(View.VISIBLE);
            }
        } else if (packageParams.getmTag() == 1) {
            // Flips the button only after the server confirmed the toggle; the same selected state
            // will pick the type for the next request.
            mTvCol.setSelected(!mTvCol.isSelected());
            if (mTvCol.isSelected())
                mTvCol.setText("已收藏");
            else
                mTvCol.setText("收藏");
            // Shows the server's description in a dialog with a listener that does nothing.
            BuyDialog dialog = new BuyDialog(this);
            dialog.setContent(StrUtil.nullToStr(NetHelper.getDescByJson(content)));
            dialog.setVipDescVisible(false);
            dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                @Override
                public void onClick(int type) {

                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Maps a position to an index into StarTxtIds: values 0 to 13 pass through unchanged, and
     * anything else becomes 0.
     */
    private int getId(int position) {
        if (position < 0 || position >= 14)
            return 0;
        return position;
    }
}
