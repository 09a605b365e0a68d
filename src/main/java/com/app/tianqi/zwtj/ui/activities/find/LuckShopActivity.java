/*
 * Shows a category of lucky shop items for a given type: a header with a recommended item and
 * birthday-based advice, and a paged list of items below it. onCreate reads the intent extras,
 * builds the header and pull-to-refresh, then calls loadData, which posts the type, page number
 * and, for type "19", the birthday. onResponse parses each reply into mShopListEntry, fills the
 * header and adds that page to mList, which the adapter shows. Tapping the header image or a list
 * row opens ShopDetailActivity with a ShoplistBean, plus birthday extras for type "19".
 */
package com.app.tianqi.zwtj.ui.activities.find;

import android.content.Intent;
import android.os.Bundle;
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
import com.app.tianqi.zwtj.models.MyShopEntry;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.adapters.LuckShopAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.LuckShopDialog;
import com.app.tianqi.zwtj.ui.dialogs.PicDialog;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 吉祥物品详情界面
 */

public class LuckShopActivity extends BaseActivity implements LuckShopAdapter.AppsLuckShopListener {
    private PullToRefreshHelper mPullToRefreshHelper;
    private PtrClassicFrameLayout mPtrFrame; //下拉刷新对象
    private LuckShopAdapter mLuckShopAdapter;
    private String type;//分类项
    private String mId;//选中项
    /**
     * Rows from every page loaded so far, handed to the adapter; cleared only when a page-0 reply
     * arrives.
     */
    private List<ShopListEntry.ContentBean.ShoplistBean> mList = new ArrayList<>();
    /**
     * Only the rows of the latest reply, replaced on each response before being appended to mList.
     */
    private List<ShopListEntry.ContentBean.ShoplistBean> mSinpleList = new ArrayList<>();
    private List<MyShopEntry> mShopEntryList = new ArrayList<>();
    /**
     * Page number sent as "current"; pull-down resets it to 0 and pull-up adds 1, so the third
     * page is requested with "2".
     */
    private int current = 0;
    private ListView listview;
    private ImageView mHeaderIv;
    private TextView spec_desc;
    private BuyDialog mCommonDialog;
    private TextView shop_name;
    private TextView buy_num;
    private LinearLayout wuxing_ss_line;
    private ImageView luck_shop_head_image;
    private String titleName = "";
    /**
     * Stays 0 until the first pull gesture; the type "24" birthday popup is shown only while it is
     * still 0.
     */
    private int index = 0;
    private ImageView find_title2_image;
    private ImageView imageview;
    private TextView desc;
    /**
     * The five birthday fields are read from the intent only for type "19" and passed on in the
     * request and to the detail screen.
     */
    private String birthdayType;
    private String solarBirthday;
    private String isleap;
    private String lunarBirthday;
    private String birthdayString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_shop_layout);
        initView();
        initListener();
        loadData();

    }


    /**
     * The "type" extra must be present, because type.equals is called on it here and in loadData
     * with no null check.
     */
    private void initView() {
        type = getIntent().getStringExtra("type");
        mId = getIntent().getStringExtra("id");
        titleName = getIntent().getStringExtra("titlename");

        if (!StrUtil.isEmpty(titleName)) {
            setTitle(titleName);
        }
        // The header is inflated with no parent and added to the list before setAdapter, the order
        // older ListView versions require for header views.
        View view = LayoutInflater.from(this).inflate(R.layout.luck_shop_head_layout, null);
        wuxing_ss_line = (LinearLayout) view.findViewById(R.id.wuxing_ss_line);
        find_title2_image=(ImageView) view.findViewById(R.id.find_title2_image);
        spec_desc = (TextView) view.findViewById(R.id.spec_desc);
        imageview = (ImageView) view.findViewById(R.id.imageview);
        luck_shop_head_image = (ImageView) view.findViewById(R.id.luck_shop_head_image);
        shop_name = (TextView) view.findViewById(R.id.shop_name);
        buy_num = (TextView) view.findViewById(R.id.buy_num);
        desc = (TextView) view.findViewById(R.id.desc);
        listview = (ListView) findViewById(R.id.listview);
        listview.addHeaderView(view);


        //下拉刷新部分
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        // Both gestures set index to 1, so the one-time type "24" popup never reappears after a
        // refresh or a page load.
        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {

            @Override
            public void onDown() {
                current = 0;
                index = 1;
                loadData();
            }

            @Override
            public void onUp() {
                // Advances the page; onResponse switches load-more off when a page returns empty,
                // so it is switched back on before asking for the next page.
                current = current + 1;
                index = 1;
                mPullToRefreshHelper.setMore(true);//上拉时再次设置加载更多可点击
                loadData();
            }
        });
        mPullToRefreshHelper.setMore(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPullToRefreshHelper.showMore(true);
        //下拉刷新结束
        mLuckShopAdapter = new LuckShopAdapter(mList, this);
        listview.setAdapter(mLuckShopAdapter);
        mLuckShopAdapter.setAppsLuckShopListener(this);
        // Type "17" shows a picture popup without birthday text, and type "19" shows the birthday
        // row and a dialog with birthdayString. Type "24" shows its popup later in onResponse,
        // after the birthday description has arrived.
        if (type.equals("17")) {
            wuxing_ss_line.setVisibility(View.GONE);
            PicDialog picDialog = new PicDialog(this);
            picDialog.setDialogBack(R.drawable.find_pop);
            picDialog.setBirthVisible(false);
            picDialog.showDialog();
        } else if (type.equals("19")) {
            wuxing_ss_line.setVisibility(View.VISIBLE);
            birthdayType = getIntent().getStringExtra("birthdayType");
            solarBirthday = getIntent().getStringExtra("solarBirthday");
            lunarBirthday = getIntent().getStringExtra("lunarBirthday");
            birthdayString = getIntent().getStringExtra("birthdayString");
            isleap = getIntent().getStringExtra("isleap");
            LuckShopDialog luckShopDialog = new LuckShopDialog(this);
            luckShopDialog.setBirthday(birthdayString);
            luckShopDialog.showDialog();
        } else if (type.equals("24")) {
            wuxing_ss_line.setVisibility(View.GONE);
        } else {
            wuxing_ss_line.setVisibility(View.GONE);
        }
    }

    /**
     * The header image opens the recommended item (tuijian) in the same detail screen the list
     * rows use.
     */
    private void initListener() {
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens before the first page has arrived, or for an item without a cat entry.
                if (mShopListEntry == null || mShopListEntry.getContent().getTuijian().getCat().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(LuckShopActivity.this, ShopDetailActivity.class);
                // The recommended item has its own model type, so its fields are copied one by one
                // into a ShoplistBean, the type ShopDetailActivity receives from list rows.
                ShopListEntry.ContentBean.ShoplistBean bean = new ShopListEntry.ContentBean.ShoplistBean();
                bean.setShop_name(mShopListEntry.getContent().getTuijian().getShop_name());
                bean.setId(mShopListEntry.getContent().getTuijian().getId());
                bean.setShop_img(mShopListEntry.getContent().getTuijian().getShop_img());
                bean.setType(mShopListEntry.getContent().getTuijian().getType());
                bean.setActive_img(mShopListEntry.getContent().getTuijian().getActive_img());
                bean.setBucket_type(mShopListEntry.getContent().getTuijian().getBucket_type());
                bean.setCatype(mShopListEntry.getContent().getTuijian().getCatype());
                bean.setBuynum(mShopListEntry.getContent().getTuijian().getBuynum());
                bean.setCid(mShopListEntry.getContent().getTuijian().getCid());
                bean.setCurrency_type(mShopListEntry.getContent().getTuijian().getCurrency_type());
                bean.setDesc(mShopListEntry.getContent().getTuijian().getDesc());
                bean.setDetail(mShopListEntry.getContent().getTuijian().getDetail());
                bean.setDis_img(mShopListEntry.getContent().getTuijian().getDis_img());
                bean.setIndex_type(mShopListEntry.getContent().getTuijian().getIndex_type());
                bean.setIs_active(mShopListEntry.getContent().getTuijian().getIs_active());
                bean.setLevel(mShopListEntry.getContent().getTuijian().getLevel());
                bean.setList_img(mShopListEntry.getContent().getTuijian().getList_img());
                bean.setNum(mShopListEntry.getContent().getTuijian().getNum());
                bean.setSur_num(mShopListEntry.getContent().getTuijian().getSur_num());
                // Only the first cat entry is copied, so the detail screen gets a single price
                // option even if the recommended item has several.
                List<ShopListEntry.ContentBean.ShoplistBean.CatBean> list = new ArrayList<>();
                ShopListEntry.ContentBean.ShoplistBean.CatBean catBean = new ShopListEntry.ContentBean.ShoplistBean.CatBean();
                catBean.setId(mShopListEntry.getContent().getTuijian().getCat().get(0).getId());
                catBean.setShopid(mShopListEntry.getContent().getTuijian().getCat().get(0).getShopid());
                catBean.setDuration(mShopListEntry.getContent().getTuijian().getCat().get(0).getDuration());
                catBean.setVip_price(mShopListEntry.getContent().getTuijian().getCat().get(0).getVip_price());
                catBean.setPrice(mShopListEntry.getContent().getTuijian().getCat().get(0).getPrice());
                list.add(catBean);
                bean.setCat(list);
                intent.putExtra("bean", bean);
                intent.putExtra("type", type);
                // Birthday extras go along only for type "19", the same as in onLuckClick.
                if (type.equals("19")) {
                    intent.putExtra("solarBirthday", solarBirthday);
                    intent.putExtra("lunarBirthday", lunarBirthday);
                    intent.putExtra("birthdayString", birthdayString);
                    intent.putExtra("birthdayType", birthdayType);
                    intent.putExtra("isleap", isleap);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the POST parameters from type, the optional second-level id and the page. For
     * example, type "19" with birthdayType "2" sends birth_type "1" and lunarBirthday as birthday.
     * Any other birthdayType sends "2" and solarBirthday.
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);//分类
        // the_catype is sent only when an "id" extra was given; otherwise the server gets the
        // whole category.
        if (mId != null) {
            params.put("the_catype", StrUtil.nullToStr(mId));//分类二级项
        }
        params.put("current", current + "");
        if (type.equals("19")) {
            // For type "19" birthdayType must be non-null, since equals is called on it directly.
            params.put("leap", isleap);
            // birthdayType "2" is a lunar birthday, as LuckShopCattypeActivity stores it and
            // OrderSureActivity reads it; birth_type is "1" for 农历 and "2" for 公历.
            params.put("birth_type", birthdayType.equals("2") ? "1" : "2");
            if (birthdayType.equals("2")) {
                params.put("birthday", lunarBirthday);
            } else {
                params.put("birthday", solarBirthday);
            }
        }
        // Tag 0 marks this request so onResponse handles only replies carrying that tag.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlShopDetail, params, 0), this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The last parsed reply; it stays null until the first successful response, which is what the
     * header click checks.
     */
    private ShopListEntry mShopListEntry;

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // The loading dialog and refresh spinner are stopped before the result code is checked, so
        // they also end on an error reply.
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        mPullToRefreshHelper.refreshComplete();//设置下拉刷新完成
        // Any code other than 200 only shows the server's description; the list and current page
        // stay as they were.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            mShopListEntry = JsonUtil.fromJson(result, ShopListEntry.class);
            // The banner image is shown only when the reply has a detail_url, and it is loaded at
            // the width in mWidth.
            if (StrUtil.isEmpty(mShopListEntry.getContent().getDetail_url())) {
                luck_shop_head_image.setVisibility(View.GONE);
            } else {
                luck_shop_head_image.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImg(this, mShopListEntry.getContent().getDetail_url(), luck_shop_head_image, mWidth);
            }


            // A title from the intent takes precedence; the category name from the reply is used
            // only when none was given.
            if (StrUtil.isEmpty(titleName)) {
                setTitle(StrUtil.nullToStr(mShopListEntry.getContent().getCatname()));
            }
            // Arguments alternate text and hex color: birthday and lead-in in black, shenqiangruo
            // in orange, the recommended shop name in orange, and the rest, including the detailed
            // text, in black.
            spec_desc.setText(CommonUtil.getHtmlFromStrs("根据您的生辰【"+birthdayString+"】，\n经过测算，您的",
                    "#000000", mShopListEntry.getContent().getShenqiangruo() + "\n", "#f1850d",
                    mShopListEntry.getContent().getCatname() + "系列中,适合佩戴", "#000000",
                    mShopListEntry.getContent().getTuijian().getShop_name(), "#f1850d", "的" + mShopListEntry.getContent().getCatname(), "#000000",
                    "\n" + mShopListEntry.getContent().getDetailed(), "#000000"));
            ImageLoadUtil.loadImg(this, mShopListEntry.getContent().getTuijian().getList_img(),imageview);
            shop_name.setText(mShopListEntry.getContent().getTuijian().getShop_name());
            // The purchase count shown is taken from sur_num, followed by 人购买.
            buy_num.setText(mShopListEntry.getContent().getTuijian().getSur_num() + "人购买");
            desc.setText(mShopListEntry.getContent().getTuijian().getDesc());
            // Only a page-0 reply clears mList, so pull-up pages append. A pull-down resets
            // current to 0 and replaces everything.
            if (current == 0) {
                mList.clear();
            }

            mSinpleList = mShopListEntry.getContent().getShoplist();
            // An empty page turns load-more off until the next pull-up turns it back on.
            if (mSinpleList.size() == 0) {//没有更多数据
                mPullToRefreshHelper.setMore(false);
            }
            // Each row's index_type is overwritten by category: 1 for types "10" and "11", and 2
            // for "12" to "14", "17" to "19" and "24". Rows of any other type keep the value from
            // the server.
            if (type.equals("10") || type.equals("11")) {
                for (int i = 0; i < mSinpleList.size(); i++) {
                    mSinpleList.get(i).setIndex_type(1);
                }
            } else if (type.equals("12") || type.equals("13") || type.equals("14") || type.equals("17") || type.equals("18") || type.equals("19")) {
                for (int i = 0; i < mSinpleList.size(); i++) {
                    mSinpleList.get(i).setIndex_type(2);
                }
            } else if (type.equals("24")) {
                // Shown only on the initial load. The birthday text comes from the user
                // preferences key "birthdayText", and the description comes from the reply.
                if (index == 0) {
                    PicDialog picDialog = new PicDialog(LuckShopActivity.this);
                    picDialog.setDialogBack(R.drawable.find_pop_bg3);
                    String birthday = mUserSharedper.getString("birthdayText", "");
                    picDialog.setBirthContent(birthday, mShopListEntry.getContent().getBirthday_desc());
                    picDialog.setBirthVisible(true);
                    picDialog.showDialog();
                }
                for (int i = 0; i < mSinpleList.size(); i++) {
                    mSinpleList.get(i).setIndex_type(2);
                }
            }


            mList.addAll(mSinpleList);
            // setCount passes mList to the adapter after the new page has been appended.
            mLuckShopAdapter.setCount(mList, this);
            // The section title image is hidden whenever no rows have been loaded, including after
            // an empty first page.
            if(mList.size()<=0){
                find_title2_image.setVisibility(View.GONE);
            }else{
                find_title2_image.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * position indexes mList directly, and that row's bean is passed to the detail screen
     * unchanged.
     */
    @Override
    public void onLuckClick(int position) {
        Intent intent = new Intent(LuckShopActivity.this, ShopDetailActivity.class);
        intent.putExtra("bean", mList.get(position));
        intent.putExtra("type", type);
        // Birthday extras are attached only for type "19", so the detail screen receives the same
        // birthday data that was sent to the server.
        if (type.equals("19")) {
            intent.putExtra("solarBirthday", solarBirthday);
            intent.putExtra("lunarBirthday", lunarBirthday);
            intent.putExtra("birthdayString", birthdayString);
            intent.putExtra("birthdayType", birthdayType);
            intent.putExtra("isleap", isleap);
        }
        startActivity(intent);
    }
}
