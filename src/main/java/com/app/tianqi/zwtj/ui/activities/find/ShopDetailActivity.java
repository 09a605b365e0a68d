/*
 * Shows one product's details: the product and a page type come in through the launching Intent,
 * an H5 detail page for the product's first category entry loads in a WebView, and native widgets
 * show the price, a quantity counter and a buy button. The counter field num and the bean's buy
 * count are kept equal, and setMoney repaints both prices from them. Buying checks login and, for
 * some types, stock, then hands the bean to OrderSureActivity. Links from the page that are not
 * http or https are read as commands through their status parameter.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.login.LoginAvtivity;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.utils.StrUtil;

/**
 * 商品详情页面
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;
    private TextView price, vip_price, day_num, quit_buy, release, add, center, desc;
    private LinearLayout style_line2;
    /**
     * Read from the "bean" extra and changed in place through setBuynum before it is passed on to
     * the order page. Every price, id and duration lookup uses getCat().get(0), so the bean needs
     * at least one category entry.
     */
    private ShopListEntry.ContentBean.ShoplistBean myChildShopBean;
    private ImageView tian_icon1, tian_icon2;
    private LinearLayout price_line;
    /**
     * Filled only when type is "19", and passed on to the order page only in that case.
     */
    private String solarBirthday, lunarBirthday, birthdayString, birthdayType, isleap;
    private String type;
    /**
     * These codes are compared with the "status" query parameter of links that the web page sends
     * back.
     */
    private final String LOGINACTIVITY = "0";   //登录界面
    private final String BACKPAGEACTIVITY = "102";       //返回上一界面
    private final String DAOZHANGDETAIL = "104";  //点击进入到道长详情界面
    private final String DAOGUANDETAIL = "105";  //点击进入到道观详情界面
    /**
     * Quantity to buy. It starts at 1 and the minus button never takes it below 1.
     */
    private int num = 1;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail_layout);

        initView();

        mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightIv1().setImageResource(R.drawable.icon_share);
        mTitleHelper.getmRightIv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share link is built from the same shopid as the loaded page, so the shared
                // page shows the same product.
                String url = NetHelper.getH5Url("shopdetail.html", "id", myChildShopBean.getCat().get(0).getShopid());
                ShareDialog dialog = new ShareDialog(ShopDetailActivity.this);
                dialog.setShareType("11");
                dialog.setShareContent(myChildShopBean.getShop_name(), myChildShopBean.getDesc(), url);
                dialog.showDialog();
            }
        });

    }

    private void initView() {
        // There is no null check on type, and it is compared with equals in later steps, so the
        // caller must always pass the "type" extra.
        type = this.getIntent().getStringExtra("type");
        myChildShopBean = (ShopListEntry.ContentBean.ShoplistBean) this.getIntent().getSerializableExtra("bean");
        setTitle(myChildShopBean.getShop_name());

        webview = (WebView) findViewById(R.id.webview);
        price = (TextView) findViewById(R.id.price);
        vip_price = (TextView) findViewById(R.id.vip_price);
        day_num = (TextView) findViewById(R.id.day_num);
        style_line2 = (LinearLayout) findViewById(R.id.style_line2);
        quit_buy = (TextView) findViewById(R.id.quit_buy);
        release = (TextView) findViewById(R.id.release);
        add = (TextView) findViewById(R.id.add);
        center = (TextView) findViewById(R.id.center);
        desc = (TextView) findViewById(R.id.desc);

        tian_icon1 = (ImageView) findViewById(R.id.tian_icon1);
        tian_icon2 = (ImageView) findViewById(R.id.tian_icon2);
        price_line = (LinearLayout) findViewById(R.id.price_line);

        webview.clearFormData();
        webview.clearCache(true);
        webview.clearHistory();
        webview.clearMatches();
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.setScrollbarFadingEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Without this client, link taps could leave the app, and the status-command links would
        // never be handled.
        webview.setWebViewClient(new CustomWebViewClient());
        webview.loadUrl(Config.Url.UrlH5ProductDetail + "?id=" + myChildShopBean.getCat().get(0).getShopid());
        quit_buy.setOnClickListener(this);
        add.setOnClickListener(this);
        release.setOnClickListener(this);

        /* 根据类型 不同显示界面
         **/
        if (type.equals("10")) {
            // Every type listed here hides the duration label and the second style row. Any other
            // type keeps them visible. Only "19" does more, reading the birthday extras.
            day_num.setVisibility(View.GONE);
            style_line2.setVisibility(View.GONE);
        } else if (type.equals("11")) {
            day_num.setVisibility(View.GONE);
            style_line2.setVisibility(View.GONE);
        } else if (type.equals("12")) {
            day_num.setVisibility(View.GONE);
            style_line2.setVisibility(View.GONE);
        } else if (type.equals("13")) {
            day_num.setVisibility(View.GONE);
            style_line2.setVisibility(View.GONE);
        } else if (type.equals("14")) {
            day_num.setVisibility(View.GONE);
            style_line2.setVisibility(View.GONE);
        } else if (type.equals("17") || type.equals("24")) {
            day_num.setVisibility(View.GONE);
            style_line2.setVisibility(View.GONE);
        } else if (type.equals("18")) {
            day_num.setVisibility(View.GONE);
            style_line2.setVisibility(View.GONE);
        } else if (type.equals("19")) {   //生日
            day_num.setVisibility(View.GONE);
            style_line2.setVisibility(View.GONE);
            solarBirthday = this.getIntent().getStringExtra("solarBirthday");
            lunarBirthday = this.getIntent().getStringExtra("lunarBirthday");
            birthdayString = this.getIntent().getStringExtra("birthdayString");
            birthdayType = this.getIntent().getStringExtra("birthdayType");
            isleap = this.getIntent().getStringExtra("isleap");
        }


        // num is still 1 at this point, so the unit prices are shown directly.
        setMoney(myChildShopBean.getCat().get(0).getPrice(), myChildShopBean.getCat().get(0).getVip_price());
        // Duration is converted from minutes to whole days by integer division, for example 10080
        // → 168 → 7 days, while 1500 becomes 1 day. A non-numeric duration throws
        // NumberFormatException.
        day_num.setText("(供奉" + (Integer.valueOf(myChildShopBean.getCat().get(0).getDuration()) / 60 / 24) + "天)");
        center.setText("" + num);
        // The count to buy starts as the counter's. Beans built by the feng-shui and nine-star pages
        // carry none, and the stock check for types 11 and 12 parses it.
        myChildShopBean.setBuynum("" + num);
        // is_active "2" labels the second price as a sale price and "1" as a VIP price. Other
        // values leave the label from the layout.
        if (myChildShopBean.getIs_active().equals("2")) {
            desc.setText("活动价");
        } else if (myChildShopBean.getIs_active().equals("1")) {
            desc.setText("vip");
        }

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quit_buy:    //点击购买
                // A user who is not logged in only sees the login dialog; nothing is checked or
                // started.
                if (isLogin()) {
                    if (type.equals("10")) {

                    } else if (type.equals("11")) {
                        // Available stock is num minus sur_num. For example, with num 10 and
                        // sur_num 7, 3 are left, so a buy count of 4 shows a toast and returns
                        // before the order page opens. Types 10 and 13 skip this check.
                        if (Integer.valueOf(myChildShopBean.getBuynum()).intValue() > (Integer.valueOf(myChildShopBean.getNum()).intValue() - Integer.valueOf(myChildShopBean.getSur_num()).intValue())) {
                            showShortToast("该商品数量不足");
                            return;
                        }
                    } else if (type.equals("12")) {
                        if (Integer.valueOf(myChildShopBean.getBuynum()).intValue() > (Integer.valueOf(myChildShopBean.getNum()).intValue() - Integer.valueOf(myChildShopBean.getSur_num()).intValue())) {
                            showShortToast("该商品数量不足");
                            return;
                        }
                    } else if (type.equals("13")) {

                    }
                    // info "1" tells the order page that it was opened from this detail page.
                    Intent intent = new Intent(this, OrderSureActivity.class);
                    intent.putExtra("bean", myChildShopBean);
                    intent.putExtra("type", type);
                    intent.putExtra("info", "1");   //在商品详情页区分
                    if (type.equals("19")) {
                        intent.putExtra("solarBirthday", solarBirthday);
                        intent.putExtra("lunarBirthday", lunarBirthday);
                        intent.putExtra("birthdayString", birthdayString);
                        intent.putExtra("isleap", isleap);
                        intent.putExtra("birthdayType", birthdayType);
                    }
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.add:
                // The limit is the available stock, num minus sur_num. At the limit, the counter
                // stays put. Above it, which happens when stock is 0 and the counter is 1, the
                // counter resets to 1. Otherwise it grows by one. With 3 available, taps give
                // 1→2→3→3.
                if (num == (Integer.valueOf(myChildShopBean.getNum()).intValue() - Integer.valueOf(myChildShopBean.getSur_num()).intValue())) {
                    num = Integer.valueOf(myChildShopBean.getNum()).intValue() - Integer.valueOf(myChildShopBean.getSur_num()).intValue();
                } else if (num > (Integer.valueOf(myChildShopBean.getNum()).intValue() - Integer.valueOf(myChildShopBean.getSur_num()).intValue()))
                    num = 1;
                else
                    num = num + 1;
                center.setText("" + (num));
                myChildShopBean.setBuynum("" + num);
                // Totals are unit price times count, parsed as int, so prices must be whole-number
                // strings. For example, price "30" with count 3 shows "90".
                setMoney(Integer.valueOf(myChildShopBean.getCat().get(0).getPrice()).intValue() * num + "", Integer.valueOf(myChildShopBean.getCat().get(0).getVip_price()).intValue() * num + "");
                break;
            case R.id.release:
                // Keeps the count at 1 or more, so the total never drops to zero or below.
                if (num <= 1) {
                    num = 1;
                } else
                    num = num - 1;
                center.setText("" + (num));
                myChildShopBean.setBuynum("" + num);
                setMoney(Integer.valueOf(myChildShopBean.getCat().get(0).getPrice()).intValue() * num + "", Integer.valueOf(myChildShopBean.getCat().get(0).getVip_price()).intValue() * num + "");
                break;
        }
    }

    /**
     * Currency type "1" shows a ￥ sign and hides the tian icons. Any other currency shows the
     * icons and bare numbers. For types 17 and 24, only the plain price is shown, placed in the
     * vip_price view, and the row holding the strike price and the label is hidden.
     */
    public void setMoney(String priceStr, String vipPriceStr) {
        if (myChildShopBean.getCurrency_type().equals("1")) {   //人民币
            if (type.equals("17") || type.equals("24")) {
                price_line.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                vip_price.setText("￥" + priceStr);
            } else {
                price_line.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
                vip_price.setText("￥" + vipPriceStr);
            }
            tian_icon1.setVisibility(View.GONE);
            tian_icon2.setVisibility(View.GONE);
            price.setText("￥" + priceStr);
        } else {
            if (type.equals("17") || type.equals("24")) {
                price_line.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                vip_price.setText(priceStr);
            } else {
                price_line.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
                vip_price.setText(vipPriceStr);
            }
            tian_icon1.setVisibility(View.VISIBLE);
            tian_icon2.setVisibility(View.VISIBLE);
            price.setText(priceStr);
        }
    }


    /**
     * 自定义WebViewClient, 监听 shouldOverrideUrlLoading 方法
     */
    class CustomWebViewClient extends WebViewClient {
        // 网页开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start opens the loading dialog, and onPageFinished closes it, including
            // for pages loaded on redirect.
            showLoadDialog();
            super.onPageStarted(view, url, favicon);
        }

        // 网页将要重定向,也就是WebView即将加载一个新的网络资源
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mUrl = url;
            // Web links are loaded in this same WebView. Any other scheme is treated as an app
            // command.
            if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
                view.loadUrl(url);
            } else {
                Uri uri = Uri.parse(mUrl);
                String status = StrUtil.nullToStr(uri.getQueryParameter("status"));
                // A link with no status, or with status "0", opens the login page.
                if (status.equals("") || status.equals(LOGINACTIVITY)) {    //登录界面
                    Intent intent = new Intent(ShopDetailActivity.this, LoginAvtivity.class);
                    startActivity(intent);
                }
                if (status.equals(BACKPAGEACTIVITY)) { //返回
                    finish();
                }
                if (status.equals(DAOZHANGDETAIL)) {  //道长详情
                    // The id from the link is added to the detail URL for the Taoist priest's
                    // page. A missing id is not checked here.
                    String id = uri.getQueryParameter("id");
                    Intent intentA = new Intent(ShopDetailActivity.this, WebviewActivity.class);
                    intentA.putExtra("title", "道长详情");
                    intentA.putExtra("url", Config.Url.UrlH5ShopDaoZhang + "?id=" + id);
                    startActivity(intentA);

                }
                if (status.equals(DAOGUANDETAIL)) {  //道观详情
                    String id = uri.getQueryParameter("id");
                    Intent intentB = new Intent(ShopDetailActivity.this, WebviewActivity.class);
                    intentB.putExtra("title", "详情");
                    intentB.putExtra("url", Config.Url.UrlH5ShopDaoGuan + "?id=" + id);
                    startActivity(intentB);

                }


            }
            // Returning true stops the WebView from loading the URL itself. Web links were already
            // loaded above, and command links must not be loaded as pages.
            return true;
        }

        // 网页加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the loading dialog opened in onPageStarted.
            hideLoadDialog();

        }

    }


}
