/*
 * Shows a paged list of masters, sorted by the selected tab, below a banner image that opens
 * AskMysteryActivity. onActivityCreated sets up all the views and sends the first request. A
 * pull-down or a tab change resets mPageIndex to 0 and reloads, while a pull-up asks for page
 * mPageIndex. onResponse accepts a page only when its request parameters still match the awaited
 * page and the selected order, and then advances mPageIndex. The page counter and the tab
 * selection therefore decide which replies reach mData.
 */
package com.app.tianqi.zwtj.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseV4Fragment;
import com.app.tianqi.zwtj.models.GodListEntry;
import com.app.tianqi.zwtj.models.HomeEntry;
import com.app.tianqi.zwtj.ui.activities.god.AskMysteryActivity;
import com.app.tianqi.zwtj.ui.activities.god.GodDetailActivity;
import com.app.tianqi.zwtj.ui.adapters.GodListAdapter;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GodFragment extends BaseV4Fragment {
	private CustomTablayout mTablayout;
	private ListView mListView;

	private PtrClassicFrameLayout mPtrFrame;
	private PullToRefreshHelper mPullToRefreshHelper;
	private GodListAdapter mAdapter = null;
	/**
	 * The list given to mAdapter; it is only changed in place, so notifyDataSetChanged is enough
	 * to redraw it.
	 */
	private List<GodListEntry.ContentBean.MasterlistBean> mData = null;
	/**
	 * The next page to request, starting at 0 and advanced once for each accepted page.
	 */
	private int mPageIndex = 0;
	private ImageView god_top_image;
	private HomeEntry.ContentBean.CategrayBean mBean;

	/**
	 * Looked up by tab position: 0 is "active", 1 is "grade" and 2 is "new", so the tab order must
	 * follow this array.
	 */
	private String[] mOrders = {"active", "grade", "new"};
	
	private String TabTitle = "按粉丝,,按等级,,新晋";
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in mView, from which onActivityCreated looks up every child view.
		mView = inflater.inflate(R.layout.fragment_god, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mData = new ArrayList<GodListEntry.ContentBean.MasterlistBean>();
		mTablayout = (CustomTablayout) mView.findViewById(R.id.tablayout);
		mTablayout.IniTab(TabTitle);
		mTablayout.setVisibility(View.VISIBLE);
		mAdapter = new GodListAdapter(mData, getActivity());
		mPtrFrame = (PtrClassicFrameLayout) mView.findViewById(R.id.ptr_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(GodFragment.this);
		mListView = (ListView) mView.findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes mData directly because this list has no header view.
				GodListEntry.ContentBean.MasterlistBean masterlist = mData.get(position);
				Intent intent = new Intent(getActivity(), GodDetailActivity.class);
				intent.putExtra("id", masterlist.getId());
				startActivity(intent);
			}
		});
		mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
			@Override
			public void onDown() {
				LogUtil.e("进入下拉刷新......");
				mPageIndex = 0;
				loadData(mPageIndex, mOrders[mTablayout.getSelectIndex()]);
			}

			@Override
			public void onUp() {
				LogUtil.e("进入上滑加载......");
				// mPageIndex already points at the next page after each successful load
				loadData(mPageIndex, mOrders[mTablayout.getSelectIndex()]);
			}
		});

		mListView.setAdapter(mAdapter);
		mPullToRefreshHelper.showMore(true);
		mTablayout.setOnCusTabChangeListener(new CusTabSelectedListener());
		// The first request uses page 0 and whichever tab is selected once IniTab has run.
		loadData(mPageIndex, mOrders[mTablayout.getSelectIndex()]);

		god_top_image = (ImageView) mView.findViewById(R.id.god_top_image);
		// The banner fills the screen width at a 300:750 ratio. Example: 1080px wide gives 1080 *
		// 300 / 750 = 432px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(getActivity()),
				DipUtil.getWindowWidth(getActivity()) * 300 / 750);
		god_top_image.setLayoutParams(params);

		god_top_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AskMysteryActivity.class);
				startActivity(intent);
			}
		});
	}

	private void loadData(int page, String order) {
		showLoadDialog();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("order", order);
		// Sent as a string; onResponse reads it back with StrUtil.nullToInt to compare it with
		// mPageIndex.
		param.put("current", page + "");
		mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMasterlist, param, 0), this);
	}

	@Override
	public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
		super.onResponse(result, call, response, packageParams);
		hideLoadDialog();
		// Runs before the result code is checked, so both the pull-down and the pull-up indicators
		// stop on errors too.
		mPullToRefreshHelper.refreshComplete();
		if (NetHelper.getResultByJson(result) != 200) {
			showShortToast(NetHelper.getDescByJson(result));
		} else {
			if (packageParams.getmTag() == 0) {
				GodListEntry entry = JsonUtil.fromJson(result, GodListEntry.class);
				if (entry != null && entry.getContent() != null) {
					// The banner is refreshed from any successful reply, including one whose list
					// page is discarded below.
					ImageLoadUtil.loadImg(getActivity(), entry.getContent().getImg_url(), god_top_image);
					int index = StrUtil.nullToInt(packageParams.getParams().get("current"));
					// only the page awaited next, in the selected tab's order, is taken: a late reply
					// sent before a tab switch or a refresh is ignored
					if (index == mPageIndex && mOrders[mTablayout.getSelectIndex()].equals(packageParams.getParams().get("order"))) {
						// Page 0 replaces the list; later pages add to it.
						if (index == 0) mData.clear();
						// Advancing here makes a second reply for the same page fail the index
						// check, and points the next pull-up at the following page.
						mPageIndex++;
						mData.addAll(entry.getContent().getMasterlist());
						mAdapter.notifyDataSetChanged();
					}
				}

			}
		}

	}

	class CusTabSelectedListener implements TabLayout.OnTabSelectedListener {

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// mData is not cleared here, so rows for the old order stay visible until the new
			// order's page-0 reply is accepted.
			mPageIndex = 0;
			loadData(mPageIndex, mOrders[tab.getPosition()]);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	}

}
