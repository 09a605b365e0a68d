/*
 * Shows a discovery screen built from one POST. The reply fills a header list of shop entries and
 * a main list whose rows each hold up to two calculation items, and tapping an item in either list
 * opens another screen chosen by its cattype. The first load starts in onActivityCreated and each
 * pull-down repeats it. onResponse stops the refresh spinner, sizes the header list to fit every
 * entry and rebuilds both data lists. Some targets open only when isLogin() is true; otherwise the
 * login dialog is shown instead.
 */
package com.app.tianqi.zwtj.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseV4Fragment;
import com.app.tianqi.zwtj.models.FindIndexEntry;
import com.app.tianqi.zwtj.models.MyChildFindBean;
import com.app.tianqi.zwtj.models.MyFindEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.find.ActiveListActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopCattypeActivity;
import com.app.tianqi.zwtj.ui.activities.temple.LoveTreeActivity;
import com.app.tianqi.zwtj.ui.adapters.FindAdapter;
import com.app.tianqi.zwtj.ui.adapters.FindHeadAdapter;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发现
 */
public class FindFragment extends BaseV4Fragment implements FindAdapter.AppsFindListener {
	/** UI **/
	private ListView topListView, listview;

	/**
	 * Built over mMyFindEntryList, which onResponse clears and refills in place before passing it
	 * back through setCount.
	 */
	private FindAdapter mFindAdapter;
	/**
	 * Built over the initial empty mShopList; onResponse later replaces that field with the parsed
	 * list and hands the new list over through setCount.
	 */
	private FindHeadAdapter mFindHeadAdapter;

	/** 下拉刷新 **/
	private PullToRefreshHelper mPullToRefreshHelper;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Holds topListView and is added as a header of listview, so the shop entries scroll together
	 * with the main rows.
	 */
	private View headView;

	/** 常规数据 **/
	private List<MyFindEntry> mMyFindEntryList = new ArrayList<MyFindEntry>();
	/**
	 * The last parsed reply, from which both the shop list and the paired rows are taken.
	 */
	private FindIndexEntry mFindIndexEntry;
	private List<FindIndexEntry.ContentBean.ShopBean> mShopList = new ArrayList<FindIndexEntry.ContentBean.ShopBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_layout, null);
		initView(view);
		initListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here because onResponse needs the views and refresh helper that
		// onCreateView has already set up.
		loadData();
	}

	private void initView(View view) {
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.find_header_view, null);
		topListView = (ListView) headView.findViewById(R.id.topListView);
		listview = (ListView) view.findViewById(R.id.listview);
		// The header is added before setAdapter is called, which older platform versions require
		// for header views.
		listview.addHeaderView(headView);
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
		mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
			@Override
			public void onDown() {
				// A pull-down repeats the whole load; there is no paging here, so the load-more
				// footer is turned off below.
				loadData();
			}

			@Override
			public void onUp() {}
		});

		mPullToRefreshHelper.setMore(false);
		mPtrFrame.setLastUpdateTimeRelateObject(this);

		mPullToRefreshHelper.showMore(false);
		mFindAdapter = new FindAdapter(getActivity(), mMyFindEntryList);
		listview.setAdapter(mFindAdapter);
		mFindAdapter.setAppsFindListener(this);

		mFindHeadAdapter = new FindHeadAdapter(getActivity(), mShopList);
		topListView.setAdapter(mFindHeadAdapter);
	}

	private void initListener() {
		/** 顶部已上架默认的列表数据 **/
		topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch on cattype. "10", "11", "18" and the login-gated "24" open
				// LuckShopActivity. "12", "17", "23" and the login-gated "19" open
				// LuckShopCattypeActivity. "20" opens ActiveListActivity, and "9" opens
				// LoveTreeActivity for a logged-in user. Every target except "9" gets the cattype
				// as the "type" extra, and any other value does nothing. Position indexes
				// mShopList directly because topListView has no header of its own.
				if (mShopList.get(position).getCattype().equals("9")) {
					if (isLogin()) {
						Intent intent = new Intent(getActivity(), LoveTreeActivity.class);
						startActivity(intent);
					}else {
						showLoginDialog();
					}
				}else if (mShopList.get(position).getCattype().equals("10")) {
					Intent intent = new Intent(getActivity(), LuckShopActivity.class);
					intent.putExtra("type",mShopList.get(position).getCattype());
					startActivity(intent);
				}else if (mShopList.get(position).getCattype().equals("11")) {
					Intent intent = new Intent(getActivity(), LuckShopActivity.class);
					intent.putExtra("type",mShopList.get(position).getCattype());
					startActivity(intent);
				}else if (mShopList.get(position).getCattype().equals("12")) {
					Intent intent = new Intent(getActivity(), LuckShopCattypeActivity.class);
					intent.putExtra("type",mShopList.get(position).getCattype());
					startActivity(intent);
				}else if (mShopList.get(position).getCattype().equals("17")) {
					Intent intent = new Intent(getActivity(), LuckShopCattypeActivity.class);
					intent.putExtra("type",mShopList.get(position).getCattype());
					startActivity(intent);
				}else if (mShopList.get(position).getCattype().equals("18")) {
					Intent intent = new Intent(getActivity(), LuckShopActivity.class);
					intent.putExtra("type",mShopList.get(position).getCattype());
					startActivity(intent);
				}else if (mShopList.get(position).getCattype().equals("20")) {
					Intent intent = new Intent(getActivity(), ActiveListActivity.class);
					intent.putExtra("type",mShopList.get(position).getCattype());
					startActivity(intent);
				}else if (mShopList.get(position).getCattype().equals("19")) {
					if (!isLogin()) {
						showLoginDialog();
					} else {
						Intent intent = new Intent(getActivity(), LuckShopCattypeActivity.class);
						intent.putExtra("type",mShopList.get(position).getCattype());
						startActivity(intent);
					}
				}else if (mShopList.get(position).getCattype().equals("23")) {
					Intent intent = new Intent(getActivity(), LuckShopCattypeActivity.class);
					intent.putExtra("type",mShopList.get(position).getCattype());
					startActivity(intent);
				}else if (mShopList.get(position).getCattype().equals("24")) {
					if (!isLogin()) {
						showLoginDialog();
					} else {
						Intent intent = new Intent(getActivity(), LuckShopActivity.class);
						intent.putExtra("type",mShopList.get(position).getCattype());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void loadData() {
		showLoadDialog();
		HashMap<String, String> params = new HashMap<>();
		// Sends an empty parameter map with tag 0, which onResponse checks before it parses the
		// reply as a FindIndexEntry.
		mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlFindlist, params, 0), this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
		super.onResponse(result, call, response, packageParams);
		hideLoadDialog();
		LogUtil.e(packageParams.getUrlFull());
		// Runs before the result code is checked, so the spinner also stops on error replies.
		mPullToRefreshHelper.refreshComplete();
		if (NetHelper.getResultByJson(result) != 200) {
			showShortToast(NetHelper.getDescByJson(result));
		} else {
			// The reply can arrive after the fragment has left its activity; the DipUtil calls
			// below need a live activity.
			if (packageParams.getmTag() == 0 && getActivity() != null) {
				mFindIndexEntry = JsonUtil.fromJson(result, FindIndexEntry.class);
				mShopList = mFindIndexEntry.getContent().getShop();

				// Gets one banner's height from the screen width less 24dp, at a 300:702 ratio.
				// Example: 1080px wide at density 3 gives (1080 - 72) * 300 / 702 = 430 with
				// integer division.
				int height = (DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(), 24)) * 300 / 702;
				// The cast only works if the header layout places topListView inside a
				// LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topListView.getLayoutParams();
				// Each entry gets 12dp of spacing plus its banner height, multiplied by the entry
				// count, so the nested list shows every entry without scrolling by itself. With
				// the example above, 3 shops give (36 + 430) * 3 = 1398px.
				params.height =(DipUtil.dip2px(getActivity(), 12) + height)*mShopList.size();
				params.width = DipUtil.getWindowWidth(getActivity());
				params.rightMargin = DipUtil.dip2px(getActivity(), 12);
				topListView.setLayoutParams(params);
				mFindHeadAdapter.setCount(getActivity(), mShopList);

				// Cleared so that a pull-down replaces the rows instead of appending to them.
				mMyFindEntryList.clear();

				List<MyChildFindBean> mList = null;
				MyFindEntry myFindEntry = null;
				for (int i = 0; i < mFindIndexEntry.getContent().getCalculate().size(); i++) {
					// Groups the items into rows of two: each even index starts a new row and a
					// new child list. Example: 5 items give 3 rows holding 2, 2 and 1 items, and
					// an empty list gives no rows.
					if (i % 2 == 0) {
						myFindEntry = new MyFindEntry();
						mList = new ArrayList<>();
					}

					MyChildFindBean mMyChildFindBean = new MyChildFindBean();
					mMyChildFindBean.setDesc(mFindIndexEntry.getContent().getCalculate().get(i).getDesc());
					mMyChildFindBean.setImg_url(mFindIndexEntry.getContent().getCalculate().get(i).getImg_url());
					mMyChildFindBean.setName(mFindIndexEntry.getContent().getCalculate().get(i).getName());
					mMyChildFindBean.setType(mFindIndexEntry.getContent().getCalculate().get(i).getType());
					mMyChildFindBean.setCattype(mFindIndexEntry.getContent().getCalculate().get(i).getCattype());
					mMyChildFindBean.setTarget_url(mFindIndexEntry.getContent().getCalculate().get(i).getTarget_url());
					mList.add(mMyChildFindBean);

					// The row is attached as soon as it is created at the even index; the odd item
					// that follows is added to the same child list object, which is already inside
					// that row.
					if (i % 2 == 0) {
						myFindEntry.setList(mList);
						mMyFindEntryList.add(myFindEntry);
					}

				}
				// Only runs after the list has been rebuilt, so the adapter sees the complete set
				// of rows.
				mFindAdapter.setCount(getActivity(), mMyFindEntryList);
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onImageClick(int position, String tag) {
		if (isLogin()) {
			// The tag selects the item within a row and must parse as an integer; given the
			// pairing, 0 is the first item and 1 the second.
			int index = Integer.valueOf(tag);
			// Cattypes "13"/"14" and "17"/"18" open the same web screen; "1"/"2" also set a "分享"
			// right title, and any other cattype does nothing. In each case the URL is HttpH5Root
			// plus target_url, followed by uid, sessionid and type as query parameters.
			if (mMyFindEntryList.get(position).getList().get(index).getCattype().equals("13")
					|| mMyFindEntryList.get(position).getList().get(index).getCattype().equals("14")) {
				String webUrl = mMyFindEntryList.get(position).getList().get(index).getTarget_url();
				Intent intent = new Intent(getActivity(), WebviewActivity.class);
				intent.putExtra("title", mMyFindEntryList.get(position).getList().get(index).getName());// 标题
				intent.putExtra("type",mMyFindEntryList.get(position).getList().get(index).getCattype());	
				intent.putExtra("url", Config.App.HttpH5Root
						+ webUrl + "?uid=" + mUserSharedper.getUid() + "&sessionid=" + mUserSharedper.getSessionId() + "&type="+mMyFindEntryList.get(position).getList().get(index).getCattype());// 加载web的connect
				startActivity(intent);
			} else if (mMyFindEntryList.get(position).getList().get(index).getCattype().equals("1")
					|| mMyFindEntryList.get(position).getList().get(index).getCattype().equals("2")) {

				String webUrl = mMyFindEntryList.get(position).getList().get(index).getTarget_url();
				Intent intent = new Intent(getActivity(), WebviewActivity.class);
				intent.putExtra("title", mMyFindEntryList.get(position).getList().get(index).getName());// 标题
				intent.putExtra("type",mMyFindEntryList.get(position).getList().get(index).getCattype());
				intent.putExtra("rightTitle", "分享");
				intent.putExtra("url", Config.App.HttpH5Root
						+ webUrl + "?uid=" + mUserSharedper.getUid() + "&sessionid=" + mUserSharedper.getSessionId() + "&type="+mMyFindEntryList.get(position).getList().get(index).getCattype());// 加载web的connect
				startActivity(intent);
			}else if (mMyFindEntryList.get(position).getList().get(index).getCattype().equals("17")
					|| mMyFindEntryList.get(position).getList().get(index).getCattype().equals("18")) {

				String webUrl =  mMyFindEntryList.get(position).getList().get(index).getTarget_url();
				Intent intent = new Intent(getActivity(), WebviewActivity.class);
				intent.putExtra("title",  mMyFindEntryList.get(position).getList().get(index).getName());// 标题
				intent.putExtra("type", mMyFindEntryList.get(position).getList().get(index).getCattype());	
				intent.putExtra("url", Config.App.HttpH5Root
						+ webUrl + "?uid=" + mUserSharedper.getUid() + "&sessionid=" + mUserSharedper.getSessionId() + "&type="+ mMyFindEntryList.get(position).getList().get(index).getCattype());// 加载web的connect
				startActivity(intent);
				
			}
		} else {
			// Every tap on a main-list item needs a logged-in user, whatever its cattype.
			showLoginDialog();
		}
	}

}
