/*
 * Shows the release-merit ranking: one request with no parameters for the list, then the rows are
 * handed to the shared CountRankAdapter with a release-count format. onResponse replaces the list
 * and switches between the list and the base class's empty view.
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
 * 放生功德榜：各人累计放生次数的排名
 */
public class SetFreeRankActivity extends BaseTempleActivity {
    private ListView rank_listView;
    private CountRankAdapter mAdapter;
    private List<CountRankEntry.ContentBean> mList = new ArrayList<>();

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_count_rank_layout);
        setTitle("放生功德榜");
        rank_listView = (ListView) findViewById(R.id.rank_listView);
        // The format turns each entry's num into the count text, for example num "12" becomes
        // "放生12次".
        mAdapter = new CountRankAdapter(this, mList, "放生%s次");
        rank_listView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // The ranking takes no parameters. Tag 0 is the only tag this screen handles.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlFreerank, param, 0), this);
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
            if (entry != null && entry.getContent() != null) {
                mList = entry.getContent();
                // The adapter keeps its own list reference, so the new list has to be handed to it
                // through setCount. Only reassigning mList would leave the adapter showing the old
                // rows.
                mAdapter.setCount(this, mList);
                // An empty list hides the ListView and shows the empty view. Any rows bring the
                // list back. A null entry or content leaves both as they were.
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
