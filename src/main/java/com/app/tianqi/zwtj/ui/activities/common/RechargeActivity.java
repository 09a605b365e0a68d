/*
 * Shows a recharge page with the user's name, avatar and coin balance, a banner, and a list of
 * coin packages loaded from the server with tag 0. Tapping a package in the adapter calls
 * onBuyOnclck, which opens a confirmation dialog. Confirming calls postData, which creates an
 * order with tag 1. That reply opens ChoosePayWayActivity for result with the package price and
 * order number. When payment returns RESULT_OK, the page reloads so the balance is current.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.RechargeVo;
import com.app.tianqi.zwtj.models.ServiceOrderEntry;
import com.app.tianqi.zwtj.ui.activities.find.ActiveListActivity;
import com.app.tianqi.zwtj.ui.activities.me.CulturalScoreActivity;
import com.app.tianqi.zwtj.ui.adapters.RecharchAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.widgets.ListViewCannotScroll;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements RecharchAdapter.AppsRechargeListener {
    private ListViewCannotScroll recharge_gridview;
    private ImageView recharge_head_image;
    private TextView recharge_user_name;
    private TextView user_coin;
    /**
     * Replaced by the server's package list on each tag-0 reply. postData reads the chosen entry
     * from it by position.
     */
    private List<RechargeVo.ContentBean.CoinconfigBean> mList = new ArrayList<>();
    private RecharchAdapter mRecharchAdapter;
    private RechargeVo mRechargeVo;
    /**
     * Index of the package the user tapped. onBuyOnclck sets it, and postData and the tag-1 reply
     * read it after the dialog confirms.
     */
    private int position;
    private String mOrderId;
    private ServiceOrderEntry mServiceOrderEntry;
    private BuyDialog mCommonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_layout);
        initView();
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // No parameters are sent. Tag 0 routes the reply to the page-data branch.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMConfigure, param, 0), this);
    }

    private void initView() {
        setTitle("充值");
        mCommonDialog = new BuyDialog(this);
        mCommonDialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
            @Override
            public void onClick(int type) {
                mCommonDialog.dismiss();
                // type 1: 进入下单
                if (type == 1) {
                    postData();
                }
            }
        });
        // The tv_whf view is shown only for VIP users.
        if (mUserSharedper.isVip()) {
            findViewById(R.id.tv_whf).setVisibility(View.VISIBLE);

        }
        recharge_head_image = (ImageView) findViewById(R.id.recharge_head_image);
        recharge_user_name = (TextView) findViewById(R.id.recharge_user_name);
        user_coin = (TextView) findViewById(R.id.user_coin);
        recharge_gridview = (ListViewCannotScroll) findViewById(R.id.recharge_gridview);
        // The adapter starts with the empty list. Real data is passed in later through setCount.
        mRecharchAdapter = new RecharchAdapter(this, mList);
        recharge_gridview.setAdapter(mRecharchAdapter);
        mRecharchAdapter.setAppsRechargeListener(this);

    }

    public void onClickItem1(View v) {
        skipActivity(CulturalScoreActivity.class);
    }

    public void onClickItem3(View v) {
        Intent intent = new Intent(this,ActiveListActivity.class);
        intent.putExtra("type","20");
        startActivity(intent);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                mRechargeVo = JsonUtil.fromJson(result, RechargeVo.class);
                // Assigning mList does not update the adapter by itself, so setCount passes the
                // new list to it.
                mList = mRechargeVo.getContent().getCoinconfig();
                mRecharchAdapter.setCount(this, mList);
                recharge_user_name.setText(mUserSharedper.getString("username", ""));
                String head_icon = mUserSharedper.getString("headicon", "");
                ImageLoadUtil.loadCircleImg(this, head_icon, recharge_head_image);
                user_coin.setText("当前的天玉剩余：" + mRechargeVo.getContent().getUsercoin());
                ImageLoadUtil.loadImg(RechargeActivity.this, StrUtil.nullToStr(mRechargeVo.getContent().getImg_url()), (ImageView) findViewById(R.id.iv_banner));
            }
            if (packageParams.getmTag() == 1) {
                mServiceOrderEntry = JsonUtil.fromJson(result, ServiceOrderEntry.class);
                Intent intent = new Intent(RechargeActivity.this, ChoosePayWayActivity.class);
                // The price is read from mRechargeVo at the same index used for the order. For
                // example, tapping the third row gives position 2 and charges that entry's money.
                intent.putExtra("totalPrice", mRechargeVo.getContent().getCoinconfig().get(position).getMoney());
                intent.putExtra("shop_name","天玉充值");
                intent.putExtra("orderNum",mServiceOrderEntry.getContent().getOrder());
                // No type extra is passed, so ChoosePayWayActivity returns RESULT_OK on success
                // instead of opening its success screen.
                startActivityForResult(intent, 10);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment screen (request 10) reloads the page,
        // refreshing the coin balance.
        if ( resultCode== RESULT_OK){
            if (requestCode==10){
                loadData();
            }
        }

    }

    @Override
    public void onBuyOnclck(int position) {
        // Stored before the dialog opens, because postData runs later from the dialog callback and
        // needs the chosen index.
        this.position = position;
        mCommonDialog.setRightBtnText("确定");
        mCommonDialog.setContent("是否确定购买？");
        mCommonDialog.setVipDescVisible(false);
        mCommonDialog.showDialog();
    }
    private void postData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("conid", mList.get(position).getId());
        // Tag 1 routes the reply to the order branch, which opens the payment screen.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlRecharge, param, 1), this);
    }

}
