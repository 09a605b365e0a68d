/*
 * Success screen shown after a redemption, in one of two layouts chosen by the int extra "type".
 * Type 0 draws a coupon card from string extras, where code_type picks the background, text size
 * and price format. Type 1 shows a shop item from a serializable bean, together with its image.
 * One button opens the matching list screen for that type and the other closes this screen.
 * FateShopDetailActivity starts it after the exchange request succeeds.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.activities.me.MyCardActivity;
import com.app.tianqi.zwtj.utils.CommonUtil;

public class ExChangeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView card_tv1;
    /**
     * 卡券价格
     */
    private TextView price;
    /**
     * 卡券名称
     */
    private TextView card_name;
    /**
     * 卡券描述
     */
    private TextView card_desc;
    /**
     * 订单满x可用
     */
    private TextView full_price_use;
    /**
     * 兑换的商品图片
     */
    private ImageView shopimage;
    private TextView card_tv2;
    /**
     * 成功兑换xxx
     */
    private TextView success_tv1;
    /**
     * 可在xxx查看兑换商品
     */
    private TextView success_tv2;
    /**
     * 查看详情
     */
    private TextView check_detail;
    /**
     * 继续兑换
     */
    private TextView conti_exchange;
    private LinearLayout card_line, card_line2;
    private LinearLayout card_page_line;
    private String code_type, deco_price, name, desc, full_price, priceStr, showname;
    /**
     * 0 means a coupon and 1 a shop item, and a missing extra gives 0. Any other value leaves both
     * layouts as the XML defines them and makes the detail button do nothing.
     */
    private int type = 0;

    private ShopListEntry.ContentBean.ShoplistBean shoplistBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_success_layout);
        initView();
        initListener();
    }

    private void initView() {
        setTitle("兑换成功");
        type = getIntent().getIntExtra("type", 0);
        card_tv1 = (TextView) findViewById(R.id.card_tv1);
        price = (TextView) findViewById(R.id.price);
        card_name = (TextView) findViewById(R.id.card_name);
        card_desc = (TextView) findViewById(R.id.card_desc);
        full_price_use = (TextView) findViewById(R.id.full_price_use);
        shopimage = (ImageView) findViewById(R.id.shopimage);
        card_tv2 = (TextView) findViewById(R.id.card_tv2);
        success_tv1 = (TextView) findViewById(R.id.success_tv1);
        success_tv2 = (TextView) findViewById(R.id.success_tv2);
        check_detail = (TextView) findViewById(R.id.check_detail);
        conti_exchange = (TextView) findViewById(R.id.conti_exchange);
        card_line = (LinearLayout) findViewById(R.id.card_line);
        card_line2 = (LinearLayout) findViewById(R.id.card_line2);
        card_page_line = (LinearLayout) findViewById(R.id.card_page_line);

        // Text size 18 is the default, and the code_type "3" branch raises it to 25.
        if (type == 0) {
            card_name.setTextSize(18);
            card_line.setVisibility(View.VISIBLE);
            shopimage.setVisibility(View.GONE);
            priceStr = getIntent().getStringExtra("price");
            code_type = getIntent().getStringExtra("code_type");
            name = getIntent().getStringExtra("name");
            showname = getIntent().getStringExtra("showname");
            desc = getIntent().getStringExtra("desc");
            full_price = getIntent().getStringExtra("full_price");
            deco_price = getIntent().getStringExtra("deco_price");
            card_name.setText(name);
            card_desc.setText(desc);
            // "元" as the store and detail screens show the same coupon
            full_price_use.setText("订单满" + full_price + "元可用");
            success_tv1.setText("成功兑换“" + showname + "”！");
            // The arguments alternate text and colour, so the middle part stands out in a second
            // colour between black text.
            success_tv2.setText(CommonUtil.getHtmlFromStrs("可在", "#000000", "“我的-我的卡券”", "#f1850d", "查看兑换商品", "#000000"));

            // code_type must be present for type 0 because equals is called on it. A value other
            // than "1", "2" or "3" leaves the card at its layout defaults.
            if (code_type.equals("1")) {
                card_tv1.setVisibility(View.GONE);
                card_tv2.setVisibility(View.VISIBLE);
                card_line2.setVisibility(View.VISIBLE);
                card_page_line.setBackgroundResource(R.drawable.home_card2);
                // deco_price is scaled by 10 for display, so "0.5" becomes 5.0 and shows as "5.0".
                // A missing or non-numeric value makes Double.valueOf throw.
                double decPrice = Double.valueOf(deco_price) * 10;
                price.setText(String.valueOf(decPrice));

            } else if (code_type.equals("2")) {
                card_tv1.setVisibility(View.VISIBLE);
                card_tv2.setVisibility(View.GONE);
                card_name.setTextSize(18);
                card_line2.setVisibility(View.VISIBLE);
                card_page_line.setBackgroundResource(R.drawable.home_card1);
                // This card type shows deco_price unchanged.
                price.setText(deco_price);

            } else if (code_type.equals("3")) {
                card_tv1.setVisibility(View.GONE);
                card_tv2.setVisibility(View.GONE);
                // This card type shows neither price label nor the second line, and uses the
                // largest name size.
                card_name.setTextSize(25);
                card_line2.setVisibility(View.GONE);
                card_page_line.setBackgroundResource(R.drawable.home_card3);
                price.setText(deco_price);
            }
        } else if (type == 1) {
            card_line.setVisibility(View.GONE);
            shopimage.setVisibility(View.VISIBLE);
            // The bean extra must be present for type 1, because its name and image URL are read
            // straight away.
            shoplistBean = (ShopListEntry.ContentBean.ShoplistBean) getIntent().getSerializableExtra("bean");
            success_tv1.setText("成功兑换" + shoplistBean.getShop_name());
            ImageLoadUtil.loadImg(this, shoplistBean.getShop_image(), shopimage);
            // Uses the same two-colour pattern but points to the exchange order list instead.
            success_tv2.setText(CommonUtil.getHtmlFromStrs("可在", "#000000", "我的-分享赚-灵豆商城-兑换订单", "#f1850d", "查看兑换商品", "#000000"));
        }
    }

    private void initListener() {
        check_detail.setOnClickListener(this);
        conti_exchange.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_detail:
                // Opens MyCardActivity for coupons and ShareOrderActivity for shop items, and this
                // screen stays on the back stack.
                if (type == 0) {
                    Intent intent = new Intent(ExChangeSuccessActivity.this, MyCardActivity.class);
                    startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(ExChangeSuccessActivity.this, ShareOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.conti_exchange:
                // Continue only closes this screen.
                finish();
                break;
            default:
                break;
        }
    }
}
