/*
 * Shows the user's collected friends as an alphabetically sorted list with a letter sidebar and a
 * header showing the current letter. iniView relies on iniData having already set the layout and
 * created mData, the list given to the adapter. Every resume reloads from the collect-list
 * endpoint. The response refills mData in place, sorts it and notifies the adapter, and the empty
 * view and letter header are toggled by whether any friends came back.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.CollectFriendEntry;
import com.app.tianqi.zwtj.ui.adapters.CollectFriendAdapter;
import com.app.tianqi.zwtj.ui.widgets.Sidebar;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CollectFriendActivity extends BaseActivity {
    private CollectFriendAdapter mAdapter;
    /**
     * Used both as the adapter's data and as the source for the scroll header. It is cleared and
     * refilled, never reassigned.
     */
    private List<CollectFriendEntry.ContentBean.UserlistBean> mData;
    private ListView mListview;
    private Sidebar mSidebar;
    private TextView mTitle;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_collect_friend);
        setTitle("我收藏的好友");
        mData = new ArrayList<>();
    }

    @Override
    protected void iniView() {
        super.iniView();
        mAdapter = new CollectFriendAdapter(mData, this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The friend id is read from the clicked view's tag_01 tag and passed on as the
                // "id" extra.
                String id = (String) view.getTag(R.id.tag_01);
                Intent intent = new Intent(CollectFriendActivity.this, PersionOtherActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        mTitle = (TextView) findViewById(R.id.title);
        mListview = (ListView) findViewById(R.id.listview);
        mListview.setAdapter(mAdapter);
        mSidebar = (Sidebar) findViewById(R.id.sidebar);
        mSidebar.setOnAlphabetChangeListener(new Sidebar.OnAlphabetChangeListener() {
            @Override
            public void alphabetChangeListener(View v, String alphabet, int index) {
                // A section with no matching row returns -1 and is ignored, so the list does not
                // move.
                if (mAdapter.getPositionForSection(index) != -1) {
                    mListview.setSelection(mAdapter.getPositionForSection(index));
                }
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bounds check skips rows past the data. For example, with an empty list
                // firstVisibleItem 0 is not below size 0. Otherwise the header shows the first
                // letter of the top visible friend.
                if (firstVisibleItem < mData.size()) {
                    CollectFriendEntry.ContentBean.UserlistBean friend = mData.get(firstVisibleItem);
                    if (friend != null) {
                        mTitle.setText(friend.getFirstAlphabet());
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from a friend's page.
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // The request carries no parameters. Tag 0 is the only tag this screen handles.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlCollectlist, params, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        // This screen overrides the three-argument callback directly and handles the result here.
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        int status = NetHelper.getResultByJson(result);
        if (status != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                CollectFriendEntry collectFriendEntry = JsonUtil.fromJson(result, CollectFriendEntry.class);
                // A missing body or content returns early and leaves the previous list as it was.
                // The dialog is already hidden by this point.
                if (collectFriendEntry == null || collectFriendEntry.getContent() == null) {
                    return;
                }
                mData.clear();
                mData.addAll(collectFriendEntry.getContent().getUserlist());
                // Sorting uses the entries' natural ordering, so UserlistBean must be Comparable.
                // The order set here is what the sidebar positions and scroll header depend on.
                Collections.sort(mData);

                mAdapter.notifyDataSetChanged();
                // An empty result shows the empty view and hides the letter header. Any rows bring
                // both back.
                if (mData.size() == 0) {
                    showEmptyView();
                    findViewById(R.id.title_layout).setVisibility(View.GONE);
                } else {
                    hideEmptyView();
                    findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
