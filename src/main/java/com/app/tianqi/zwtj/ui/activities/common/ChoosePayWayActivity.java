/*
 * Takes an order number, price and product name from the intent and lets the user pay with Alipay
 * or WeChat. A tap on either row posts the order number and pay type to the server. The reply,
 * parsed as CommonOrderEntry, either starts an Alipay PayTask on a worker thread, which reports
 * back through mHandler, or sends a WeChat PayReq whose outcome is read from BroadCase in
 * onResume. Every success path goes through jumpAct. It either opens PaySuccessActivity or returns
 * RESULT_OK and closes earlier purchase screens through finishActivity.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.apliaykit.PayResult;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.components.umeng.UmengConfig;
import com.app.tianqi.zwtj.core.BroadCase;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.CommonOrderEntry;
import com.app.tianqi.zwtj.ui.activities.find.CombinationOrderActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopActivity;
import com.app.tianqi.zwtj.ui.activities.find.OrderSureActivity;
import com.app.tianqi.zwtj.ui.activities.find.ShopDetailActivity;
import com.app.tianqi.zwtj.ui.activities.measure.EightCharactersActivity;
import com.app.tianqi.zwtj.ui.activities.measure.EightPlateActivity;
import com.app.tianqi.zwtj.ui.activities.measure.MeasureIndexActivity;
import com.app.tianqi.zwtj.ui.activities.measure.MeasureXXDetailActivity;
import com.app.tianqi.zwtj.ui.dialogs.SimpleDialog;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下单
 */
public class ChoosePayWayActivity extends BaseActivity implements View.OnClickListener, SimpleDialog.SimpleDialogListener {

    private RelativeLayout zhifubao, weixin;
    private String orderNum, totalPrice, type, info, product_name;
    private TextView price, shop_name;
    private CommonOrderEntry commonOrderEntry;
    /**
     * payType holds the method of the last order request ("1" Alipay, "2" WeChat). onResponse
     * reads it to choose the payment branch, and the initial "3" matches neither. be_vip decides
     * whether finishActivity also closes the measure screens.
     */
    private String payType = "3", be_vip = "";
    /**
     * 微信支付相关
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pay_way_layout);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // The dialog must exist before initView, which attaches its cancel listener. Cancelling
        // the failure dialog closes this screen.
        mSimpleDialog = new SimpleDialog(this, this);
        mSimpleDialog.setDialogBack(R.drawable.round_white_big);
        type = getIntent().getStringExtra("type");
        info = getIntent().getStringExtra("info");
        orderNum = getIntent().getStringExtra("orderNum");
        totalPrice = getIntent().getStringExtra("totalPrice");
        product_name = getIntent().getStringExtra("shop_name");
        be_vip = getIntent().getStringExtra("be_vip");
        initView();
    }


    private void initView() {
        zhifubao = (RelativeLayout) findViewById(R.id.zhifubao_rela);
        weixin = (RelativeLayout) findViewById(R.id.weixin_rela);
        price = (TextView) findViewById(R.id.price);
        shop_name = (TextView) findViewById(R.id.shop_name);
        zhifubao.setOnClickListener(this);
        weixin.setOnClickListener(this);
        setTitle("支付选择");
        price.setText("￥" + totalPrice);
        shop_name.setText(product_name);
        mSimpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChoosePayWayActivity.this.finish();
            }
        });
    }


    @Override
    protected void onResume() {
        // The WeChat result does not come back to this activity directly. It is read from the
        // shared BroadCase code whenever the screen returns to the front. ERR_OK goes on to
        // jumpAct, ERR_COMM shows the failure dialog, user cancel shows a toast, and any other
        // value does nothing.
        if (BroadCase.WX_RESP_CODE == BaseResp.ErrCode.ERR_OK) {
            jumpAct();
        } else if (BroadCase.WX_RESP_CODE == BaseResp.ErrCode.ERR_COMM) {
            mSimpleDialog.setContent("支付失败");
            mSimpleDialog.setContentAlignCenter();
            mSimpleDialog.showDialog();
        } else if (BroadCase.WX_RESP_CODE == BaseResp.ErrCode.ERR_USER_CANCEL) {
            showShortToast("取消支付");
        }
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // The pay-start event is logged on every click, before the view id is checked.
        MobclickAgent.onEvent(this, UmengConfig.Str.EVENT_ID_PAY_START);
        switch (v.getId()) {
            case R.id.zhifubao_rela:
                 CommonOrderData("1");
                break;
            case R.id.weixin_rela:
                CommonOrderData("2");
                break;
            default:
                break;
        }
    }


    /**
     * Hides the view with id more and shows the WeChat row.
     */
    public void onClickItem4(View v) {
        findViewById(R.id.more).setVisibility(View.GONE);
        weixin.setVisibility(View.VISIBLE);
    }

    public void CommonOrderData(String type) {
        // Stored before the request is sent, because the response handler reads payType to decide
        // which SDK to start.
        payType = type;
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("ordernum", orderNum);
        params.put("type", type);
        // Tag 0 marks this reply in onResponse.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlzhifubao, params, 0), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is PaySuccessActivity, started by jumpAct. Whatever result it returns,
        // this screen reports RESULT_OK and closes the purchase screens.
        if (requestCode == 10) {

            setResult(RESULT_OK);
            finish();
            finishActivity();
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // Any result code other than 200 shows the server's description as a toast, and no payment
        // starts.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                // Kept in a field because jumpAct later reads the pay time from it.
                commonOrderEntry = JsonUtil.fromJson(result, CommonOrderEntry.class);
                if (payType.equals("1")) {

                /**
                 * 支付宝支付相关
                 */

                    final Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the user finishes in Alipay, which is why it runs
                            // on its own thread rather than the main thread.
                            PayTask alipay = new PayTask(ChoosePayWayActivity.this);
                            Map<String, String> result = alipay.payV2(commonOrderEntry.getContent().getPayinfo(), true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The result map goes back through mHandler so the dialog and
                            // navigation run on the thread that created the handler.
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (payType.equals("2")) {
                   PayReq req = new PayReq();
                    // Every PayReq field comes from the server's wxinfo block, except the
                    // timestamp, which is taken from the content block itself.
                    req.appId = commonOrderEntry.getContent().getWxinfo().getAppid();
                    req.partnerId = commonOrderEntry.getContent().getWxinfo().getMch_id();
                    req.prepayId = commonOrderEntry.getContent().getWxinfo().getPrepay_id();
                    req.timeStamp = commonOrderEntry.getContent().getTimestamp();
                    req.nonceStr = commonOrderEntry.getContent().getWxinfo().getNonce_str();
                    req.packageValue = "Sign=WXPay";
                    req.sign = commonOrderEntry.getContent().getWxinfo().getSign();
                    // This only hands the request to WeChat. The outcome is picked up later in
                    // onResume through BroadCase.WX_RESP_CODE.
                    api.sendReq(req);
                }
            }
        }
    }

    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success. Every other status, including a
                    // missing one, shows the failure dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        jumpAct();
                    } else {
                        mSimpleDialog.setContent("支付失败");
                        mSimpleDialog.setContentAlignCenter();
                        mSimpleDialog.showDialog();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * A non-empty type extra means a caller that wants the success screen, opened for result with
     * code 10. With no type, as when RechargeActivity launches this screen, it returns RESULT_OK
     * straight away.
     */
    private void jumpAct() {
        MobclickAgent.onEvent(this, UmengConfig.Str.EVENT_ID_PAY_SUCCEED);
        if (!StrUtil.isEmpty(type)) {
            Intent intent = new Intent(ChoosePayWayActivity.this, PaySuccessActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("info", info);
            // Depends on commonOrderEntry having been set by the tag-0 response.
            intent.putExtra("time", commonOrderEntry.getContent().getPay_time());
            intent.putExtra("shop_name", product_name);
            intent.putExtra("price", totalPrice);
            startActivityForResult(intent, 10);
        } else {
            setResult(RESULT_OK);
            finish();
            finishActivity();
        }

    }


    private SimpleDialog mSimpleDialog;


    @Override
    public void onSure() {
        finish();
    }


    /**
     * Asks TJApplication to close the order and shop screens from the purchase flow. The four
     * measure screens are also closed, but only when be_vip is null or empty.
     */
    public void finishActivity() {
        TJApplication tjApplication = (TJApplication) getApplication();
        tjApplication.FinishActivityByClass(OrderSureActivity.class);
        tjApplication.FinishActivityByClass(ShopDetailActivity.class);
        tjApplication.FinishActivityByClass(LuckShopActivity.class);
        tjApplication.FinishActivityByClass(CombinationOrderActivity.class);
        if (be_vip == null || be_vip.equals("")) {
            tjApplication.FinishActivityByClass(MeasureXXDetailActivity.class);
            tjApplication.FinishActivityByClass(MeasureIndexActivity.class);
            tjApplication.FinishActivityByClass(EightCharactersActivity.class);
            tjApplication.FinishActivityByClass(EightPlateActivity.class);
        }

    }
}
