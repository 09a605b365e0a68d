/*
 * Lists the user's friends sorted, with a sidebar that jumps to a letter and a title that shows
 * the letter of the first visible row. iniData sets the layout and creates mData, which iniView
 * then hands to the adapter before calling loadData. onResponse replaces mData's contents from the
 * reply, sorts them and switches the empty view and title bar on or off.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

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
import com.app.tianqi.zwtj.ui.adapters.ShareFriendAdapter;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.ui.widgets.Sidebar;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShareFriendActivity extends BaseActivity {
    private ShareFriendAdapter mAdapter;
    private List<CollectFriendEntry.ContentBean.FlistBean> mData;
    private ListView mListview;
    private TextView mTitle;
    private Sidebar mSidebar;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_share_friend);
        setTitle("我的好友");
        mData = new ArrayList<>();

    }

    @Override
    protected void iniView() {
        // Uses the content view and mData created in iniData, so iniData has to run before this.
        super.iniView();
        mAdapter = new ShareFriendAdapter(mData, this);
        mTitle = (TextView) findViewById(R.id.title);
        mListview = (ListView) findViewById(R.id.listview);
        mListview.setAdapter(mAdapter);
        mSidebar = (Sidebar) findViewById(R.id.sidebar);
        mSidebar.setOnAlphabetChangeListener(new Sidebar.OnAlphabetChangeListener() {
            @Override
            public void alphabetChangeListener(View v, String s, int section) {
                // A result of -1 from getPositionForSection means no row for that section, so the
                // list stays where it is.
                if (mAdapter.getPositionForSection(section) != -1) {
                    mListview.setSelection(mAdapter.getPositionForSection(section));
                }
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // firstVisibleItem is used directly as an index into mData; the bound check skips
                // positions past the end, for example while the list is still empty.
                if (firstVisibleItem < mData.size()) {
                    CollectFriendEntry.ContentBean.FlistBean bean = mData.get(firstVisibleItem);
                    if (bean != null) {
                        mTitle.setText(bean.getFirstAlphabet());
                    }
                }
            }
        });
        loadData();
    }


    public void onClickItem1(View v) {
        // Opens the share dialog with share type "9", a fixed title and text, and the
        // friendshare.html page as the link.
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareType("9");
        dialog.setShareContent("掌握天机一切尽在你的掌握之中，让顺利始于开运，福来运转，运转乾坤", "紫微命盘、每日运程、老师在线解疑、在线修行、测算解析在线命理风水", NetHelper.getH5Url("friendshare.html"));
        dialog.showDialog();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // Posts no parameters; tag 0 is the only tag onResponse handles.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAppmyfriend, param, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {

        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            CollectFriendEntry entry = JsonUtil.fromJson(result, CollectFriendEntry.class);
            if (entry != null && entry.getContent() != null) {
                // The summary line is built from num and gnum, so 12 and 3 give "共12位好友,3位伙伴".
                mAdapter.setNum("共" + entry.getContent().getNum() + "位好友," + entry.getContent().getGnum() + "位伙伴");
                mData.clear();
                mData.addAll(entry.getContent().getFlist());
                // Collections.sort uses FlistBean's own natural ordering, so the bean type must be
                // Comparable.
                Collections.sort(mData);
                mAdapter.notifyDataSetChanged();
                // With no friends, the letter title bar is hidden along with showing the empty
                // view.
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
