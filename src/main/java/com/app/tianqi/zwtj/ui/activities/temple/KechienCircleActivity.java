/*
 * Lists other users' wishes under a horizontal strip of star filters, and lets the user bless an
 * entry or open its author's profile. postData asks UrlLampcircle for the entries matching the
 * current style. The tag-0 reply replaces both lists and marks the filter at position_ as chosen.
 * Blessing an entry posts to UrlWishbless with tag 1, and a successful bless reloads the list with
 * the same style. Replies are handled in the two-argument onResponse; the four-argument one only
 * calls the superclass.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.KechienCircleEntry;
import com.app.tianqi.zwtj.ui.activities.me.PersionOtherActivity;
import com.app.tianqi.zwtj.ui.adapters.KechienCircleAdapter;
import com.app.tianqi.zwtj.ui.adapters.KechienStyleAdapter;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.ui.widgets.HorizontalListView;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class KechienCircleActivity extends BaseTempleActivity {

    private HorizontalListView circle_hlistview;
    private ListView circle_listview;
    /**
     * mListX holds the filter items and mListD the wish entries. Each reload replaces both by
     * reference, so the click handlers index into the current data.
     */
    private List<KechienCircleEntry.ContentBean.XinglistBean> mListX = new ArrayList<>();
    private List<KechienCircleEntry.ContentBean.DataBean> mListD = new ArrayList<>();
    private KechienStyleAdapter mKechienStyleAdapter;
    private KechienCircleAdapter mKechienCircleAdapter;
    private KechienCircleEntry kechienCircleEntry;
    /**
     * Filter value sent as "zhuxing" on the first load, matched with position_ 0 as the selected
     * filter.
     */
    private String style = "全部主星";
    int position_ = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kechien_circle_layout);
        setTitle("结缘圈");
        initView();

        mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightIv1().setImageResource(R.drawable.icon_share);
        mTitleHelper.getmRightIv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = NetHelper.getH5Url("jieyuan.html");
                ShareDialog dialog = new ShareDialog(KechienCircleActivity.this);
                dialog.setShareType("14");
                dialog.setShareContent("TA是您的助力贵人吗？究竟谁会助力我成功？", "今天你对我爱理不理，明天我让你高攀不起。", url);
                dialog.showDialog();
            }
        });
        initListener();
        postData(style);

    }

    private void postData(String style) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("zhuxing", style);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlLampcircle, params, 0), this);
    }

    private void initView() {


        circle_hlistview = (HorizontalListView) findViewById(R.id.circle_hlistview);
        circle_listview = (ListView) findViewById(R.id.circle_listview);
        mKechienStyleAdapter = new KechienStyleAdapter(this, mListX);
        circle_hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped index is saved before the request so that the reply can mark that
                // filter as chosen.
                position_ = position;
                style = mListX.get(position).getZhu_xing();
                postData(style);
            }
        });
        mKechienCircleAdapter = new KechienCircleAdapter(this, mListD);
        circle_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry's uid is passed to the profile screen under the "id" extra.
                String uid = mListD.get(position).getUid();
                Intent intent = new Intent(KechienCircleActivity.this, PersionOtherActivity.class);
                intent.putExtra("id", uid);
                startActivity(intent);
            }
        });

        circle_hlistview.setAdapter(mKechienStyleAdapter);
        circle_listview.setAdapter(mKechienCircleAdapter);

    }


    private void initListener() {
        mKechienCircleAdapter.setAppKechienCircleListener(new KechienCircleAdapter.AppKechienCircleListener() {
            @Override
            public void onBless(int position) {
                showLoadDialog();
                HashMap<String, String> params = new HashMap<>();
                // Sends the id of the tapped entry with tag 1, so that onResponse refreshes the
                // list afterwards.
                params.put("id", mListD.get(position).getId());
                mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlWishbless, params, 1), KechienCircleActivity.this);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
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
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                kechienCircleEntry = JsonUtil.fromJson(result, KechienCircleEntry.class);
                // The old lists are cleared and then replaced with the parsed ones. The adapters
                // receive the new lists through setCount below.
                mListD.clear();
                mListX.clear();
                mListD = kechienCircleEntry.getContent().getData();
                mListX = kechienCircleEntry.getContent().getXinglist();
                // Only the item at position_ is flagged as chosen. If position_ is not below the
                // new list size, no item is flagged.
                for (int i = 0; i < mListX.size(); i++) {
                    if (position_ == i) {
                        mListX.get(i).setIs_choose(true);
                    } else {
                        mListX.get(i).setIs_choose(false);
                    }
                }
                mKechienStyleAdapter.setCount(this, mListX);
                mKechienCircleAdapter.setCount(this, mListD);
            }
            // A successful bless reloads the entries with the current style, so the list shows the
            // updated data.
            if (packageParams.getmTag() == 1) {
                postData(style);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
