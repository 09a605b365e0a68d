/*
 * Shows a nine-palace layout screen built around one ListView. Two header views hold a banner
 * image and a 3x3 grid, NightStarLayoutAdapter supplies the body rows, and two footers hold a tip
 * text and a checkable shop list with a total and a buy button. iniView builds the id arrays,
 * initView inflates, sizes and attaches the views, and initListener wires the remaining clicks.
 * onResume posts a request on first entry or when the login state has changed, and the tag-0
 * response fills the images, grid and lists and ticks every shop item. Selection state lives in
 * the is_choose flags of shopList plus shopIds, priceTotal and all_choose, which the item click,
 * the select-all click and the load each recompute.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.NightStarEntry;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.adapters.NightStarLayoutAdapter;
import com.app.tianqi.zwtj.ui.adapters.NigthShopAdapter;
import com.app.tianqi.zwtj.ui.widgets.ListViewCannotScroll;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 九星布局
 */
public class NightStarLayoutActivity extends BaseActivity {

    /**
     * Each view array pairs index by index with the id array after it, so index i is the same grid
     * cell in every array, nine cells in all.
     */
    private TextView[] areaTexts;
    private int[] areaids;

    private ImageView jiugong_float_icon;

    private View headView1;
    private View headView2;
    private View footView1;
    private View footView2;
    private String type;
    private String id;
    private String catname;
    private boolean lastLogin;

    private ImageView head1_imageview;
    private ImageView head2_image;
    private LinearLayout tab_line;
    private ImageView foot2_image;
    private TextView wenxintishi;

    private ListView night_star_listview;
    private ListViewCannotScroll night_shop_listview;
    private NightStarLayoutAdapter mNightStarLayoutAdapter;
    private NigthShopAdapter mNigthShopAdapter;
    private NightStarEntry nightStarEntry;
    private List<NightStarEntry.ContentBean.FangweiinfoBean> mList = new ArrayList<>();
    private List<NightStarEntry.ContentBean.ShoplistBean> shopList = new ArrayList<>();

    private LinearLayout choose_all_line;
    private ImageView choose_all;
    /**
     * Mirrors whether every shop item is ticked; the select-all click flips it, and the item click
     * and the load recompute it.
     */
    private boolean all_choose = true;//false不选择状态  true选择状态
    private LinearLayout[] lines;
    private int[] lineids;

    /**
     * Comma-separated ids of the ticked items, with no trailing comma: ids 5 and 8 give "5,8". It
     * is sent as the "id" extra to the order screen.
     */
    private StringBuffer shopIds = new StringBuffer();

    private TextView[] starTexts;
    private int[] starids;
    private TextView[] descTexts;
    private int[] descids;
    private TextView[] checkTexts;
    private int[] checkids;
    private TextView price_total_text;//合计
    private TextView sure_ples_buy;//立即购买

    /**
     * Both lists are cleared and rebuilt from the is_choose flags on each shop item click.
     */
    private List<NightStarEntry.ContentBean.ShoplistBean> chooseYesNumList = new ArrayList<>();//选中列表
    private List<NightStarEntry.ContentBean.ShoplistBean> chooseNoNumList = new ArrayList<>();//未选中列表
    /**
     * Sum of the ticked items' prices, each parsed with Integer.valueOf, so a non-integer price
     * string throws NumberFormatException. The buy button reads zero as nothing selected.
     */
    private int priceTotal = 0;//总价格


    /**
     * The arrays must exist before initView runs, because its loop fills them by index.
     */
    @Override
    protected void iniView() {
        super.iniView();

        lines = new LinearLayout[9];
        lineids = new int[]{R.id.line1, R.id.line2, R.id.line3,
                R.id.line4, R.id.line5, R.id.line6,
                R.id.line7, R.id.line8, R.id.line9};

        areaTexts = new TextView[9];
        areaids = new int[]{R.id.night_area1, R.id.night_area2, R.id.night_area3,
                R.id.night_area4, R.id.night_area5, R.id.night_area6,
                R.id.night_area7, R.id.night_area8, R.id.night_area9};

        starTexts = new TextView[9];
        starids = new int[]{R.id.night_star1, R.id.night_star2, R.id.night_star3,
                R.id.night_star4, R.id.night_star5, R.id.night_star6,
                R.id.night_star7, R.id.night_star8, R.id.night_star9};
        descTexts = new TextView[9];
        descids = new int[]{R.id.night_desc1, R.id.night_desc2, R.id.night_desc3,
                R.id.night_desc4, R.id.night_desc5, R.id.night_desc6,
                R.id.night_desc7, R.id.night_desc8, R.id.night_desc9};
        checkTexts = new TextView[9];
        checkids = new int[]{R.id.night_check1, R.id.night_check2, R.id.night_check3,
                R.id.night_check4, R.id.night_check5, R.id.night_check6,
                R.id.night_check7, R.id.night_check8, R.id.night_check9};

        // Records the login state so that onResume can tell whether it changed since the last
        // load.
        lastLogin = isLogin();
        initView();
        initListener();
    }


    private void initView() {
        setContentView(R.layout.activity_night_star_layout_layout);
        // type and id become the request's "type" and "the_catype" parameters in postData.
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        catname = getIntent().getStringExtra("catname");
        setTitle(catname);
        night_star_listview = (ListView) findViewById(R.id.night_star_listview);
        jiugong_float_icon = (ImageView) findViewById(R.id.jiugong_float_icon);
        int screenWidth = DipUtil.getWindowWidth(this);
        headView1 = LayoutInflater.from(this).inflate(R.layout.head_night_star_layout, null);
        head1_imageview = (ImageView) headView1.findViewById(R.id.head1_imageview);
        // The banner height keeps a 350:375 ratio to the screen width, so a 1080 px screen gives
        // 350*1080/375 = 1008 px.
        LinearLayout.LayoutParams head1params = new LinearLayout.LayoutParams(screenWidth, 350 * screenWidth / 375);
        head1_imageview.setLayoutParams(head1params);

        headView2 = LayoutInflater.from(this).inflate(R.layout.head2_night_star_layout, null);
        tab_line = (LinearLayout) headView2.findViewById(R.id.tab_line);
        head2_image = (ImageView) headView2.findViewById(R.id.head2_image);
        // The grid is a square whose side is the screen width minus 24dp. At 1080 px and density 3
        // that is 1080 - 72 = 1008 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth
                - DipUtil.dip2px(this, 24), screenWidth - DipUtil.dip2px(this, 24));
        tab_line.setLayoutParams(params);
        // Integer ratio 880:750 of the width, so 1080 px gives 950400/750 = 1267 px, with the
        // fraction dropped.
        LinearLayout.LayoutParams head2params = new LinearLayout.LayoutParams(screenWidth, 880 * screenWidth / 750);
        head2params.topMargin = DipUtil.dip2px(this, 12);
        head2params.bottomMargin = DipUtil.dip2px(this, 10);
        head2_image.setLayoutParams(head2params);

        // Each of the nine cells gets a third of the grid side, so a 1008 px grid gives 336 px
        // cells.
        TableRow.LayoutParams lineparams = new TableRow.LayoutParams((screenWidth - DipUtil.dip2px(this, 24)) / 3,
                (screenWidth - DipUtil.dip2px(this, 24)) / 3);
        for (int i = 0; i < 9; i++) {
            lines[i] = (LinearLayout) headView2.findViewById(lineids[i]);
            lines[i].setLayoutParams(lineparams);

            areaTexts[i] = (TextView) headView2.findViewById(areaids[i]);
            starTexts[i] = (TextView) headView2.findViewById(starids[i]);
            descTexts[i] = (TextView) headView2.findViewById(descids[i]);
            checkTexts[i] = (TextView) headView2.findViewById(checkids[i]);
            checkTexts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell's tag must be a String holding an integer row index, otherwise the
                    // cast or the parse throws.
                    String indexStr = (String) v.getTag();
                    int index = Integer.valueOf(indexStr);
                    // ListView positions count the headers first, so with two headers, index 0
                    // selects position 2, the first adapter row.
                    night_star_listview.setSelection(night_star_listview.getHeaderViewsCount() + index);
                }
            });
        }

        footView1 = LayoutInflater.from(this).inflate(R.layout.footer_night_star_layout, null);
        wenxintishi = (TextView) footView1.findViewById(R.id.wenxintishi);

        footView2 = LayoutInflater.from(this).inflate(R.layout.footer2_night_star_layout, null);
        night_shop_listview = (ListViewCannotScroll) footView2.findViewById(R.id.night_shop_listview);//不可滑动的
        sure_ples_buy = (TextView) footView2.findViewById(R.id.sure_ples_buy);
        choose_all_line = (LinearLayout) footView2.findViewById(R.id.choose_all_line);
        choose_all = (ImageView) footView2.findViewById(R.id.choose_all);
        price_total_text = (TextView) footView2.findViewById(R.id.price_total_text);
        foot2_image = (ImageView) footView2.findViewById(R.id.foot2_image);
        LinearLayout.LayoutParams foot2params = new LinearLayout.LayoutParams(screenWidth - DipUtil.dip2px(this, 24), screenWidth - DipUtil.dip2px(this, 24));
        foot2params.topMargin = DipUtil.dip2px(this, 12);
        foot2params.bottomMargin = DipUtil.dip2px(this, 12);
        foot2_image.setLayoutParams(foot2params);

        // Recomputes the whole selection from every item's is_choose flag instead of tracking the
        // clicked item. The flag must already reflect the click by the time this runs.
        mNigthShopAdapter = new NigthShopAdapter(this, shopList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//条目点击监听
                shopIds = new StringBuffer();
                shopIds.delete(0, shopIds.length());
                priceTotal = 0;//总价格

                chooseYesNumList.clear();
                chooseNoNumList.clear();
                for (int i = 0; i < shopList.size(); i++) {
                    if (shopList.get(i).is_choose()) {
                        chooseYesNumList.add(shopList.get(i));
                    } else {
                        chooseNoNumList.add(shopList.get(i));
                    }
                }
                // With an empty shopList both sizes are 0, so the list counts as fully selected.
                if (chooseYesNumList.size() == shopList.size()) {//都选择了
                    all_choose = true;
                    choose_all.setBackgroundResource(R.drawable.master_check_sel);
                } else {//未全选
                    all_choose = false;
                    choose_all.setBackgroundResource(R.drawable.master_check);
                }


                // The last id gets no trailing comma, which keeps shopIds a plain comma-separated
                // list.
                for (int i = 0; i < chooseYesNumList.size(); i++) {
                    priceTotal = priceTotal + Integer.valueOf(chooseYesNumList.get(i).getPrice());
                    if (i == chooseYesNumList.size() - 1) {
                        shopIds.append(chooseYesNumList.get(i).getId());
                    } else {
                        shopIds.append(chooseYesNumList.get(i).getId()).append(",");
                    }
                }
                // This only updates the total text; the list's rows are not refreshed here.
                price_total_text.setText("合计：￥" + priceTotal);
            }
        });
        night_shop_listview.setAdapter(mNigthShopAdapter);

        // Headers and footers are added before setAdapter, which older platform versions require.
        // The resulting order is headView1 at 0, headView2 at 1, then the adapter rows, then
        // footView1 and footView2.
        night_star_listview.addHeaderView(headView1);
        night_star_listview.addHeaderView(headView2);
        night_star_listview.addFooterView(footView1);
        night_star_listview.addFooterView(footView2);

        mNightStarLayoutAdapter = new NightStarLayoutAdapter(this, mList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去布置
                night_star_listview.setSelection(night_star_listview.getHeaderViewsCount() + mList.size() + 1);//移动到布置项的底部
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//产品点击监听
                // The tag is "row,index": "2,1" means the second product of the third row. A tag
                // without a comma throws ArrayIndexOutOfBoundsException.
                String[] positionStr = ((String) v.getTag()).split(",");
                int position1 = Integer.valueOf(positionStr[0]);
                int position2 = Integer.valueOf(positionStr[1]);
                Intent intent = new Intent(NightStarLayoutActivity.this, ShopDetailActivity.class);
                // ShopDetailActivity is handed a ShopListEntry bean, so each field is copied
                // across from the NightStarEntry product.
                ShopListEntry.ContentBean.ShoplistBean bean = new ShopListEntry.ContentBean.ShoplistBean();
                bean.setId(mList.get(position1).getShopinfo().get(position2).getId());
                bean.setSur_num(mList.get(position1).getShopinfo().get(position2).getSur_num());
                bean.setNum(mList.get(position1).getShopinfo().get(position2).getNum());
                bean.setList_img(mList.get(position1).getShopinfo().get(position2).getList_img());
                bean.setActive_img(mList.get(position1).getShopinfo().get(position2).getActive_img());
                bean.setBucket_type(mList.get(position1).getShopinfo().get(position2).getBucket_type());
                bean.setCurrency_type(mList.get(position1).getShopinfo().get(position2).getCurrency_type());
                bean.setCid(mList.get(position1).getShopinfo().get(position2).getCid());
                bean.setDesc(mList.get(position1).getShopinfo().get(position2).getDesc());
                bean.setShop_img(mList.get(position1).getShopinfo().get(position2).getShop_img());
                bean.setShop_name(mList.get(position1).getShopinfo().get(position2).getShop_name());
                bean.setType(mList.get(position1).getShopinfo().get(position2).getType());
                bean.setIs_active(mList.get(position1).getShopinfo().get(position2).getIs_active());
                List<ShopListEntry.ContentBean.ShoplistBean.CatBean> catList = new ArrayList<>();
                ShopListEntry.ContentBean.ShoplistBean.CatBean catbean = new ShopListEntry.ContentBean.ShoplistBean.CatBean();
                // Only the first cat entry is carried over, and an empty cat list throws
                // IndexOutOfBoundsException.
                catbean.setPrice(mList.get(position1).getShopinfo().get(position2).getCat().get(0).getPrice());
                catbean.setVip_price(mList.get(position1).getShopinfo().get(position2).getCat().get(0).getVip_price());
                catbean.setDuration(mList.get(position1).getShopinfo().get(position2).getCat().get(0).getDuration());
                catbean.setShopid(mList.get(position1).getShopinfo().get(position2).getCat().get(0).getShopid());
                catbean.setId(mList.get(position1).getShopinfo().get(position2).getCat().get(0).getId());
                catList.add(catbean);
                bean.setCat(catList);
                intent.putExtra("bean", bean);
                intent.putExtra("type", mList.get(position1).getShopinfo().get(position2).getCatype());
                startActivity(intent);
            }
        });
        night_star_listview.setAdapter(mNightStarLayoutAdapter);

    }


    private void initListener() {
        jiugong_float_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header count minus one is position 1, headView2, so this scrolls back to the
                // grid.
                night_star_listview.setSelection(night_star_listview.getHeaderViewsCount() - 1);//回到九宫格
            }
        });
        choose_all_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//底部全选
                // Toggles on all_choose, not on the flags themselves, so the icon and the list
                // must stay in sync through the other handlers.
                shopIds = new StringBuffer();
                shopIds.delete(0, shopIds.length());


                // Selecting all ticks every item and rebuilds the ids and the total. The else
                // branch unticks everything, zeroes the total and leaves shopIds empty.
                if (!all_choose) {//全部置于选中
                    priceTotal = 0;//总价格
                    choose_all.setBackgroundResource(R.drawable.master_check_sel);
                    for (int i = 0; i < shopList.size(); i++) {
                        shopList.get(i).setIs_choose(true);//全选
                    }
                    mNigthShopAdapter.notifyDataSetChanged();
                    for (int i = 0; i < shopList.size(); i++) {
                        priceTotal = priceTotal + Integer.valueOf(shopList.get(i).getPrice());
                        if (i == shopList.size() - 1) {
                            shopIds.append(shopList.get(i).getId());
                        } else {
                            shopIds.append(shopList.get(i).getId()).append(",");
                        }
                    }
                    price_total_text.setText("合计：￥" + priceTotal);
                    all_choose = true;
                } else {//全部置为不选中
                    choose_all.setBackgroundResource(R.drawable.master_check);
                    for (int i = 0; i < shopList.size(); i++) {
                        shopList.get(i).setIs_choose(false);//全不选
                    }
                    mNigthShopAdapter.notifyDataSetChanged();
                    priceTotal = 0;
                    price_total_text.setText("合计：￥" + priceTotal);
                    all_choose = false;
                }
            }
        });

        sure_ples_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//立即购买
                // Logged-out users get the login dialog first; the selection is kept for when they
                // return.
                if (!isLogin()) {
                    showLoginDialog();
                } else {
                    // A zero total counts as no selection, so items priced 0 alone cannot be
                    // ordered.
                    if (priceTotal == 0) {
                        showShortToast("请选择推荐商品");
                    } else {
                        Intent intent = new Intent(NightStarLayoutActivity.this, CombinationOrderActivity.class);
                        intent.putExtra("id", shopIds.toString());
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }

                }


            }
        });

        night_star_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A first visible position above 1 means both headers, including the grid, have
                // scrolled past the top, so the shortcut icon back to the grid appears.
                if (firstVisibleItem > 1) {
                    jiugong_float_icon.setVisibility(View.VISIBLE);
                } else {
                    jiugong_float_icon.setVisibility(View.GONE);
                }
            }
        });
    }


    private void postData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("the_catype", id);
        // Tag 0 marks this request, so onResponse knows to handle it as the layout data.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urljiuxingbuju, params, 0), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on first entry, or after a login or logout made elsewhere while this screen was
        // in the background.
        if (nightStarEntry == null || lastLogin != isLogin()) {//首次进入或者登录状态发生改变
            lastLogin = isLogin();
            postData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);

    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // Anything but result code 200 shows the server's description as a toast, and the screen
        // keeps its earlier content.
        if (NetHelper.getResultByJson(result) == 200) {
            if (packageParams.getmTag() == 0) {
                nightStarEntry = JsonUtil.fromJson(result, NightStarEntry.class);
                ImageLoadUtil.loadImg(this, nightStarEntry.getContent().getDetail_url(), head1_imageview);
                ImageLoadUtil.loadImg(this, nightStarEntry.getContent().getJiugongtu_img(), head2_image);
                ImageLoadUtil.loadImg(this, nightStarEntry.getContent().getKaiguangimg(), foot2_image);
                // The fields are reassigned and the adapters are handed the new lists via
                // setCount. The click listeners read the fields, so they index into the same lists
                // the adapters show.
                mList = nightStarEntry.getContent().getFangweiinfo();
                mNightStarLayoutAdapter.setCount(this, mList);

                List<NightStarEntry.ContentBean.JiugonggeBean> jiuList = nightStarEntry.getContent().getJiugongge();
                // Each entry fills the cell with the same index, so the list must have at most
                // nine entries. Color.parseColor throws IllegalArgumentException on a colour
                // string it cannot parse.
                for (int i = 0; i < jiuList.size(); i++) {
                    areaTexts[i].setText(jiuList.get(i).getJiugong());
                    starTexts[i].setText(jiuList.get(i).getXing());
                    starTexts[i].setTextColor(Color.parseColor(jiuList.get(i).getColor()));
                    descTexts[i].setText(jiuList.get(i).getDesc());
                }

                shopList = nightStarEntry.getContent().getShoplist();
                mNigthShopAdapter.setCount(this, shopList);

                wenxintishi.setText(nightStarEntry.getContent().getWeixingtishi());
                // After loading, every shop item is ticked, whatever is_choose it arrived with, and
                // ids, total, all_choose and the select-all icon say so.
                shopIds = new StringBuffer();
                priceTotal = 0;//总价格
                all_choose = true;
                choose_all.setBackgroundResource(R.drawable.master_check_sel);
                for (int i = 0; i < shopList.size(); i++) {
                    shopList.get(i).setIs_choose(true);
                    if (i == shopList.size() - 1) {
                        shopIds.append(shopList.get(i).getId());
                    } else {
                        shopIds.append(shopList.get(i).getId()).append(",");
                    }
                    // Prices are summed while the ids are built, so the total and shopIds always
                    // describe the same fully ticked list. For example, prices "30" and "50" give
                    // 80.
                    priceTotal = priceTotal + Integer.valueOf(shopList.get(i).getPrice());

                }
                price_total_text.setText("合计：￥" + priceTotal);
            }
        } else {
            // The loading dialog was already hidden above, on both success and failure.
            showShortToast(NetHelper.getDescByJson(result));
        }
    }
}
