/*
 * Lists the saved people for readings and opens the BaZi chart of the one tapped. The list is
 * fetched in onResume, so it loads on first show and again each time the user comes back, for
 * example from MeasureIndexActivity. The title-bar "添加" button opens that page to add people. A
 * tap passes the person's id to EightCharactersActivity, which then runs in its per-person mode.
 */
package com.app.tianqi.zwtj.ui.activities.measure;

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
import com.app.tianqi.zwtj.models.MeasurePresonListEntry;
import com.app.tianqi.zwtj.ui.adapters.MeaPersionListAdapter;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 八字排盘：选一位测算人，打开其八字命盘。测算人在紫微斗数页（MeasureIndexActivity）添加，
 * 回到本页时重新取列表
 */
public class EightPlateActivity extends BaseActivity {
    private ListView mListView;
    private View mEmptyTv;
    private MeaPersionListAdapter mAdapter;
    /**
     * The adapter shares this list and it is refilled in place, so the adapter always sees the
     * current rows.
     */
    private List<MeasurePresonListEntry.ContentBean.ListBean> mData = new ArrayList<>();

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_eight_plate);
        setTitle("八字排盘");
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("添加");
        mTitleHelper.getmRightTv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipActivity(MeasureIndexActivity.class);
            }
        });
        mEmptyTv = findViewById(R.id.tv_empty);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MeaPersionListAdapter(mData, this);
        // Uses the same code-to-name map as MeasureIndexActivity, so relations read the same on
        // both screens.
        mAdapter.setmRelaMap(MeasureIndexActivity.getRelaMap());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EightPlateActivity.this, EightCharactersActivity.class);
                // The position indexes mData directly, which matches the adapter's rows because
                // both share the list.
                intent.putExtra("id", mData.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than once in iniView, is what picks up people added on another
        // page.
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // Same endpoint as MeasureIndexActivity's list request, sent with an empty body.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMeasurepersonlist, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            MeasurePresonListEntry entry = JsonUtil.fromJson(result, MeasurePresonListEntry.class);
            // A reply that does not parse, or has no list, keeps the previous rows and the current
            // empty-view state.
            if (entry == null || entry.getContent() == null || entry.getContent().getList() == null) {
                return;
            }
            mData.clear();
            mData.addAll(entry.getContent().getList());
            mAdapter.notifyDataSetChanged();
            // The placeholder shows only when the server returned zero people.
            mEmptyTv.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
