/*
 * Shows one exchange order in detail. The header (order number, status, name, description, time,
 * price, image) comes from the "bean" extra; a POST keyed by that bean's order number then fetches
 * the rest. On a 200 result, the order type picks between a card-number/password block (types "2",
 * "3", "4") and an address plus user-info block. A remark line and a vertical progress timeline
 * follow, with one inflated row per status entry and optional thumbnails. iniView reads mBean, so
 * it needs iniData to have set it from the intent first. The onClickItem1 to onClickItem5 methods
 * open an instructions page, show explanatory dialogs, or copy the card number or password.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ShareOrderDetail;
import com.app.tianqi.zwtj.models.ShareOrderEntry;
import com.app.tianqi.zwtj.ui.activities.common.ImageShowActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShareOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Summary row passed in from the order list; its order number keys the detail request and its
     * type chooses the layout branch in onResponse.
     */
    private ShareOrderEntry.ContentBean mBean = null;
    ShareOrderDetail mEntry = null;
    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_shop_order_detail1);
        setTitle("订单详情");

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_status = (TextView) findViewById(R.id.tv_status);
        ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        TextView tv_count = (TextView) findViewById(R.id.tv_count);
        TextView tv_shop_count = (TextView) findViewById(R.id.tv_order_count);//共x件商品、合计
        TextView tv_price = (TextView) findViewById(R.id.tv_price);

        // Each order is shown as exactly one item, so the count label and "X1" quantity are fixed
        // text.
        tv_shop_count.setText("共计1件商品    合计：");
        tv_title.setText("订单号：" + mBean.getOrdernum());
        tv_status.setText(mBean.getStatus());
        // Prefixing "" turns each getter's value into a String for setText, whatever type the
        // getter returns.
        tv_name.setText(""+mBean.getName());
        tv_content.setText(""+mBean.getDesc());
        tv_time.setText(""+mBean.getAdd_time());
        tv_count.setText("X1");
        String price = StrUtil.nullToStr(mBean.getPrice());
        tv_price.setText(price);
        ImageLoadUtil.loadImg(this,mBean.getImg_url(),iv_header);


        // Hidden up front; onResponse shows it again only for goods orders that carry a username.
        findViewById(R.id.address_lly).setVisibility(View.GONE);
        loadData();
    }

    @Override
    protected void iniData() {
        super.iniData();
        // Without the extra the activity finishes, since every later step reads mBean.
        mBean = (ShareOrderEntry.ContentBean) getIntent().getSerializableExtra("bean");
        if (mBean == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Opens the web view on the card instructions URL with a fixed title.
     */
    public void onClickItem1(View view) {//使用说明
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "卡密使用说明");
        intent.putExtra("url", Config.Url.UrlH5Descard);
        startActivity(intent);
    }

    /**
     * Shows multi-line recharge steps for three carriers' top-up cards, left-aligned so the bullet
     * lines read as a list.
     */
    public void onClickItem2(View view) {//手机话费充值说明
        BuyDialog mBuyDialog = new BuyDialog(this);
        mBuyDialog.setContent("● 移动充值卡\n" +
                "拨打 10086 或者 13800138000 根据语音提示选择充值卡充值。\n" +
                "● 联通充值卡\n" +
                "拨打 10011 根据语音提示选择充值卡充值。\n" +
                "● 电信充值卡\n" +
                "拨打 11888 输入18位密码充值。卡号只做备查使用，充值不需要输入卡号。");
        mBuyDialog.setContentGravity(Gravity.LEFT);
        mBuyDialog.setRightBtnText("我知道了");
        mBuyDialog.setVipGone();
        mBuyDialog.showDialog();
    }

    /**
     * Same dialog style as onClickItem2, but with a single-line Alipay notice.
     */
    public void onClickItem3(View view) {//支付宝充值说明
        BuyDialog mBuyDialog = new BuyDialog(this);
        mBuyDialog.setContent("充值到支付宝，请前往支付宝进行充值！");
        mBuyDialog.setRightBtnText("我知道了");
        mBuyDialog.setVipGone();
        mBuyDialog.showDialog();
    }

    /**
     * Copies whatever card_num currently shows, which is the value onResponse set or the layout's
     * initial text if no response has arrived yet.
     */
    public void onClickItem4(View view) {//复制
        TextView tv = (TextView)findViewById(R.id.card_num);
        CommonUtil.Copy(this,tv.getText().toString());
        showShortToast("已复制到剪切板");
    }

    /**
     * Same as onClickItem4, but for the card password field.
     */
    public void onClickItem5(View view) {//复制
        TextView tv = (TextView)findViewById(R.id.card_pw);
        CommonUtil.Copy(this,tv.getText().toString());
        showShortToast("已复制到剪切板");
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // The order number is the only parameter; tag 0 marks the request for onResponse.
        param.put("ordernum",mBean.getOrdernum());
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlShareOrderdetail, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) == 200) {
            if (packageParams.getmTag() == 0) {
                mEntry = JsonUtil.fromJson(result, ShareOrderDetail.class);
                if (mEntry != null && mEntry.getContent() != null) {
                    // The type getter must be non-null here because equals is called on it
                    // directly.
                    if (mBean.getType().equals("2") || mBean.getType().equals("3") || mBean.getType().equals("4")) {//卡密信息
                        findViewById(R.id.address_lly).setVisibility(View.GONE);
                        findViewById(R.id.gf_lly).setVisibility(View.GONE);
                        findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                        // These types expect getCard_info() to be present; both fields pass
                        // through StrUtil.nullToStr before display.
                        setTv(R.id.card_num, StrUtil.nullToStr(mEntry.getContent().getCard_info().getCard_num()));
                        setTv(R.id.card_pw, StrUtil.nullToStr(mEntry.getContent().getCard_info().getCard_password()));
                    } else {
                        findViewById(R.id.card_view).setVisibility(View.GONE);

                        // The address block appears only when both the address object and its
                        // username exist; otherwise it stays hidden.
                        if (mEntry.getContent().getAddress()!=null && mEntry.getContent().getAddress().getUsername()!=null) {
                            findViewById(R.id.address_lly).setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.address_name)).setText(StrUtil.nullToStr(mEntry.getContent().getAddress().getUsername()));
                            ((TextView)findViewById(R.id.address_phone)).setText(StrUtil.nullToStr(mEntry.getContent().getAddress().getUserphone()));
                            ((TextView)findViewById(R.id.address_content)).setText(StrUtil.nullToStr(mEntry.getContent().getAddress().getAddress()));
                        }else {
                            findViewById(R.id.address_lly).setVisibility(View.GONE);
                        }

                        // The user-info block is shown only when the response includes userinfo.
                        ShareOrderDetail.ContentBean.UserinfoBean userinfoBean = mEntry.getContent().getUserinfo();
                        if(userinfoBean != null) {
                            findViewById(R.id.gf_lly).setVisibility(View.VISIBLE);
                            String Bucket_type = StrUtil.nullToStr(mEntry.getContent().getBucket_type());
                            // Bucket_type "1" hides the second line and "2" shows it. Any other
                            // value, including a null turned into a string, leaves gf_tv2 as the
                            // layout set it.
                            if (Bucket_type.equals("1")) {//1单人 2双人
                                findViewById(R.id.gf_tv2).setVisibility(View.GONE);
                            } else if (Bucket_type.equals("2")) {
                                findViewById(R.id.gf_tv2).setVisibility(View.VISIBLE);
                            }
                            // With no other name, one line is built from name, sex and birthday,
                            // with sex and birthday coloured #999999 and sex mapped through
                            // mUserSharedper. Otherwise two plain lines carry fixed male and
                            // female labels. Full-width spaces separate the parts.
                            if (StrUtil.isEmpty(StrUtil.nullToStr(userinfoBean.getOthername()))) {
                                CharSequence s = CommonUtil.getHtmlFromStrs(userinfoBean.getName(), "", "　" + mUserSharedper.getSex(userinfoBean.getSex()), "#999999", "　" + userinfoBean.getBirthday(), "#999999");
                                ((TextView)findViewById(R.id.gf_tv1)).setText(s);
                            } else {
                                ((TextView)findViewById(R.id.gf_tv1)).setText(userinfoBean.getName() + "　男" + "　" + userinfoBean.getBirthday());
                                ((TextView)findViewById(R.id.gf_tv2)).setText(userinfoBean.getOthername() + "　女" + "　" + userinfoBean.getOtherbirthday());
                            }
                            ((TextView)findViewById(R.id.gf_phone)).setText(userinfoBean.getPhone());
                        }else {
                            findViewById(R.id.gf_lly).setVisibility(View.GONE);
                        }
                    }

                    // The remark line is shown only for a non-empty remark.
                    if (!TextUtils.isEmpty(mEntry.getContent().getRemark())) {
                        findViewById(R.id.remark_line).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.tv_desc)).setText(StrUtil.nullToStr(mEntry.getContent().getRemark()));
                    }else {
                        findViewById(R.id.remark_line).setVisibility(View.GONE);
                    }

                    LinearLayout mStatusLly = (LinearLayout) findViewById(R.id.jd_lly);
                    // A final copy lets the thumbnail click listeners look up entries later;
                    // getList() must return non-null, since addAll rejects null.
                    final List<ShareOrderDetail.ContentBean.ListBean> mData = new ArrayList<>();
                    mData.addAll(mEntry.getContent().getList());

                    // Rows are appended to jd_lly in list order, so entry 0 is the top of the
                    // timeline. It gets the main colour, the large dot and no line above it; later
                    // entries get gray text and the small gray dot.
                    for (int i = 0; i < mData.size(); i++) {
                        ShareOrderDetail.ContentBean.ListBean bean = mData.get(i);
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_goods_info,null);

                        View view_line_rly = view.findViewById(R.id.view_line_rly);
                        View bigRoundView = view.findViewById(R.id.round_img);
                        View grayRoundView = view.findViewById(R.id.round_gray);
                        View line_top = view.findViewById(R.id.line_top);
                        View line_bottom = view.findViewById(R.id.line_bottom);

                        TextView titleTv = (TextView) view.findViewById(R.id.item_title);
                        TextView contentTv = (TextView) view.findViewById(R.id.item_content);

                        if (i==0){
                            titleTv.setTextColor(getResources().getColor(R.color.main_color));
                            line_top.setVisibility(View.INVISIBLE);
                            bigRoundView.setVisibility(View.VISIBLE);
                            grayRoundView.setVisibility(View.GONE);
                        }else {
                            titleTv.setTextColor(getResources().getColor(R.color.gray999));
                            grayRoundView.setVisibility(View.VISIBLE);
                            bigRoundView.setVisibility(View.GONE);
                        }

                        titleTv.setText(""+bean.getDesc());
                        // The time text view is made visible only when the entry has a time.
                        if (!StrUtil.isEmpty(bean.getAdd_time())) {
                            view.findViewById(R.id.item_content).setVisibility(View.VISIBLE);
                            contentTv.setText("" + bean.getAdd_time());
                        }

                        // The last row drops its divider and lower connector. With a single entry,
                        // i is 0 and also size-1, so both connectors end up invisible.
                        if (i==mData.size()-1) {
                            view.findViewById(R.id.item_line).setVisibility(View.GONE);
                            line_bottom.setVisibility(View.INVISIBLE);
                        }
                        if (i==mData.size()-1 && i==0) {
                            line_top.setVisibility(View.INVISIBLE);
                        }

                        if (!StrUtil.isEmpty(bean.getSuppy_img())) {
                            // Images are ';'-separated, so "a.jpg;b.jpg" yields two thumbnails in
                            // this row.
                            String[] imgs = bean.getSuppy_img().split(";");
                            if (StrUtil.nullToStr(bean.getSuppy_img()).equals("")) {
                                imgs = null;
                            }

                            if (imgs!=null && imgs.length>0) {
                                // The connector area grows by 60dp so the timeline line spans the
                                // added thumbnail strip.
                                view_line_rly.getLayoutParams().height = view_line_rly.getLayoutParams().height + DipUtil.dip2px(this, 60);

                                LinearLayout contentView = (LinearLayout) view.findViewById(R.id.content_view);

                                // Each image sits in its own LinearLayout inside content_view. Its
                                // layout params are read only after addView, and it is sized as a
                                // square matching content_view's height. Every thumbnail after the
                                // first gets a 10dp left margin.
                                for (int j = 0; j < imgs.length; j++) {
                                    LinearLayout linearLayout = new LinearLayout(this);
                                    ImageView imageView = new ImageView(this);

                                    linearLayout.addView(imageView);
                                    contentView.addView(linearLayout);
                                    imageView.getLayoutParams().width = contentView.getLayoutParams().height;
                                    imageView.getLayoutParams().height = contentView.getLayoutParams().height;
                                    if (j!=0){
                                        ((LinearLayout.LayoutParams)imageView.getLayoutParams()).leftMargin = DipUtil.dip2px(this, 10);
                                    }
                                    ImageLoadUtil.loadImg(this, imgs[j], imageView);
                                    linearLayout.setClickable(true);
                                    // The tag is the timeline index i, not the image index j, so
                                    // tapping any thumbnail opens every image of that entry. ";"
                                    // is replaced by ",," for the viewer, so "a;b" becomes "a,,b".
                                    linearLayout.setTag(i);
                                    linearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int index = (int) v.getTag();
                                            ShareOrderDetail.ContentBean.ListBean bean = mData.get(index);
                                            String paths = bean.getSuppy_img().replace(";",",,");
                                            Intent intent = new Intent(ShareOrderDetailActivity.this, ImageShowActivity.class);
                                            intent.putExtra("mPhotoPaths", paths);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                        // The filled row is appended below the rows added for earlier entries.
                        mStatusLly.addView(view);
                    }
                }
            }
        } else {
            showShortToast(NetHelper.getDescByJson(result));
        }
    }

}
