/*
 * Hub screen for share-to-earn: it shows a title and an invitation count fetched from the server,
 * and each onClickItem handler opens one related screen or web page. loadData runs in onResume, so
 * the count is fetched again each time the screen returns to the front. onResponse fills the two
 * texts only for a successful tag 0 reply. The title bar's right icon opens the rule page in
 * WebviewActivity.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ShareHomeEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopCattypeActivity;
import com.app.tianqi.zwtj.ui.activities.me.InviteFriendActivity;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ShareMoneyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_share_money);
    }

    @Override
    protected void iniView() {
        super.iniView();
        setTitle("分享赚");
        mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightIv1().setImageResource(R.drawable.share_rule);
        mTitleHelper.getmRightIv1().setOnClickListener(this);
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlSharehome, param, 0), this);
    }

    @Override
    protected void onResume() {
        // Reloading here instead of once at creation refreshes the invite count after returning
        // from any screen opened below.
        super.onResume();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right1: //说明
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "规则说明");
                intent.putExtra("url", Config.Url.UrlH5Desearn);
                startActivity(intent);
                break;
            default:
                break;

        }
    }


    public void onClickItem1(View v) {
        skipActivity(ShareStoreActivity.class);
    }

    public void onClickItem2(View v) {
        skipActivity(ShareBillActivity.class);
    }

    public void onClickItem3(View v) {
        skipActivity(InviteFriendActivity.class);
    }

    public void onClickItem4(View v) {
        skipActivity(ShareFriendActivity.class);
    }

    public void onClickItem5(View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "邀请好友");
        // The H5 share URL is passed through AddUidSessionid before loading. The extras that
        // follow give the page a right-side link and the same share title and text that showShare
        // uses.
        intent.putExtra("url", TJApplication.getInstance().AddUidSessionid(Config.Url.UrlH5_Share));
        intent.putExtra("rightUrl", NetHelper.getH5Url("friendshare.html"));
        intent.putExtra("mShareTitle", "掌握天机一切尽在你的掌握之中，让顺利始于开运，福来运转，运转乾坤");
        intent.putExtra("mShareContent", "紫微命盘、每日运程、老师在线解疑、在线修行、测算解析在线命理风水");
        startActivity(intent);
    }

    public void onClickItem6(View v) {
        // Opens the same invite page as item 5.
        onClickItem5(v);
    }

    public void onClickItem7(View v) {
        Intent intent = new Intent();
        intent.setClass(this, LuckShopCattypeActivity.class);
        // Opens the shop category screen with type "17".
        intent.putExtra("type", "17");
        startActivity(intent);
    }


    public void onDoneListener(View v)
    {
        showShare();
    }

    void showShare() {
        // Same share setup as in ShareFriendActivity: type "9", the fixed title and text, and the
        // friendshare.html link.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setShareType("9");
        shareDialog.setShareContent("掌握天机一切尽在你的掌握之中，让顺利始于开运，福来运转，运转乾坤", "紫微命盘、每日运程、老师在线解疑、在线修行、测算解析在线命理风水", NetHelper.getH5Url("friendshare.html"));
        shareDialog.showDialog();
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // A non-200 result shows the server's message and leaves both texts unchanged.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            ShareHomeEntry entry = JsonUtil.fromJson(result, ShareHomeEntry.class);
            if (entry != null && entry.getContent() != null) {
                setTv(R.id.tv_title, StrUtil.nullToStr(entry.getContent().getFate()));
                TextView tvContent = (TextView) this.findViewById(R.id.tv_content);
                // Builds the invite sentence from pieces via getHtmlFromStrs, with the count as
                // the middle piece and "#333333" passed right after it; a null count goes through
                // nullToStr first.
                tvContent.setText(CommonUtil.getHtmlFromStrs("您已经成功邀请了", "", StrUtil.nullToStr(entry.getContent().getNum()), "#333333", "位好友", ""));
            }
        }

    }

}
