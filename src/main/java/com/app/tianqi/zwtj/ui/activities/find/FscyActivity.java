/*
 * Builds a category page with a header image, an item list, a text footer and a footer of
 * checkable recommended products that shows a running price total and orders the checked ones.
 * iniView records the login state, builds the views and posts the request; onResponse fills the
 * item list and rebuilds the product rows; onResume posts again while no entry has arrived or
 * after the login state changes. Product selection lives only in each row's checkbox selected
 * flag, with the price string as its tag. reSetFootShopAll and getRomId read those flags back by
 * child index, which matches the index into the response's shoplist.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.FscyEntry;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.adapters.FscyAdapter;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FscyActivity extends BaseActivity {
    private ListView mListView;
    private String catname;
    private String id;
    private String type;
    private View mHeadView;
    private View mFootView;
    private View mFootView1;
    private LinearLayout mFootViewShopLly;
    private List<FscyEntry.ContentBean.DatainfoBean> mList = new ArrayList<>();
    private FscyAdapter mFscyAdapter;
    /**
     * onResume compares this with the current login state so the page refetches after a login or
     * logout made elsewhere.
     */
    private boolean lastLogin; //最后一次状态是否登录
    /**
     * Stays null until a tag-0 response parses with content; onResume treats null as "fetch
     * again".
     */
    private FscyEntry mEntry = null;

    @Override
    protected void iniView() {
        super.iniView();
        lastLogin = isLogin();
        initView();
        postData();
    }

    private void initView() {
        setContentView(R.layout.activity_fscy_layout);
        // The intent's "id" extra is sent to the server as the_catype, alongside "type".
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        catname = getIntent().getStringExtra("catname");
        setTitle(catname);
        mListView = (ListView) findViewById(R.id.listview);
        mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_fscy_header, null);
        mFootView = LayoutInflater.from(this).inflate(R.layout.layout_fscy_foot1, null);
        mFootView1 = LayoutInflater.from(this).inflate(R.layout.layout_fscy_foot2, null);
        // The header and both footers are added before setAdapter, so the ListView wraps the
        // adapter with them.
        mListView.addHeaderView(mHeadView);

        mListView.addFooterView(mFootView);
        mListView.addFooterView(mFootView1);
        mFscyAdapter = new FscyAdapter(mList, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the second footer: the header count plus mList.size() is the position
                // of the first footer, and +1 moves past it; e.g. 1 header and 4 items give
                // position 6.
                mListView.setSelection(mListView.getHeaderViewsCount() + mList.size() + 1);
            }
        });
        mListView.setAdapter(mFscyAdapter);

        ImageView imageView = (ImageView) mHeadView.findViewById(R.id.iv_header);
        mFootViewShopLly = (LinearLayout) mFootView1.findViewById(R.id.shop_lly1);
        // Sizes scale from a 750-wide design; with mWidth 1080 the header is 1080×1175 and the
        // button is 944×123 after integer division.
        DipUtil.setViewWidthHeight(imageView, mWidth, mWidth * 816 / 750);
        DipUtil.setViewWidthHeight(mFootView1.findViewById(R.id.tv_done), mWidth * 656 / 750, mWidth * 86 / 750);
        mFootView1.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    showLoginDialog();
                } else {
                    // Holds the comma-joined ids of the checked products; an empty string means
                    // nothing is checked, so a toast asks the user to pick products.
                    String romid = getRomId();
                    if (!StrUtil.isEmpty(romid)) {
                        Intent intent = new Intent(FscyActivity.this, CombinationOrderActivity.class);
                        intent.putExtra("id", romid);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } else {
                        showShortToast("请选择推荐商品");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lastLogin is updated before posting, so the next resume refetches only if the state
        // changes again.
        if (mEntry == null || lastLogin != isLogin()) {
            lastLogin = isLogin();
            postData();
        }
    }

    /**
     * A missing view is skipped silently instead of throwing.
     */
    private void setTv(View view, int resId, String content) {
        TextView textView = (TextView) view.findViewById(resId);
        if (textView != null) {
            textView.setText(content);
        }
    }

    private void postData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("the_catype", id);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urljujiafengshui, params, 0), this);
    }

    /**
     * The view's tag must be "a,b": a indexes mList and b indexes that item's shopinfo, e.g. "2,0"
     * is the first shop of the third item. The shop fields are copied into a ShoplistBean for
     * ShopDetailActivity.
     */
    public void onClickItem2(View v) {
        String[] positionStr = v.getTag().toString().split(",");
        int position1 = Integer.valueOf(positionStr[0]);
        int position2 = Integer.valueOf(positionStr[1]);
        Intent intent = new Intent(this, ShopDetailActivity.class);
        ShopListEntry.ContentBean.ShoplistBean bean = new ShopListEntry.ContentBean.ShoplistBean();
        FscyEntry.ContentBean.DatainfoBean.ShopinfoBean shopinfoBean = mList.get(position1).getShopinfo().get(position2);
        bean.setId(shopinfoBean.getId());
        bean.setSur_num(shopinfoBean.getSur_num());
        bean.setNum(shopinfoBean.getNum());
        bean.setList_img(shopinfoBean.getList_img());
        bean.setActive_img(shopinfoBean.getActive_img());
        bean.setBucket_type(shopinfoBean.getBucket_type());
        bean.setCurrency_type(shopinfoBean.getCurrency_type());
        bean.setCid(shopinfoBean.getCid());
        bean.setDesc(shopinfoBean.getDesc());
        bean.setShop_img(shopinfoBean.getShop_img());
        bean.setShop_name(shopinfoBean.getShop_name());
        bean.setType(shopinfoBean.getType());
        bean.setIs_active(shopinfoBean.getIs_active());
        List<ShopListEntry.ContentBean.ShoplistBean.CatBean> catList = new ArrayList<>();
        ShopListEntry.ContentBean.ShoplistBean.CatBean catbean = new ShopListEntry.ContentBean.ShoplistBean.CatBean();
        // Only the first cat entry is copied, so shopinfo entries need a non-empty cat list here.
        catbean.setPrice(shopinfoBean.getCat().get(0).getPrice());
        catbean.setVip_price(shopinfoBean.getCat().get(0).getVip_price());
        catbean.setDuration(shopinfoBean.getCat().get(0).getDuration());
        catbean.setShopid(shopinfoBean.getCat().get(0).getShopid());
        catbean.setId(shopinfoBean.getCat().get(0).getId());
        catList.add(catbean);
        bean.setCat(catList);
        intent.putExtra("bean", bean);
        intent.putExtra("type", shopinfoBean.getCatype());
        startActivity(intent);
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                // A null entry or null content leaves the page as it was, and mEntry is still set,
                // so onResume will not retry.
                mEntry = JsonUtil.fromJson(result, FscyEntry.class);
                if (mEntry != null && mEntry.getContent() != null) {
                    String showUrl = StrUtil.nullToStr(mEntry.getContent().getDetail_url());

                    ImageLoadUtil.loadImg(this, showUrl, (ImageView) mHeadView.findViewById(R.id.iv_header));
                    // Clearing and refilling the same list the adapter holds lets
                    // notifyDataSetChanged pick up the new items.
                    mList.clear();
                    mList.addAll(mEntry.getContent().getDatainfo());
                    mFscyAdapter.notifyDataSetChanged();
                    ((TextView) mFootView.findViewById(R.id.tv_wx_content)).setText(CommonUtil.getHtmlFromStrs(StrUtil.nullToStr(mEntry.getContent().getWeixingtishi()), "", "\n\n*买得越多，优惠越多！", "#fd5028"));
                    // Rows are rebuilt from scratch on every response so child i always
                    // corresponds to shoplist item i.
                    mFootViewShopLly.removeAllViews();
                    if (mEntry.getContent().getShoplist() != null) {
                        for (int i = 0; i < mEntry.getContent().getShoplist().size(); i++) {
                            View shopView = LayoutInflater.from(this).inflate(R.layout.layout_fscy_foot2_item1, null);
                            TextView foot_shop_tv = (TextView) shopView.findViewById(R.id.foot_shop_tv);
                            // Every product row starts checked.
                            shopView.findViewById(R.id.foot_check_iv).setSelected(true);
                            FscyEntry.ContentBean.ShoplistBean bean = mEntry.getContent().getShoplist().get(i);
                            foot_shop_tv.setText(CommonUtil.getHtmlFromStrs(StrUtil.nullToStr(bean.getShop_name()) + "\n", "", "¥" + StrUtil.nullToStr(bean.getPrice()), "#fd5028"));
                            //child 01 点击事件
                            shopView.findViewById(R.id.foot_check_iv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setSelected(!v.isSelected());
                                    reSetFootShopAll();
                                }
                            });
                            // The trimmed price string is stored as a tag; reSetFootShopAll sums
                            // the tags on the checkboxes, not the ones on the rows.
                            shopView.setTag(StrUtil.nullToStr(bean.getPrice()).trim());
                            shopView.findViewById(R.id.foot_check_iv).setTag(StrUtil.nullToStr(bean.getPrice()).trim());
                            mFootViewShopLly.addView(shopView);
                        }
                        // Run once after building the rows, so the footer first shows select-all
                        // checked and the full total.
                        reSetFootShopAll();
                        //全选
                        mFootView1.findViewById(R.id.foot_check_iv_last).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Select-all flips its own state and then copies it to every row
                                // before recomputing the total; the loop bound equals the child
                                // count because both come from the same shoplist.
                                v.setSelected(!v.isSelected());
                                for (int i = 0; i < mEntry.getContent().getShoplist().size(); i++) {
                                    View view = mFootViewShopLly.getChildAt(i).findViewById(R.id.foot_check_iv);
                                    view.setSelected(v.isSelected());
                                }
                                reSetFootShopAll();
                            }
                        });
                    }
                    ImageView kaiguangIv = (ImageView) mFootView1.findViewById(R.id.kg_iv);
                    DipUtil.setViewHeight(kaiguangIv, mWidth * 700 / 702);
                    ImageLoadUtil.loadImg(this, StrUtil.nullToStr(mEntry.getContent().getKaiguang_img()), kaiguangIv);
                }
            }
        }
    }

    private void reSetFootShopAll() {
        // E.g. rows tagged "99" and "199" checked and a third unchecked give price 298 with
        // isSelect false, so select-all shows unchecked.
        int price = 0;
        boolean isSelect = true;
        // With no rows isSelect stays true, so select-all is shown checked with a total of 0.
        if (mFootViewShopLly != null && mFootViewShopLly.getChildCount() > 0) {
            for (int i = 0; i < mFootViewShopLly.getChildCount(); i++) {
                View view = mFootViewShopLly.getChildAt(i).findViewById(R.id.foot_check_iv);
                if (view.isSelected()) {
                    price += StrUtil.nullToInt(view.getTag());
                } else {
                    if (isSelect) {
                        isSelect = false;
                    }
                }
            }
        }
        // Select-all is driven only by the row states, which keeps it in step after any single row
        // toggles.
        mFootView1.findViewById(R.id.foot_check_iv_last).setSelected(isSelect);
        TextView tv = (TextView) mFootView1.findViewById(R.id.foot_shop_tv_last);
        tv.setText(CommonUtil.getHtmlFromStrs("全选\n", "", "合计：¥" + price, "#fd5028"));
    }

    private String getRomId() {
        // A comma is added only when ids are already present; e.g. row 0 unchecked and rows 1 and
        // 2 checked with ids "5" and "8" give "5,8".
        StringBuilder romId = new StringBuilder();
        if (mFootViewShopLly != null && mFootViewShopLly.getChildCount() > 0) {
            for (int i = 0; i < mFootViewShopLly.getChildCount(); i++) {
                View view = mFootViewShopLly.getChildAt(i).findViewById(R.id.foot_check_iv);
                if (view.isSelected()) {
                    if (i > 0 && romId.length() > 0) {
                        romId.append(",");
                    }
                    romId.append(StrUtil.nullToStr(mEntry.getContent().getShoplist().get(i).getId()));
                }
            }
        }
        return romId.toString();
    }
}
