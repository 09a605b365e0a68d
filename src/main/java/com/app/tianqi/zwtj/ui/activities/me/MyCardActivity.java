/*
 * Lists the user's coupons in one of three states chosen by a tab row, fetching them by POST with
 * a numeric type and handing the resulting list to the adapter. The selected tab position is kept
 * in index, and the type sent is that position plus one, so the first tab matches the initial type
 * "1" requested in onCreate. The two-argument onResponse handles replies: it replaces the
 * adapter's data and switches between the list and the empty view.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.MyCardEntry;
import com.app.tianqi.zwtj.ui.adapters.MyCardAdapter;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 优惠卡券界面
 */
public class MyCardActivity extends BaseActivity {

    private ListView my_card_listview;
    private MyCardAdapter mMyCardAdapter;
    /**
     * Three tab titles joined by double commas, in the order that maps to types 1, 2 and 3.
     */
    private String TabTitle = "未使用,,已使用,,已过期";
    private CustomTablayout mTablayout;
    /**
     * Coupon type for the first request only; later requests derive the type from the selected
     * tab.
     */
    private String type = "1";
    private List<MyCardEntry.ContentBean> mList=new ArrayList<>();
    private MyCardEntry myCardEntry;
    /**
     * Position of the selected tab, passed to the adapter together with each new list.
     */
    private int index=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_layout);
        setTitle("我的卡券");
        initView();
        initListener();
        postData(type);
    }

    private void postData(String type) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMycoupon, params, 0), this);
    }

    private void initView() {
        mTablayout = (CustomTablayout) findViewById(R.id.tablayout);
        mTablayout.IniTab(TabTitle);
        mTablayout.setVisibility(View.VISIBLE);
        my_card_listview = (ListView) findViewById(R.id.my_card_listview);
        mMyCardAdapter = new MyCardAdapter(this,mList,index);
        my_card_listview.setAdapter(mMyCardAdapter);
    }

    private void initListener() {
        mTablayout.setOnCusTabChangeListener(new CusTabSelectedListener());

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
    public void onResponse(String data, Call call, Response response, NetPackageParams params) {
        super.onResponse(data, call, response, params);
    }

    @Override
    public void onResponse(String data, NetPackageParams params) {
        super.onResponse(data, params);
        hideLoadDialog();

        // On a non-200 result only a toast appears; the previous list and views remain.
        if (NetHelper.getResultByJson(data) != 200) {
            showShortToast(NetHelper.getDescByJson(data));
        }else if (params.getmTag() == 0) {
            myCardEntry=JsonUtil.fromJson(data,MyCardEntry.class);
            // The list field is replaced rather than cleared, and the adapter receives the new
            // list through setCount along with the current tab index.
            mList=myCardEntry.getContent();
            mMyCardAdapter.setCount(this,mList,index);
            // A null or empty list hides the ListView and shows the empty view instead.
            if (mList==null||mList.size()==0){
                my_card_listview.setVisibility(View.GONE);
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }else {
                my_card_listview.setVisibility(View.VISIBLE);
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }

        }
    }

    class CusTabSelectedListener implements TabLayout.OnTabSelectedListener{

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Example: the second tab has position 1, so index becomes 1 and type "2" is
            // requested.
            int position=tab.getPosition();
            index=position;
            postData((position+1)+"");
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
