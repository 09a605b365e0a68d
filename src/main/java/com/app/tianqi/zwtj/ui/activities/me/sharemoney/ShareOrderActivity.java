/*
 * Shows the user's exchange orders as a list and opens a detail screen for the tapped one. iniView
 * builds an empty list, binds it to a ShareOrderAdapter and the ListView, then posts the order
 * request. onResponse fills that same list when the server answers 200 and switches between the
 * list and the empty view. A row tap hands that row's bean to ShareOrderDetailActivity as the
 * serializable "bean" extra.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ShareOrderEntry;
import com.app.tianqi.zwtj.ui.adapters.ShareOrderAdapter;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShareOrderActivity extends BaseActivity implements View.OnClickListener {

    private ShareOrderAdapter mAdapter = null;
    /**
     * Filled by onResponse and indexed by the row click handler, so it stays one list object for
     * the activity's lifetime.
     */
    private List<ShareOrderEntry.ContentBean> mData = null;
    private ListView mListView;
    ShareOrderEntry mEntry = null;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_share_order);
        setTitle("兑换订单");

        // The list is created before the adapter and the click listener, so both work with it from
        // the start.
        mData = new ArrayList<>();
        mAdapter = new ShareOrderAdapter(mData, this);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mData directly. This holds only while the ListView has no
                // header views.
                ShareOrderEntry.ContentBean bean = mData.get(position);
                Intent intent = new Intent(ShareOrderActivity.this, ShareOrderDetailActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });

        // Called last so the adapter and ListView exist before any response can arrive.
        loadData();
    }

    @Override
    protected void iniData() {
        super.iniData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // The parameter map is empty; tag 0 is the value onResponse checks to route this request's
        // result.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlConvertorder, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        // Any result other than 200 only shows the server's description as a toast; the loading
        // dialog is hidden first in either case.
        if (NetHelper.getResultByJson(result) == 200) {
            if (packageParams.getmTag() == 0) {
                mEntry = JsonUtil.fromJson(result, ShareOrderEntry.class);
                if (mEntry != null && mEntry.getContent() != null) {
                    // Clear-then-add replaces earlier results, so a second load does not duplicate
                    // rows. If the entry or its content is null, the list keeps its previous rows.
                    mData.clear();
                    mData.addAll(mEntry.getContent());
                    // An empty result hides the ListView and shows the empty view; any rows bring
                    // the list back and hide the empty view.
                    if (mAdapter.getmData().size()==0){
                        mListView.setVisibility(View.GONE);
                        showEmptyView();
                    }else{
                        mListView.setVisibility(View.VISIBLE);
                        hideEmptyView();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            showShortToast(NetHelper.getDescByJson(result));
        }
    }

}
