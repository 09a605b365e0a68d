/*
 * Detail screen for an item that can be redeemed for the price in priceStr, in coupon mode (type
 * 0) or shop-item mode (type 1). initView fills the fixed parts from intent extras and sends a
 * detail request tagged 1, and the reply fills the description texts and image. The exchange
 * button either writes a confirmation into BuyDialog or, for shop items whose fate_type is "1",
 * goes straight to OrderSureActivity. Confirming in the dialog calls onClick(1), which sends the
 * exchange request tagged 0. On success the screen starts ExChangeSuccessActivity with matching
 * extras, calls the application's finish-by-class method and broadcasts "fate_refresh".
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.FateShopDetailEntry;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.find.OrderSureActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class FateShopDetailActivity extends BaseActivity implements BuyDialog.CustomBuyDialogLisTener {
    private TextView card_tv1;
    private TextView price_card;
    private TextView card_tv2;
    private TextView card_name;
    private TextView card_desc;
    private TextView full_price_use;
    private ImageView share_title, shop_image;
    private LinearLayout card_detail_line1, card_detail_line2;
    private TextView name1;
    private TextView have_time;
    private TextView use_all;
    private TextView remind_desc1;
    private TextView name2;
    private TextView remind_desc2;
    private TextView importan;
    /**
     * 卡密使用说明入口
     */
    private TextView click_check;
    private LinearLayout card_page_line;
    private LinearLayout card_line2;
    private TextView desc_name;
    private RelativeLayout card_page_rela;
    private TextView price;
    private TextView exchange;

    private String id;
    private String name;
    /**
     * code_type, desc and full_price are read only in type 0 and stay null in type 1, so any use
     * of code_type must sit behind a type == 0 check.
     */
    private String priceStr, code_type, desc, full_price, showname;
    private BuyDialog mBuyDialog;
    /**
     * The number shown in the confirmation: the scaled value for code_type "1" and deco_price for
     * "2". It is left unset for "3", whose message has no number.
     */
    private String dialogContentStr;
    private String deco_price;
    private WebView webView;
    /**
     * Set only in type 1, and its fate_type decides between the dialog and OrderSureActivity.
     */
    private ShopListEntry.ContentBean.ShoplistBean bean;

    private FateShopDetailEntry fateShopDetailEntry;

    /**
     * Mode from the intent, 0 by default. It also decides the server "type" values: coupons send
     * "1" and shop items "2".
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fate_shop_detail_layout);
        initView();
        initListener();
    }

    private void initView() {
        // Registers this activity as the listener, so dialog choices come back through
        // onClick(int).
        mBuyDialog = new BuyDialog(FateShopDetailActivity.this);
        mBuyDialog.setmDialogLisTener(this);
        card_page_rela = (RelativeLayout) findViewById(R.id.card_page_rela);
        shop_image = (ImageView) findViewById(R.id.shop_image);
        card_tv1 = (TextView) findViewById(R.id.card_tv1);
        price_card = (TextView) findViewById(R.id.price_card);
        card_tv2 = (TextView) findViewById(R.id.card_tv2);
        card_name = (TextView) findViewById(R.id.card_name);
        card_desc = (TextView) findViewById(R.id.card_desc);
        full_price_use = (TextView) findViewById(R.id.full_price_use);
        share_title = (ImageView) findViewById(R.id.share_title);
        card_detail_line1 = (LinearLayout) findViewById(R.id.card_detail_line1);
        card_detail_line2 = (LinearLayout) findViewById(R.id.card_detail_line2);
        name1 = (TextView) findViewById(R.id.name1);
        have_time = (TextView) findViewById(R.id.have_time);
        use_all = (TextView) findViewById(R.id.use_all);
        remind_desc1 = (TextView) findViewById(R.id.remind_desc1);
        name2 = (TextView) findViewById(R.id.name2);
        remind_desc2 = (TextView) findViewById(R.id.remind_desc2);
        importan = (TextView) findViewById(R.id.importan);
        card_page_line = (LinearLayout) findViewById(R.id.card_page_line);
        card_line2 = (LinearLayout) findViewById(R.id.card_line2);
        desc_name = (TextView) findViewById(R.id.desc_name);
        click_check = (TextView) findViewById(R.id.click_check);
        price = (TextView) findViewById(R.id.price);
        exchange = (TextView) findViewById(R.id.exchange);
        // Underlines the instructions entry so it reads as a link.
        click_check.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        id = getIntent().getStringExtra("id");
        priceStr = getIntent().getStringExtra("price");
        name = getIntent().getStringExtra("name");
        showname = getIntent().getStringExtra("showname");
        type = getIntent().getIntExtra("type", 0);

        // name is both the card title and the screen title, and it is also placed in every
        // confirmation message.
        card_name.setText(name);
        setTitle(name);
        if (type == 0) {
            shop_image.setVisibility(View.GONE);
            card_page_rela.setVisibility(View.VISIBLE);
            card_detail_line1.setVisibility(View.VISIBLE);
            card_detail_line2.setVisibility(View.GONE);
            share_title.setImageResource(R.drawable.share_title1);

            deco_price = getIntent().getStringExtra("deco_price");
            code_type = getIntent().getStringExtra("code_type");
            full_price = getIntent().getStringExtra("full_price");
            desc = getIntent().getStringExtra("desc");
            card_desc.setText(desc);
            full_price_use.setText("订单满" + full_price + "元可用");
            // code_type is split three ways, as on the success screen. An absent code_type throws
            // here, so type 0 callers must send it.
            if (code_type.equals("1")) {
                card_name.setTextSize(15);
                card_line2.setVisibility(View.VISIBLE);
                card_page_line.setBackgroundResource(R.drawable.home_card2);
                card_tv1.setVisibility(View.GONE);
                card_tv2.setVisibility(View.VISIBLE);

                // For example, deco_price "0.5" becomes 5.0, which shows as "5.0" on the card and
                // later as "5.0折" in the dialog.
                double decPrice = Double.valueOf(deco_price) * 10;
                price_card.setText(String.valueOf(decPrice));
                dialogContentStr = String.valueOf(decPrice);
            } else if (code_type.equals("2")) {
                card_line2.setVisibility(View.VISIBLE);
                card_name.setTextSize(15);
                card_page_line.setBackgroundResource(R.drawable.home_card1);
                card_tv1.setVisibility(View.VISIBLE);
                card_tv2.setVisibility(View.GONE);
                price_card.setText(deco_price);
                dialogContentStr = deco_price;
            } else if (code_type.equals("3")) {
                card_line2.setVisibility(View.GONE);
                card_name.setTextSize(25);
                card_page_line.setBackgroundResource(R.drawable.home_card3);
            }

            // The argument is the server-side kind, 1 for coupons, and inside postData it hides
            // the field of the same name.
            postData(1);
        } else if (type == 1) {
            shop_image.setVisibility(View.VISIBLE);
            card_page_rela.setVisibility(View.GONE);
            card_detail_line1.setVisibility(View.GONE);
            card_detail_line2.setVisibility(View.VISIBLE);
            share_title.setImageResource(R.drawable.share_title3);

            bean = (ShopListEntry.ContentBean.ShoplistBean) getIntent().getSerializableExtra("bean");
            // The instructions entry shows for every fate_type except "1". bean must be present or
            // this line throws.
            if (bean.getFate_type().equals("1")) {
                click_check.setVisibility(View.GONE);
            } else {
                click_check.setVisibility(View.VISIBLE);
            }
            postData(2);
        }

        // Set in both modes from the "price" extra, which also appears as the cost in every
        // confirmation.
        price.setText(priceStr);
    }

    /**
     * Both modes use tag 1, so onResponse handles the detail reply the same way. type here is the
     * parameter (1 or 2), not the field.
     */
    private void postData(int type) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", ""+type);
        params.put("id", id);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlFateshopdetail, params, 1), this);
    }

    private void initListener() {
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In type 0 the message depends on code_type: "1" shows the value with 折, "2" the
                // amount with 元, and "3" only the name.
                if (type == 0) {
                    if (code_type.equals("1")) {
                        mBuyDialog.setContent("确定花费" + priceStr + "灵豆兑换“" + dialogContentStr + "折" + name + "”？");
                    } else if (code_type.equals("2")) {
                        mBuyDialog.setContent("确定花费" + priceStr + "灵豆兑换“" + dialogContentStr + "元" + name + "”？");
                    } else if (code_type.equals("3")) {
                        mBuyDialog.setContent("确定花费" + priceStr + "灵豆兑换“" + name + "”？");
                    }
                }

                if (type == 1) {
                    // fate_type "1" skips the dialog and the exchange request: the bean, its own
                    // type and info "2" go to OrderSureActivity, and the return keeps the dialog
                    // closed.
                    if (bean.getFate_type().equals("1")) {
                        Intent intent = new Intent(FateShopDetailActivity.this, OrderSureActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("type", bean.getType());
                        intent.putExtra("info", "2");
                        startActivity(intent);
                        return;
                    } else {
                        mBuyDialog.setContent("确定花费" + priceStr + "灵豆兑换“" + name + "”？");
                    }

                }
                // Hides the dialog's VIP part before it is shown, in both modes.
                mBuyDialog.setVipGone();
                mBuyDialog.showDialog();

            }
        });

        click_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FateShopDetailActivity.this, WebviewActivity.class);
                intent.putExtra("title", "卡密使用说明");
                intent.putExtra("url", Config.Url.UrlH5Descard);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(int type) {
        // Only 1 starts the exchange and other values are ignored. The parameter hides the field,
        // so postCordData reads the mode as this.type.
        if (type == 1) { //提交兑换
            postCordData();
        }
    }

    private void postCordData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // Mode 0 sends "1" and any other mode sends "2", the same values postData sends for the
        // detail request.
        if (this.type == 0) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlConvertcoupon, params, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result, packageParams);
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            // Tag 0 is the exchange reply, and the field type decides which extras the success
            // screen gets.
            if (packageParams.getmTag() == 0) {
                Intent intent = new Intent(FateShopDetailActivity.this, ExChangeSuccessActivity.class);
                if (type == 0) {
                    intent.putExtra("type", 0);
                    intent.putExtra("price", priceStr);
                    intent.putExtra("code_type", code_type);
                    intent.putExtra("name", name);
                    intent.putExtra("showname", showname);
                    intent.putExtra("desc", desc);
                    intent.putExtra("full_price", full_price);
                    intent.putExtra("deco_price", deco_price);
                }
                // A shop item gets type 1 and the bean only when its fate_type isn't "1".
                // Otherwise no type extra is added and the success screen falls back to 0.
                if (type == 1 && !bean.getFate_type().equals("1")) {
                    intent.putExtra("type", 1);
                    intent.putExtra("bean", bean);
                }
                startActivity(intent);
                TJApplication tjApplication = (TJApplication) getApplication();
                tjApplication.FinishActivityByClass(FateShopDetailActivity.class);

                // The "fate_refresh" broadcast goes out after the exchange, so any receiver
                // registered for that action can reload.
                Intent intent1 = new Intent("fate_refresh");
                sendBroadcast(intent1);
            }

            // Tag 1 is the detail reply for either mode. It is a separate if rather than an else,
            // but tags 0 and 1 never both match.
            if (packageParams.getmTag() == 1) {
                fateShopDetailEntry = JsonUtil.fromJson(result, FateShopDetailEntry.class);
                // The same introduction and reminder text go to both numbered views, so no mode
                // check is needed here.
                name1.setText(fateShopDetailEntry.getContent().getJieshao());
                name2.setText(fateShopDetailEntry.getContent().getJieshao());
                have_time.setText(fateShopDetailEntry.getContent().getYouxiaoqi());
                use_all.setText(fateShopDetailEntry.getContent().getDesc());
                remind_desc1.setText(fateShopDetailEntry.getContent().getWenxintishi());
                remind_desc2.setText(fateShopDetailEntry.getContent().getWenxintishi());
                importan.setText(fateShopDetailEntry.getContent().getZhongyaoshuoming());
                // The image is loaded in both modes, though only type 1 makes shop_image visible.
                ImageLoadUtil.loadImg(this, fateShopDetailEntry.getContent().getImg_url(), shop_image);

            }
        }
    }
}
