/*
 * Confirms a combined order. loadData sends two requests at once, tag 0 for the items and total
 * and tag 1 for the default address, and onResponse handles each reply by its tag. The user can
 * pick or change the address through ChangeAddressAvtivity. postOrder sends the order as tag 2,
 * and that reply either opens ChoosePayWayActivity or shows a dialog whose confirm leads to the
 * order list. is_address, address_id and totalPriceStr carry state between these callbacks. The
 * order button works only after showAddress has run, and the payment page receives whatever total
 * the tag 0 reply stored, or "" if that reply has not arrived.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.BuySuccessEntry;
import com.app.tianqi.zwtj.models.DefaultAddressEntry;
import com.app.tianqi.zwtj.models.ReComOrderEntry;
import com.app.tianqi.zwtj.models.UserAddressListEntry;
import com.app.tianqi.zwtj.ui.activities.common.ChoosePayWayActivity;
import com.app.tianqi.zwtj.ui.activities.me.ChangeAddressAvtivity;
import com.app.tianqi.zwtj.ui.activities.me.ShopOrderActivity;
import com.app.tianqi.zwtj.ui.adapters.CombinationOrderAdapter;
import com.app.tianqi.zwtj.ui.dialogs.SimpleDialog;
import com.app.tianqi.zwtj.ui.widgets.ListViewCannotScroll;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 组合下单：风水测运、九星布局里勾选的推荐商品一起下单。
 * extras："id" 逗号连接的商品 id，"type" 下单类型（"2"）。
 */
public class CombinationOrderActivity extends BaseActivity implements View.OnClickListener, SimpleDialog.SimpleDialogListener {
    private String ids;
    private String type;
    private ListViewCannotScroll mListView;
    private CombinationOrderAdapter mAdapter;
    /**
     * Starts empty so the adapter can be built before any data arrives. The tag 0 reply replaces
     * it with the server list rather than adding to it.
     */
    private List<ReComOrderEntry.ContentBean.ShopinfoBean> mList = new ArrayList<>();
    private LinearLayout address1, add_address_line, change_address_line;
    private RelativeLayout address2;
    private TextView user_name, user_phone, address_text;
    private EditText remark_edit;
    private ImageView tianyu_icon;
    private TextView total_price, create_order;
    private SimpleDialog mSimpleDialog;
    /**
     * "1" 已有收货地址；address_id 为 "-1" 时还没有
     */
    private String is_address = "0";
    private String address_id = "-1";
    /**
     * Stored from the tag 0 reply so that the tag 2 reply can pass the same total on to the
     * payment page.
     */
    private String totalPriceStr = "";

    @Override
    protected void iniData() {
        super.iniData();
        ids = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_combination_order);
        setTitle("确认订单");
        // This activity is both the context and the listener, so the dialog's confirm calls onSure
        // below.
        mSimpleDialog = new SimpleDialog(this, this);
        mSimpleDialog.setDialogBack(R.drawable.round_white_big);
        mListView = (ListViewCannotScroll) findViewById(R.id.combination_listview);
        address1 = (LinearLayout) findViewById(R.id.address1);
        address2 = (RelativeLayout) findViewById(R.id.address2);
        add_address_line = (LinearLayout) findViewById(R.id.add_address_line);
        change_address_line = (LinearLayout) findViewById(R.id.change_address_line);
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        address_text = (TextView) findViewById(R.id.address_text);
        remark_edit = (EditText) findViewById(R.id.remark_edit);
        tianyu_icon = (ImageView) findViewById(R.id.tianyu_icon3);
        total_price = (TextView) findViewById(R.id.total_price);
        create_order = (TextView) findViewById(R.id.create_order);
        add_address_line.setOnClickListener(this);
        change_address_line.setOnClickListener(this);
        create_order.setOnClickListener(this);
        // The adapter starts with the empty list and "1"; setCount later passes the server list
        // and its currency_type.
        mAdapter = new CombinationOrderAdapter(this, mList, "1");
        mListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        // One dialog covers both requests, and onResponse hides it on the first reply that
        // arrives.
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", ids);
        params.put("type", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlRecomorder, params, 0), this);
        // The default address request sends no parameters. Its reply, tag 1, may arrive before or
        // after tag 0.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlDefaultAddress, new HashMap<String, String>(), 1), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_line:
            // Adding and changing an address share one path. It passes the current address_id,
            // which is still "-1" if none has been shown, and uses request code 1 to match
            // onActivityResult.
            case R.id.change_address_line:
                Intent intent = new Intent(this, ChangeAddressAvtivity.class);
                intent.putExtra("id", address_id);
                startActivityForResult(intent, 1);
                break;
            case R.id.create_order:
                // is_address becomes "1" only in showAddress, so an order cannot be sent until an
                // address is on screen.
                if (is_address.equals("0")) {
                    showShortToast("请填写收货地址");
                    return;
                }
                postOrder();
                break;
        }
    }

    private void postOrder() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", ids);
        params.put("type", type);
        // Name, phone and address are read back from the TextViews that showAddress filled, so the
        // order uses exactly what is displayed. address_id is not sent.
        params.put("name", user_name.getText().toString().trim());
        params.put("phone", user_phone.getText().toString().trim());
        params.put("address", address_text.getText().toString().trim());
        params.put("remark", remark_edit.getText().toString().trim());
        // Tag 2 routes this reply to the branch that checks the order result.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlComorder, params, 2), this);
    }

    private void showAddress(String id, String name, String mobile, String address) {
        // Both the default address reply and the picker result call this, so whichever runs last
        // decides the shown address.
        is_address = "1";
        address_id = id;
        // The empty "add address" block is swapped for the filled one.
        address1.setVisibility(View.GONE);
        address2.setVisibility(View.VISIBLE);
        user_name.setText(name);
        user_phone.setText(mobile);
        address_text.setText(address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picker must put a UserAddressListEntry.ContentBean under "bean"; any other type
            // would fail this cast.
            UserAddressListEntry.ContentBean bean = (UserAddressListEntry.ContentBean) data.getSerializableExtra("bean");
            showAddress(bean.getId(), bean.getName(), bean.getMobile(), bean.getAddress());
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // For any tag, a non-200 reply only shows the server message and leaves the page as it
        // was.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            ReComOrderEntry entry = JsonUtil.fromJson(result, ReComOrderEntry.class);
            if (entry == null || entry.getContent() == null) {
                return;
            }
            String currency_type = StrUtil.nullToStr(entry.getContent().getCurrency_type());
            mList = entry.getContent().getShopinfo();
            // setCount passes the new list to the adapter, because mList now points to the
            // server's list and no longer to the one the adapter was built with.
            mAdapter.setCount(this, mList, currency_type);
            totalPriceStr = StrUtil.nullToStr(entry.getContent().getTotal_price());
            // 人民币显示￥，天玉显示图标
            if (currency_type.equals("1")) {
                tianyu_icon.setVisibility(View.GONE);
                total_price.setText("￥" + totalPriceStr);
            } else {
                tianyu_icon.setVisibility(View.VISIBLE);
                total_price.setText(totalPriceStr);
            }
        } else if (packageParams.getmTag() == 1) {
            DefaultAddressEntry entry = JsonUtil.fromJson(result, DefaultAddressEntry.class);
            // The default address is shown only when is_choose is "1"; otherwise the user must add
            // one before ordering.
            if (entry != null && entry.getContent() != null && "1".equals(entry.getContent().getIs_choose())) {
                DefaultAddressEntry.ContentBean.AddressBean bean = entry.getContent().getAddress();
                showAddress(bean.getId(), bean.getName(), bean.getMobile(), bean.getAddress());
            }
        } else if (packageParams.getmTag() == 2) {
            BuySuccessEntry entry = JsonUtil.fromJson(result, BuySuccessEntry.class);
            // 21000：订单待支付，去选支付方式；其他：已下单（无需支付）
            if (entry.getContent().getCode() == 21000) {
                Intent intent = new Intent(this, ChoosePayWayActivity.class);
                // The payment page receives the order type, info "1", the stored total, a fixed
                // name and the new order number.
                intent.putExtra("type", type);
                intent.putExtra("info", "1");
                intent.putExtra("totalPrice", totalPriceStr);
                intent.putExtra("shop_name", "组合商品");
                intent.putExtra("orderNum", entry.getContent().getOrdernum());
                // This page is not finished here, so it stays under the payment page.
                startActivity(intent);
            } else {
                // The dialog's confirm button leads to onSure.
                mSimpleDialog.setContent("下单成功，请前往我的订单中查看您的订单！");
                mSimpleDialog.showDialog();
            }
        }
    }

    @Override
    public void onSure() {
        mSimpleDialog.dismiss();
        Intent intent = new Intent(this, ShopOrderActivity.class);
        // Index 0 opens the same order tab that PaySuccessActivity uses for type "12".
        intent.putExtra("index", 0);
        startActivity(intent);
        // finish closes this page, so Back from the order list does not return to an order that
        // has already been placed.
        finish();
    }
}
