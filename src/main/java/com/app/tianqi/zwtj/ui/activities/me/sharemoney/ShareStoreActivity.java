/*
 * Shows a store screen with two product categories, both loaded in one server request. onResponse
 * splits the reply into a coupon list and a shop list, stored together in a single StoreEntry, and
 * the adapter shows one of them according to the selected tab. Two tab bars share the selection:
 * one scrolls inside the list header, and a pinned copy appears once that header scrolls off. A
 * "fate_refresh" broadcast triggers a reload; the receiver is registered in iniView and
 * unregistered in onDestroy.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ShareStoreEntry;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.models.StoreEntry;
import com.app.tianqi.zwtj.ui.adapters.ShareStoreAdapter;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShareStoreActivity extends BaseActivity implements View.OnClickListener {

    private View mHeadeView=null;
    private ListView mListView;
    /**
     * After a successful load this holds exactly one StoreEntry, and item clicks read index 0 of
     * it.
     */
    private List<StoreEntry>mList=new ArrayList<>();
    private ShareStoreAdapter mShareStoreAdapter;
    /**
     * Tracks the selected tab position and is passed to the adapter to choose which list it shows.
     */
    private int type=0;//0代表抵用券，1代表开光定制
    /**
     * Parallel to the shop list: entry i is built from shop item i in the same loop, so list
     * positions map directly to this list.
     */
    private List<ShopListEntry.ContentBean.ShoplistBean> shopbeanList=new ArrayList<>();
    private ShareStoreEntry shareStoreEntry;
    /**
     * mTablayout is the pinned bar from the activity layout; mTablayoutHeader scrolls with the
     * list as its second header.
     */
    private CustomTablayout mTablayout,mTablayoutHeader;
    private IntentFilter mIntentFilter;
    private FateBroadCaseReceiver mFateBroadCase;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_share_store_layout);
        setTitle("灵豆商城");
        mTitleHelper.getmRightTv1().setText("兑换订单");
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setOnClickListener(this);
        mTablayout = (CustomTablayout) findViewById(R.id.tablayout);
        mTablayout.IniTab("抵用券,,开光定制");
        // The pinned bar starts hidden and is only shown by the scroll listener once the list has
        // scrolled.
        mTablayout.setVisibility(View.INVISIBLE);
        mListView= (ListView) findViewById(R.id.listview);
        mHeadeView=LayoutInflater.from(this).inflate(R.layout.layout_header_share,null);
        mHeadeView.findViewById(R.id.title_lingdou).setVisibility(View.VISIBLE);
        View view=LayoutInflater.from(this).inflate(R.layout.layout_share_store_tablayout,null);
        mTablayoutHeader = (CustomTablayout) view.findViewById(R.id.tablayout);
        mTablayoutHeader.setVisibility(View.VISIBLE);
        mTablayoutHeader.IniTab("抵用券,,开光定制");
        // Headers are added before setAdapter, in this order, so the inflated header is list
        // position 0 and the tab header is position 1.
        mListView.addHeaderView(mHeadeView);
        mListView.addHeaderView(view);
        mShareStoreAdapter=new ShareStoreAdapter(this,mList,type);
        mListView.setAdapter(mShareStoreAdapter);
        mIntentFilter=new IntentFilter("fate_refresh");
        mFateBroadCase=new FateBroadCaseReceiver();
        // Must be balanced by the unregisterReceiver call in onDestroy.
        registerReceiver(mFateBroadCase,mIntentFilter);
        postData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_right1:
                Intent intent=new Intent(this,ShareOrderActivity.class);
                startActivity(intent);
                break;
        }

    }

    private void initListener() {
        mTablayoutHeader.setOnCusTabChangeListener(new CusTabSelectedListener());
        mTablayout.setOnCusTabChangeListener(new CusTabSelectedListener());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem 0 means the top header is still on screen, so the pinned bar
                // stays hidden; at 1 the in-list tab bar has reached the top and the pinned copy
                // takes its place.
                if(firstVisibleItem>=1){
                    mTablayout.setVisibility(View.VISIBLE);
                }else {
                    mTablayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the two headers, so a tap at position 2 gives num 0, the first
                // item; a negative num means a header was tapped, and it is ignored.
                int num=position-mListView.getHeaderViewsCount();
                if(num>=0){
                    Intent intent=new Intent(ShareStoreActivity.this,FateShopDetailActivity.class);
                    // type decides which list num indexes, matching what the adapter is currently
                    // showing.
                    if(type==0){
                        intent.putExtra("type",type);
                        intent.putExtra("id",mList.get(0).getCouponList().get(num).getId());
                        intent.putExtra("price",mList.get(0).getCouponList().get(num).getPrice());
                        intent.putExtra("deco_price",mList.get(0).getCouponList().get(num).getDeduction_price());
                        intent.putExtra("name",mList.get(0).getCouponList().get(num).getName());
                        intent.putExtra("code_type",mList.get(0).getCouponList().get(num).getType());
                        intent.putExtra("full_price",mList.get(0).getCouponList().get(num).getFull_price());
                        intent.putExtra("desc",mList.get(0).getCouponList().get(num).getDesc());
                        intent.putExtra("showname",mList.get(0).getCouponList().get(num).getShowname());

                    }else if(type==1){
                        intent.putExtra("type",type);
                        intent.putExtra("id",mList.get(0).getShopList().get(num).getId());
                        intent.putExtra("price",mList.get(0).getShopList().get(num).getPrice());
                        intent.putExtra("name",mList.get(0).getShopList().get(num).getName());
                        // The shop branch also passes the converted bean, which relies on
                        // shopbeanList having the same order as the shop list.
                        intent.putExtra("bean", shopbeanList.get(num));
                    }
                    startActivity(intent);
                }

            }
        });
    }

    private void postData() {
        showLoadDialog();
        HashMap<String,String>param=new HashMap<>();
        // Tag 0 is the only tag that onResponse parses, so it marks this store request.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlFatehome, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams params) {
        super.onResponse(result, call, response, params);
        LogUtil.e(params.getUrlFull());
        hideLoadDialog();
        // Any code other than 200 only shows the server's message, and the current lists stay as
        // they were.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (params.getmTag() == 0) {
            shareStoreEntry=JsonUtil.fromJson(result, ShareStoreEntry.class);
            // a refresh replaces the previously loaded data
            mList.clear();
            shopbeanList.clear();
            List<ShareStoreEntry.ContentBean.CouponBean>couponList=new ArrayList<>();
            StoreEntry storeEntry=new StoreEntry();
            // The coupons are copied into a new list so the StoreEntry does not share the parsed
            // reply's list.
            for(int i=0;i<shareStoreEntry.getContent().getCoupon().size();i++){
                couponList.add(shareStoreEntry.getContent().getCoupon().get(i));
            }
            storeEntry.setCouponList(couponList);
            // The header title shows the reply's fate value, with StrUtil.nullToStr applied first.
            setTv(R.id.tv_title, StrUtil.nullToStr(shareStoreEntry.getContent().getFate()));
            List<ShareStoreEntry.ContentBean.ShoplistBean>shopList=new ArrayList<>();
            for(int i=0;i<shareStoreEntry.getContent().getShoplist().size();i++){
                shopList.add(shareStoreEntry.getContent().getShoplist().get(i));
                // Each shop item is also converted into a ShopListEntry bean, mapping id, name,
                // price, servertype, bucket type, image and type onto that class's fields for the
                // detail screen.
                ShopListEntry.ContentBean.ShoplistBean bean=new ShopListEntry.ContentBean.ShoplistBean();
                bean.setFate_id(shareStoreEntry.getContent().getShoplist().get(i).getId());
                bean.setShop_name(shareStoreEntry.getContent().getShoplist().get(i).getName());
                bean.setFate_price(shareStoreEntry.getContent().getShoplist().get(i).getPrice());
                bean.setType(shareStoreEntry.getContent().getShoplist().get(i).getServertype());
                bean.setBucket_type(shareStoreEntry.getContent().getShoplist().get(i).getBucket_type());
                bean.setShop_image(shareStoreEntry.getContent().getShoplist().get(i).getImg_url());
                bean.setFate_type(shareStoreEntry.getContent().getShoplist().get(i).getType());
                shopbeanList.add(bean);
            }
            storeEntry.setShopList(shopList);
            mList.add(storeEntry);
            // Passing the current type keeps the selected tab after a broadcast-triggered reload.
            mShareStoreAdapter.setCount(this,mList,type);

        }
    }
    /**
     * One instance is attached to each tab bar, so selecting either bar sets type, refreshes the
     * adapter and copies the selection to the other bar.
     */
    class CusTabSelectedListener implements TabLayout.OnTabSelectedListener{

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            type=tab.getPosition();
            mShareStoreAdapter.setCount(ShareStoreActivity.this,mList,type);
            // Only a bar whose index differs from the tapped position is set. If setSelect fires
            // this listener again, both indexes then match, so neither branch runs and the chain
            // stops.
            if (mTablayoutHeader.getSelectIndex() != tab.getPosition()) {
                mTablayoutHeader.setSelect(tab.getPosition());
            }else if(mTablayout.getSelectIndex()!=tab.getPosition()){
                mTablayout.setSelect(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot outlive the activity and
        // trigger postData afterwards.
        unregisterReceiver(mFateBroadCase);
        super.onDestroy();
    }

    class FateBroadCaseReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A reload clears both lists in onResponse before refilling them, so repeated
            // broadcasts do not add duplicate entries.
            postData();
        }
    }
}
