/*
 * Shows one shop order passed in through the intent. iniData reads the order bean and a type
 * string, then iniView fills the header fields from that bean and posts a detail request. Both
 * network calls share one onResponse callback and are told apart by the request tag: 0 for the
 * order detail, 1 for the best placement time. The detail response fills the buyer address, or the
 * receiver address plus a person block, depending on mType; it also fills the remark and a
 * vertical timeline of status entries with optional photo rows. iniView reads mBean and mType, so
 * iniData must have run before it.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.text.TextUtils;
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
import com.app.tianqi.zwtj.models.ShopOrderDetail;
import com.app.tianqi.zwtj.models.ShopOrderEntry;
import com.app.tianqi.zwtj.models.ZjfaEntry;
import com.app.tianqi.zwtj.ui.activities.common.ImageShowActivity;
import com.app.tianqi.zwtj.ui.activities.compass.CompassActivity;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog1;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShopOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order row read from the "bean" extra; every header field in iniView and both request bodies
     * come from it.
     */
    private ShopOrderEntry.ContentBean.ListBean mBean = null;
    /**
     * Sent as "type" in the detail request and used to pick which address fields to show: "1"
     * selects the purchase address, any other value the receiver address plus the person block.
     */
    private String mType = "1";
    /**
     * Parsed order detail from the tag-0 response; it stays null until that response arrives.
     */
    ShopOrderDetail mEntry = null;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_shop_order_detail);
        setTitle("订单详情");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_done = (TextView) findViewById(R.id.tv_done);
        TextView tv_status = (TextView) findViewById(R.id.tv_status);
        ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        TextView tv_count = (TextView) findViewById(R.id.tv_count);
        TextView tv_shop_count = (TextView) findViewById(R.id.tv_order_count);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        // Getter values are concatenated with text or "", so a null value is shown as the string
        // "null" rather than passed to setText as null.
        tv_shop_count.setText("共计" + mBean.getCount() + "件商品    合计：");
        tv_title.setText("订单号：" + mBean.getOrder_num());
        tv_status.setText(mBean.getStatus());
        tv_name.setText("" + mBean.getShop_name());
        tv_content.setText("" + mBean.getDesc());
        tv_time.setText("" + mBean.getPay_time());
        tv_count.setText("X" + mBean.getCount());
        // Total is count times unit price in decimal, as the order list shows it. Example: count
        // "3", price "9.9" gives 29.7. If the product fails, the unit price alone is shown.
        String price = "0";
        try {
            price = BigDecimal.valueOf(StrUtil.nullToDouble(mBean.getPrice())).multiply(BigDecimal.valueOf(StrUtil.nullToLong(mBean.getCount()))).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            price = "" + StrUtil.nullToLong(mBean.getPrice());
            e.printStackTrace();
        }
        // Type "4" orders show the total with the 天玉 unit suffix; all other types get a ￥ prefix.
        if (StrUtil.nullToStr(mBean.getType()).equals("4")) {
            tv_price.setText(price + "天玉");
        } else {
            tv_price.setText("￥" + price);
        }
        ImageLoadUtil.loadImg(this, mBean.getShop_img(), iv_header);

        // For types other than "1" the address block starts hidden; the detail response shows it
        // again when the receiver fields are present.
        if (!mType.equals("1")) findViewById(R.id.address_lly).setVisibility(View.GONE);

        // The best-time button appears only when the bean's tag is "1"; clicking it sends the
        // order number and shop name in a tag-1 request.
        if (StrUtil.nullToStr(mBean.getTag()).equals("1")) {
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDataBz(mBean.getOrder_num(), mBean.getShop_name());
                }
            });
        } else {
            tv_done.setVisibility(View.GONE);
        }

        // Sent last so the views above are bound and filled before the detail response updates the
        // same layout.
        loadData();
    }

    @Override
    protected void iniData() {
        super.iniData();
        mType = getIntent().getStringExtra("type");
        mBean = (ShopOrderEntry.ContentBean.ListBean) getIntent().getSerializableExtra("bean");
        if (mBean == null) finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Asks the best-time endpoint about this order; the shop name goes into the params under
     * temp321654987name so the tag-1 branch can read it back from packageParams when building the
     * dialog text.
     */
    private void loadDataBz(String order_num, String name) {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("order_num", order_num);
        param.put("temp321654987name", name);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlgetbesttime, param, 1), this);
    }

    /**
     * 获取数据
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // Tag 0 routes the reply to the detail-filling branch of onResponse.
        param.put("order_num", mBean.getOrder_num());
        param.put("type", mType);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlOrderdetail, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        // The loading dialog is hidden before the result check, so it closes on both error and
        // success.
        hideLoadDialog();
        // Any result code other than 200 shows the server's description as a toast and skips all
        // view updates.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                mEntry = JsonUtil.fromJson(result, ShopOrderDetail.class);
                // Nothing on screen changes unless the content and its status list are both
                // present.
                if (mEntry != null && mEntry.getContent() != null && mEntry.getContent().getList() != null) {

                    //填充收货地址（购买的时候收货地址，和接收的时候收货地址 区分开来）
                    if (mType.equals("1")) {
                        // Purchase orders hide the person block and use name, phone and address;
                        // the address block is shown only when both the address and the name are
                        // non-null.
                        findViewById(R.id.gf_lly).setVisibility(View.GONE);
                        if (mEntry.getContent().getAddress() == null || mEntry.getContent().getName() == null) {
                            findViewById(R.id.address_lly).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.address_lly).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.address_name)).setText("收货人：" + StrUtil.nullToStr(mEntry.getContent().getName()));
                            ((TextView) findViewById(R.id.address_phone)).setText(StrUtil.nullToStr(mEntry.getContent().getPhone()));
                            ((TextView) findViewById(R.id.address_content)).setText("收货地址：" + StrUtil.nullToStr(mEntry.getContent().getAddress()));
                        }
                    } else {
                        // Other types read the r-prefixed receiver fields and always show the
                        // person block below.
                        if (mEntry.getContent().getRaddress() == null || mEntry.getContent().getRname() == null) {
                            findViewById(R.id.address_lly).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.address_lly).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.address_name)).setText("收货人：" + StrUtil.nullToStr(mEntry.getContent().getRname()));
                            ((TextView) findViewById(R.id.address_phone)).setText(StrUtil.nullToStr(mEntry.getContent().getRphone()));
                            ((TextView) findViewById(R.id.address_content)).setText("收货地址：" + StrUtil.nullToStr(mEntry.getContent().getRaddress()));
                        }
                        findViewById(R.id.gf_lly).setVisibility(View.VISIBLE);
                        // Only "1" and "2" change gf_tv2; any other value leaves its visibility as
                        // the layout set it.
                        String Bucket_type = StrUtil.nullToStr(mEntry.getContent().getBucket_type());
                        if (Bucket_type.equals("1")) {//1单人 2合盘
                            findViewById(R.id.gf_tv2).setVisibility(View.GONE);
                        } else if (Bucket_type.equals("2")) {
                            findViewById(R.id.gf_tv2).setVisibility(View.VISIBLE);
                        }
                        // With no second name, one line shows the name in the default colour,
                        // followed by the sex text from mUserSharedper.getSex and the birth in
                        // #999999. Otherwise two plain lines pair the name with 男 and the second
                        // name with 女.
                        if (StrUtil.isEmpty(StrUtil.nullToStr(mEntry.getContent().getBoth_name()))) {
                            ((TextView) findViewById(R.id.gf_tv1)).setText(CommonUtil.getHtmlFromStrs(
                                    mEntry.getContent().getName(), "",
                                    "　" + mUserSharedper.getSex(mEntry.getContent().getSex()), "#999999",
                                    "　" + mEntry.getContent().getBirth(), "#999999"));
                        } else {
                            ((TextView) findViewById(R.id.gf_tv1)).setText(mEntry.getContent().getName() + "　男　" + mEntry.getContent().getBirth());
                            ((TextView) findViewById(R.id.gf_tv2)).setText(mEntry.getContent().getBoth_name() + "　女　" + mEntry.getContent().getBoth_birth());
                        }
                        ((TextView) findViewById(R.id.gf_phone)).setText(mEntry.getContent().getPhone());
                    }

                    //填充订单备注
                    if (!TextUtils.isEmpty(mEntry.getContent().getRemark())) {
                        // The remark row is shown only when the remark is non-empty.
                        findViewById(R.id.remark_line).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_desc)).setText(StrUtil.nullToStr(mEntry.getContent().getRemark()));
                    } else {
                        findViewById(R.id.remark_line).setVisibility(View.GONE);
                    }

                    // 填充状态列表
                    LinearLayout mStatusLly = (LinearLayout) findViewById(R.id.jd_lly);
                    View mTemp = null;
                    // Copied into a local list so the thumbnail click listeners below can look up
                    // an entry by its index.
                    List<ShopOrderDetail.ContentBean.ListBean> mData = new ArrayList<>();
                    mData.addAll(mEntry.getContent().getList());
                    for (int i = 0; i < mData.size(); i++) {
                        ShopOrderDetail.ContentBean.ListBean bean = mData.get(i);
                        mTemp = LayoutInflater.from(this).inflate(R.layout.layout_goods_info, null);
                        View view_line_rly = mTemp.findViewById(R.id.view_line_rly);
                        View bigRoundView = mTemp.findViewById(R.id.round_img);//大圆点
                        View grayRoundView = mTemp.findViewById(R.id.round_gray);//小圆点
                        View line_top = mTemp.findViewById(R.id.line_top);
                        View line_bottom = mTemp.findViewById(R.id.line_bottom);
                        TextView titleTv = (TextView) mTemp.findViewById(R.id.item_title);
                        TextView contentTv = (TextView) mTemp.findViewById(R.id.item_content);
                        // Entry 0 is drawn as the current status, with a main-colour title, a
                        // large dot and no line above it; later entries get gray titles and small
                        // dots.
                        if (i == 0) {//最近状态
                            titleTv.setTextColor(getResources().getColor(R.color.main_color));
                            line_top.setVisibility(View.INVISIBLE);
                            bigRoundView.setVisibility(View.VISIBLE);//大一点点的圆点
                            grayRoundView.setVisibility(View.GONE);//小一点点的圆点
                        } else {//后面的历史
                            titleTv.setTextColor(getResources().getColor(R.color.gray999));
                            grayRoundView.setVisibility(View.VISIBLE);//小一点点的圆点
                            bigRoundView.setVisibility(View.GONE);//大一点点的圆点
                        }
                        titleTv.setText("" + bean.getDesc());
                        // The time line is shown only when add_time is non-empty; otherwise
                        // item_content keeps its layout visibility.
                        if (!StrUtil.isEmpty(bean.getAdd_time())) {
                            mTemp.findViewById(R.id.item_content).setVisibility(View.VISIBLE);
                            contentTv.setText("" + bean.getAdd_time());
                        }
                        // The last entry drops its divider and bottom connector so the timeline
                        // ends at its dot. In a list of one, the entry is both first and last, so
                        // both connectors are hidden.
                        if (i == mData.size() - 1) {
                            mTemp.findViewById(R.id.item_line).setVisibility(View.GONE);
                            mTemp.findViewById(R.id.line_bottom).setVisibility(View.INVISIBLE);
                        }
                        if (i == mData.size() - 1 && i == 0) {
                            line_top.setVisibility(View.INVISIBLE);
                        }

                        // -----------------填充实物图片显示-------
                        String[] imgs = null;
                        if (!StrUtil.isEmpty(bean.getSuppy_img())) {
                            // Image URLs are separated by ";", so "a.png;b.png" gives two
                            // thumbnails.
                            imgs = bean.getSuppy_img().split(";");
                            if (StrUtil.nullToStr(bean.getSuppy_img()).equals("")) imgs = null;
                            if (imgs != null && imgs.length > 0) {
                                // Raising the connector row by 60dp keeps the timeline line
                                // running beside the extra row of thumbnails.
                                view_line_rly.getLayoutParams().height = view_line_rly.getLayoutParams().height + DipUtil.dip2px(this, 60);
                                LinearLayout contentView = (LinearLayout) mTemp.findViewById(R.id.content_view);
                                for (int j = 0; j < imgs.length; j++) {
                                    LinearLayout linearLayout = new LinearLayout(this);
                                    ImageView imageView = new ImageView(this);
                                    linearLayout.addView(imageView);
                                    // Each view must be added to its parent before its layout
                                    // params are read. addView gives the image LinearLayout
                                    // params, and the width, height and margin assignments and the
                                    // cast below rely on them.
                                    contentView.addView(linearLayout);

                                    // Thumbnails are square, each side equal to the content row's
                                    // height.
                                    imageView.getLayoutParams().width = contentView.getLayoutParams().height;
                                    imageView.getLayoutParams().height = contentView.getLayoutParams().height;

                                    // Every thumbnail after the first gets a 10dp gap on its left.
                                    if (j != 0) {
                                        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).leftMargin = DipUtil.dip2px(this, 10);
                                    }
                                    ImageLoadUtil.loadImg(this, imgs[j], imageView);
                                    linearLayout.setClickable(true);
                                    // The tag stores the status index i, not the image index j, so
                                    // a tap on any thumbnail opens every image of that status
                                    // entry.
                                    linearLayout.setTag(i);
                                    linearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int index = (int) view.getTag();
                                            ShopOrderDetail.ContentBean.ListBean bean = mData.get(index);
                                            //  mPhotoPaths：字符串 路径之间用,,号隔开 例：http://www.baidu.com/1.png,,http://www.baidu.com/2.png
                                            String paths = bean.getSuppy_img().replace(";", ",,");
                                            Intent intent = new Intent(ShopOrderDetailActivity.this, ImageShowActivity.class);
                                            intent.putExtra("mPhotoPaths", paths);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                        // Rows are appended in response order, so the first status entry sits on
                        // top.
                        mStatusLly.addView(mTemp);
                    }
                }
            } else if (packageParams.getmTag() == 1) {
                // This local shadows the mEntry field; the parsed best-time result is used only
                // for this dialog.
                ZjfaEntry mEntry = JsonUtil.fromJson(result, ZjfaEntry.class);
                if (mEntry != null && mEntry.getContent() != null) {
                    CommonDialog1 dialog = new CommonDialog1(ShopOrderDetailActivity.this);
                    // The dialog text is "布置物件：" followed by the shop name in #f1850d, then the
                    // time label on its own line and the time value in the same colour.
                    dialog.setContent(CommonUtil.getHtmlFromStrs(
                            "布置物件：", "",
                            packageParams.getParams().get("temp321654987name"), "#f1850d",
                            "\n最近合适的布置时间：" + "\n", "",
                            mEntry.getContent().getBtime(), "#f1850d"));
                    dialog.setVipDescVisible(false);
                    dialog.showDialog();
                    dialog.setRightBtnText("开启罗盘");
                    // Only click type 1 opens the compass screen; any other type just returns.
                    dialog.setmDialogLisTener(new CommonDialog1.CustomBuyDialogLisTener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 1) {// 开启罗盘
                                skipActivity(CompassActivity.class);
                            }
                        }
                    });
                }
            }
        }
    }
}
