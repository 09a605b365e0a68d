/*
 * Shows the ranking of total chanting counts for one Buddha name, given by extra "id". iniView
 * builds the adapter with the "念佛%s次" text template and loads the data once. onResponse hands the
 * server list to the adapter and switches between the list and the empty view.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.view.View;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.CountRankEntry;
import com.app.tianqi.zwtj.ui.adapters.CountRankAdapter;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 念佛排行榜：同一佛号（"id"，与 BeadDetailActivity 相同）下各人累计念佛次数的排名
 */
public class BeadRankActivity extends BaseTempleActivity {
    private ListView rank_listView;
    private CountRankAdapter mAdapter;
    private List<CountRankEntry.ContentBean> mList = new ArrayList<>();
    /**
     * 佛号 id
     */
    private String id;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_count_rank_layout);
        setTitle("念佛排行榜");
        // Read in iniView rather than iniData; it must be set before loadData runs below.
        id = getIntent().getStringExtra("id");
        rank_listView = (ListView) findViewById(R.id.rank_listView);
        // Row text template passed to the adapter, with a single %s placeholder.
        mAdapter = new CountRankAdapter(this, mList, "念佛%s次");
        rank_listView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlBeadrank, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            CountRankEntry entry = JsonUtil.fromJson(result, CountRankEntry.class);
            // A reply that does not parse, or has no content, leaves the current list and views
            // unchanged.
            if (entry != null && entry.getContent() != null) {
                // The field is replaced by the server's list and then handed to the adapter
                // through setCount, so the adapter does not stay tied to the first, empty list.
                mList = entry.getContent();
                mAdapter.setCount(this, mList);
                // An empty ranking hides the list and shows the base class's empty view; a
                // non-empty ranking does the reverse.
                if (mList.isEmpty()) {
                    showEmptyView();
                    rank_listView.setVisibility(View.GONE);
                } else {
                    hideEmptyView();
                    rank_listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
