/*
 * Shows the signed-in user's own profile page. The header image, name and VIP frame come from
 * locally stored preferences, while grade, age, sex icon, star sign, zodiac, nickname badges,
 * energy tags and up to five saved friends come from a POST sent on every onResume. iniView caches
 * the friend slot layouts in mFriendLlys and gives each one a click handler. onResponse later
 * fills those slots and stores each friend's id in the slot's tag, which the handler reads to open
 * that friend's profile. The remaining public methods open the message board, the VIP web page,
 * saved friends and KechienCircleActivity.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.PersionMeEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.temple.KechienCircleActivity;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的主页界面
 */
public class PersionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Up to five friend slot layouts taken from friend_lly's children in iniView and refilled by
     * each onResponse instead of being rebuilt.
     */
    private LinearLayout[] mFriendLlys;
    private View liuyan_empty;
    private TagContainerLayout mTagContainView;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_persion);
        setTitle("我的主页");
    }

    @Override
    protected void iniView() {
        super.iniView();
        mTagContainView = (TagContainerLayout) findViewById(R.id.tag_view);
        liuyan_empty = findViewById(R.id.liuyan_empty);
        findViewById(R.id.header_content_view);
        // The header image and frame are squared to fractions of mWidth on a 750 scale; with
        // mWidth 1080 the avatar is 1080*150/750 = 216 and the frame area 1080*207/750 = 298.
        DipUtil.setViewWidthHeightSame(findViewById(R.id.iv_header), mWidth * 150 / 750);
        DipUtil.setViewWidthHeightSame(findViewById(R.id.header_header_view), mWidth * 207 / 750);
        ImageLoadUtil.loadCircleImg(this, mUserSharedper.getString("headicon", ""), (ImageView) findViewById(R.id.iv_header));
        setTv(R.id.tv_name, mUserSharedper.getString("username", ""));
        // INVISIBLE rather than GONE keeps the frame's space in the layout when the user is not a
        // VIP.
        if(mUserSharedper.isVipApp()){
            findViewById(R.id.iv_header_frame).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.iv_header_frame).setVisibility(View.INVISIBLE);
        }

        mFriendLlys = new LinearLayout[5];
        LinearLayout lly = (LinearLayout) findViewById(R.id.friend_lly);
        for (int i = 0; i < lly.getChildCount(); i++) {
            mFriendLlys[i] = (LinearLayout) lly.getChildAt(i);
            mFriendLlys[i].setClickable(true);
            // The click reads the friend id that onResponse stores in this slot's tag and opens
            // that user's profile.
            mFriendLlys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = (String) view.getTag();
                    Intent intent = new Intent(PersionActivity.this, PersionOtherActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 拉取数据
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // No parameters are sent; tag 0 marks the reply for onResponse.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddUserpersioninfo, param, 0), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refetches the page each time it returns to the foreground, not
        // only on first creation.
        loadData();
    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    /**
     * Opens the message board list with the current user's own uid.
     */
    public void onCheckListener(View view) {
        Intent intent = new Intent(this, LiuyanListActivity.class);
        intent.putExtra("id", mUserSharedper.getUid());
        startActivity(intent);
    }

    public void onClickItem1(View view) {
        // Opens the VIP H5 page in WebviewActivity with page type 1.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "VIP");
        intent.putExtra("url", Config.Url.UrlH5Vip);
        intent.putExtra("mPageType", 1);
        startActivity(intent);
    }

    //收藏好友
    public void onClickItem3(View view) {
        Intent intent = new Intent(this, CollectFriendActivity.class);
        startActivity(intent);
    }

    //课前圈
    public void onClickItem4(View view) {
        Intent intent = new Intent(this, KechienCircleActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResponse(String data, Call call, Response response, NetPackageParams params) {
        hideLoadDialog();
        LogUtil.e(params.getUrlFull());
        // A non-200 result only shows the server message; all views keep their previous values.
        if (NetHelper.getResultByJson(data) != 200) {
            showShortToast(NetHelper.getDescByJson(data));
        } else if (params.getmTag() == 0) {
            PersionMeEntry listEntry = JsonUtil.fromJson(data, PersionMeEntry.class);
            // Without content, nothing on the page is updated.
            if (listEntry == null || listEntry.getContent() == null) return;
            setTv(R.id.tv_lv, StrUtil.nullToStr(listEntry.getContent().getGrade()));
            setTv(R.id.age, StrUtil.nullToStr(listEntry.getContent().getAge()) + "岁");
            setTv(R.id.star, StrUtil.nullToStr(listEntry.getContent().getBirthext().getXz()));
            setTv(R.id.shuxiang, StrUtil.nullToStr(listEntry.getContent().getBirthext().getSx()));
            TextView agetv = (TextView) findViewById(R.id.age);
            Drawable drawable;
            // Sex "1" selects home_icon1_1 as the icon beside the age; any other value, including
            // null, selects home_icon1.
            if (StrUtil.nullToStr(listEntry.getContent().getSex()).equals("1")) {
                drawable = getResources().getDrawable(R.drawable.home_icon1_1);
            } else {
                drawable = getResources().getDrawable(R.drawable.home_icon1);
            }

            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            agetv.setCompoundDrawables(drawable, null, null, null);

            // The first one or two nickname entries are read as numbers, shifted to zero-based and
            // mapped through getId into StarTxtIds; for example "3" gives index 2, while "15"
            // gives 14, which getId turns into 0. No entries hide both badges, and a single entry
            // hides star2.
            if (listEntry.getContent().getNickname() != null && listEntry.getContent().getNickname().size() != 0) {
                String nick = listEntry.getContent().getNickname().get(0);
                int id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick) - 1)];
                ((ImageView) findViewById(R.id.star1)).setImageResource(id);

                if (listEntry.getContent().getNickname().size() > 1) {
                    nick = listEntry.getContent().getNickname().get(1);
                    id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick) - 1)];
                    ((ImageView) findViewById(R.id.star2)).setImageResource(id);
                    findViewById(R.id.star2).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.star2).setVisibility(View.GONE);
                }
                findViewById(R.id.star1).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.star1).setVisibility(View.GONE);
                findViewById(R.id.star2).setVisibility(View.GONE);
            }
            // Either the appvip or the vip flag equal to "1" labels the user as a VIP member.
            if (StrUtil.nullToStr(listEntry.getContent().getAppvip()).equals("1") || StrUtil.nullToStr(listEntry.getContent().getVip()).equals("1")) {
                setTv(R.id.vip_tv, "VIP会员");
            } else {
                setTv(R.id.vip_tv, "普通会员");
            }
            List<String> tags = listEntry.getContent().getEnergy();
            if (null != tags && tags.size() > 0) {
                // Each palette holds three colour ints with 0 as the middle entry; the four
                // palettes are cycled across the tags below.
                int[] d_color1 = {Color.parseColor("#feebc7"), 0, Color.parseColor("#c78d28")};//第1个
                int[] d_color2 = {Color.parseColor("#ffd5d5"), 0, Color.parseColor("#ef7070")};//第2个
                int[] d_color3 = {Color.parseColor("#cfe7ff"), 0, Color.parseColor("#55779a")};//第3个
                int[] d_color4 = {Color.parseColor("#f5deff"), 0, Color.parseColor("#8c6d99")};//第4个

                List<int[]> colors = new ArrayList<>();
                List<int[]> colorsused = new ArrayList<>();
                colors.add(d_color1);
                colors.add(d_color2);
                colors.add(d_color3);
                colors.add(d_color4);
                // Tags take the four palettes in turn by position modulo 4; with six tags they get
                // palettes 1, 2, 3, 4, 1, 2.
                for (int ii = 0; ii < tags.size(); ii++) {
                    colorsused.add(ii, colors.get(ii % 4));
                }
                mTagContainView.setVisibility(View.VISIBLE);
                mTagContainView.setTags(tags, colorsused);
            } else {
                mTagContainView.setVisibility(View.GONE);
            }
            List<PersionMeEntry.ContentBean.CollectBean> collectbean = listEntry.getContent().getCollect();
            if (collectbean != null) {
                LinearLayout friend_lly = (LinearLayout) findViewById(R.id.friend_lly);
                LinearLayout friend_empty = (LinearLayout) findViewById(R.id.friend_empty);
                // An empty saved list swaps the friend row for friend_empty; a null list does the
                // same in the else branch below.
                if (collectbean.size() == 0) {
                    friend_lly.setVisibility(View.GONE);
                    friend_empty.setVisibility(View.VISIBLE);
                } else {
                    friend_lly.setVisibility(View.VISIBLE);
                    friend_empty.setVisibility(View.GONE);
                }
                for (int i = 0; i < mFriendLlys.length; i++) {
                    // Slots past the end of the list become INVISIBLE, which keeps their width so
                    // the filled slots stay in place; with two friends, slots 0 and 1 show and
                    // slots 2 to 4 are hidden.
                    if (collectbean.size() <= i) {
                        mFriendLlys[i].setVisibility(View.INVISIBLE);
                    } else {
                        mFriendLlys[i].setVisibility(View.VISIBLE);
                        ImageView imageview = (ImageView) mFriendLlys[i].getChildAt(0);
                        TextView textview = (TextView) mFriendLlys[i].getChildAt(1);
                        ImageLoadUtil.loadCircleImg(this, StrUtil.nullToStr(collectbean.get(i).getHeadicon()), imageview);
                        textview.setText(StrUtil.nullToStr(collectbean.get(i).getUsername()));
                        // The friend id stored here is what the slot's click handler sends to
                        // PersionOtherActivity.
                        mFriendLlys[i].setTag(StrUtil.nullToStr(collectbean.get(i).getId()));
                    }
                }
            } else {
                LinearLayout friend_lly = (LinearLayout) findViewById(R.id.friend_lly);
                LinearLayout friend_empty = (LinearLayout) findViewById(R.id.friend_empty);
                friend_lly.setVisibility(View.GONE);
                friend_empty.setVisibility(View.VISIBLE);
                for (int i = 0; i < mFriendLlys.length; i++) {
                    mFriendLlys[i].setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * Clamps a zero-based star index to 0 when it falls outside 0 to 13, so any value outside that
     * range falls back to the first entry of StarTxtIds.
     */
    private int getId(int i) {
        if (i < 0 || i >= 14) {
            return 0;
        }
        return i;
    }
}
