/*
 * Shows the coupons that can be used and lets the user pick one. initView reads id, num and type
 * from the intent and posts them in a request tagged 0. onResponse parses the reply into mList,
 * passes it to the adapter and shows either the list or the empty view. Tapping a coupon whose
 * status is 1 returns its id to the starting screen and closes this one.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import android.app.Activity;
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
import com.app.tianqi.zwtj.models.AbleUseCarsdEntry;
import com.app.tianqi.zwtj.ui.adapters.AbleUseCardAdapter;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AbleUseCardActivity extends BaseActivity {
    private String id;
    private ListView my_card_listview;
    private List<AbleUseCarsdEntry.ContentBean.CouponlistBean> mList = new ArrayList<>();
    private AbleUseCardAdapter mAbleUseCardAdapter;
    private AbleUseCarsdEntry ableUseCarsdEntry;
    /**
     * The "1" default does not last: initView overwrites it with getStringExtra, which gives null
     * when the caller sent no "num".
     */
    private String num="1";
    private String type;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_able_use_card_layout);
        initView();
        initListener();
    }

    private void initView() {
        setTitle("我的卡券");
        id = getIntent().getStringExtra("id");
        num = getIntent().getStringExtra("num");
        type = getIntent().getStringExtra("type");
        my_card_listview = (ListView) findViewById(R.id.my_card_listview);
        mAbleUseCardAdapter = new AbleUseCardAdapter(this, mList);
        my_card_listview.setAdapter(mAbleUseCardAdapter);
        postData();
    }

    private void postData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("num", num);
        params.put("type", type);
        // Tag 0 is how onResponse recognises this reply as the coupon list.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlGetusablecoupon, params, 0), this);
    }

    private void initListener() {
        my_card_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only coupons with status 1 can be picked, and taps on others do nothing. mList
                // is read here by position, so it must be the same list the adapter shows.
                if (mList.get(position).getStatus() == 1) {
                    Intent intent = new Intent();
                    // The caller gets the chosen coupon's id under "card_id" with RESULT_OK.
                    intent.putExtra("card_id", mList.get(position).getId());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });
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
        // Any code other than 200 shows the server's description as a toast and leaves the list as
        // it was.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                ableUseCarsdEntry = JsonUtil.fromJson(result, AbleUseCarsdEntry.class);
                // mList is replaced, not filled, so setCount must hand the new reference to the
                // adapter to keep tap positions matching the rows.
                mList = ableUseCarsdEntry.getContent().getCouponlist();
                mAbleUseCardAdapter.setCount(this, mList);
                // A null or empty coupon list hides the list and shows the empty view.
                if (mList == null || mList.isEmpty()) {
                    my_card_listview.setVisibility(View.GONE);
                    showEmptyView();
                } else {
                    my_card_listview.setVisibility(View.VISIBLE);
                    hideEmptyView();
                }
            }
        }
    }
}
