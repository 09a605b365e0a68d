/*
 * Renders the "me" tab from locally stored profile values and routes each row tap to a personal
 * screen. onCreateView finds the header views and sets this fragment as the click listener on
 * every id in ROW_IDS. showUser fills the header on each onResume and whenever the fragment is
 * shown again, choosing a logged-in or a logged-out look. onClick sends a logged-out header tap to
 * the login screen, requires login for every row except help, and then switches on the view id.
 */
package com.app.tianqi.zwtj.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.core.base.BaseV4Fragment;
import com.app.tianqi.zwtj.ui.activities.common.RechargeActivity;
import com.app.tianqi.zwtj.ui.activities.login.ChangeNameActivity;
import com.app.tianqi.zwtj.ui.activities.login.LoginAvtivity;
import com.app.tianqi.zwtj.ui.activities.login.ModifyPwAvtivity;
import com.app.tianqi.zwtj.ui.activities.me.CollectFriendActivity;
import com.app.tianqi.zwtj.ui.activities.me.CulturalScoreActivity;
import com.app.tianqi.zwtj.ui.activities.me.HelpActivity;
import com.app.tianqi.zwtj.ui.activities.me.LiuyanListActivity;
import com.app.tianqi.zwtj.ui.activities.me.MyCardActivity;
import com.app.tianqi.zwtj.ui.activities.me.PersionActivity;
import com.app.tianqi.zwtj.ui.activities.me.ShopOrderActivity;
import com.app.tianqi.zwtj.ui.activities.me.SuggestActivity;
import com.app.tianqi.zwtj.ui.activities.me.sharemoney.ShareMoneyActivity;
import com.app.tianqi.zwtj.utils.StrUtil;

/**
 * 我的：登录用户的头像、姓名、会员（取自本地保存的资料），未登录时是登录入口；下面各行进入个人功能
 */
public class MeFragment extends BaseV4Fragment implements View.OnClickListener {
    private ImageView mHeaderIv;
    private View mHeaderFrame;
    private TextView mNameTv, mVipTv, mPhoneTv, mScoreTv;
    /**
     * setOnClickListener is called on each looked-up view with no null check, so every id here
     * must exist in fragment_me_layout. Each id has a case in onClick.
     */
    private static final int[] ROW_IDS = {R.id.me_header_line, R.id.me_persion, R.id.me_order, R.id.me_card,
            R.id.me_collect, R.id.me_liuyan, R.id.me_score, R.id.me_recharge, R.id.me_share, R.id.me_name,
            R.id.me_pw, R.id.me_suggest, R.id.me_help};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_layout, null);
        mHeaderIv = (ImageView) view.findViewById(R.id.me_header);
        mHeaderFrame = view.findViewById(R.id.me_header_frame);
        mNameTv = (TextView) view.findViewById(R.id.me_name_tv);
        mVipTv = (TextView) view.findViewById(R.id.me_vip_tv);
        mPhoneTv = (TextView) view.findViewById(R.id.me_phone_tv);
        mScoreTv = (TextView) view.findViewById(R.id.me_score_tv);
        for (int id : ROW_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从登录、改名等界面回来时刷新
        showUser();
    }

    /**
     * Hide and show transactions do not pass through onResume, so the header is refreshed here
     * when the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        if (isLogin()) {
            ImageLoadUtil.loadCircleImg(getActivity(), mUserSharedper.getString("headicon", ""), mHeaderIv);
            String name = mUserSharedper.getString("username", "");
            mNameTv.setText(StrUtil.isEmpty(name) ? "未设置姓名" : name);
            // Either VIP flag counts. The frame becomes INVISIBLE rather than GONE, so it keeps
            // its space and the header does not shift between member kinds.
            boolean vip = mUserSharedper.isVipApp() || mUserSharedper.isVip();
            mHeaderFrame.setVisibility(vip ? View.VISIBLE : View.INVISIBLE);
            mVipTv.setText(vip ? "VIP会员" : "普通会员");
            // The phone number comes from the app-level store, while the other fields come from
            // the user store.
            mPhoneTv.setText(mAppSharedper.getString("phone", ""));
            mScoreTv.setText(mUserSharedper.getString("yuanfen", ""));
        } else {
            // Every field is reset so no value from a previous login stays on screen after logout.
            mHeaderIv.setImageDrawable(null);
            mHeaderFrame.setVisibility(View.INVISIBLE);
            mNameTv.setText("登录 / 注册");
            mVipTv.setText("登录后查看订单、卡券和留言");
            mPhoneTv.setText("");
            mScoreTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Logged out, the header row opens the login screen directly instead of the login dialog
        // the other rows show. Logged in, it falls through to the same case as the personal row.
        if (v.getId() == R.id.me_header_line && !isLogin()) {
            startActivity(new Intent(getActivity(), LoginAvtivity.class));
            return;
        }
        // 帮助中心不需登录，其余都要
        if (v.getId() != R.id.me_help && !isLogin()) {
            showLoginDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.me_header_line:
            case R.id.me_persion:
                skipActivity(PersionActivity.class);
                break;
            case R.id.me_order:
                skipActivity(ShopOrderActivity.class);
                break;
            case R.id.me_card:
                skipActivity(MyCardActivity.class);
                break;
            case R.id.me_collect:
                skipActivity(CollectFriendActivity.class);
                break;
            case R.id.me_liuyan:
                Intent liuyan = new Intent(getActivity(), LiuyanListActivity.class);
                // Passes the stored user id as the id extra.
                liuyan.putExtra("id", mUserSharedper.getUid());
                startActivity(liuyan);
                break;
            case R.id.me_score:
                skipActivity(CulturalScoreActivity.class);
                break;
            case R.id.me_recharge:
                skipActivity(RechargeActivity.class);
                break;
            case R.id.me_share:
                skipActivity(ShareMoneyActivity.class);
                break;
            case R.id.me_name:
                Intent name = new Intent(getActivity(), ChangeNameActivity.class);
                // Passes the current stored name as the userName extra.
                name.putExtra("userName", mUserSharedper.getString("username", ""));
                startActivity(name);
                break;
            case R.id.me_pw:
                skipActivity(ModifyPwAvtivity.class);
                break;
            case R.id.me_suggest:
                skipActivity(SuggestActivity.class);
                break;
            case R.id.me_help:
                skipActivity(HelpActivity.class);
                break;
        }
    }
}
