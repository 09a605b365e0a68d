/*
 * Shows the paid item's name, price and time from the extras. Both buttons finish with RESULT_OK,
 * so the opener can close its own pages whichever is pressed. The type extra only decides which
 * tab of the order list onCheckListener opens.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import android.content.Intent;
import android.view.View;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.ui.activities.me.ShopOrderActivity;
import com.app.tianqi.zwtj.utils.StrUtil;

/**
 * 支付成功：显示刚付款的订单（商品、金额、支付时间）。由 ChoosePayWayActivity 以请求码 10 打开，
 * 它在本页返回后关闭支付和下单的页面。extras：type（商品类别）、info、time、shop_name、price
 */
public class PaySuccessActivity extends BaseActivity {
    private String type;

    @Override
    protected void iniData() {
        super.iniData();
        // type is never null after nullToStr, so the later type.equals call cannot throw.
        type = StrUtil.nullToStr(getIntent().getStringExtra("type"));
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_pay_success);
        setTitle("支付成功");
        setTv(R.id.tv_shop_name, StrUtil.nullToStr(getIntent().getStringExtra("shop_name")));
        // The price extra is shown as text after a "￥" prefix and is not formatted; "99" shows as
        // "￥99".
        setTv(R.id.tv_price, "￥" + StrUtil.nullToStr(getIntent().getStringExtra("price")));
        setTv(R.id.tv_time, StrUtil.nullToStr(getIntent().getStringExtra("time")));
    }

    /**
     * 完成
     */
    public void onDoneListener(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 查看订单：命盘类商品在“我的订单”第 1 页，实物（12）在第 0 页，同下单页
     */
    public void onCheckListener(View v) {
        Intent intent = new Intent(this, ShopOrderActivity.class);
        // A type in neither group, including an empty one, adds no index extra, so
        // ShopOrderActivity opens on its own default tab.
        if (StrUtil.isSame(type, "10", "11", "13", "14", "17", "24")) {
            intent.putExtra("index", 1);
        } else if (type.equals("12")) {
            intent.putExtra("index", 0);
        }
        startActivity(intent);
        // RESULT_OK is still set after opening the order list, so the opener closes the payment
        // pages in this case too.
        setResult(RESULT_OK);
        finish();
    }
}
