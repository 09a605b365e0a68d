/*
 * Shows the temple home as a pull-to-refresh list. loadData posts to the temple-home URL when the
 * activity is created and on each pull-down, and onResponse refills mList with the returned
 * content and hands it to DraGonAdapter. The adapter gets one click listener per card kind. Each
 * listener first asks for login, then opens TempleActivity with a category type or routes by the
 * view's tag string to a practice or service screen. The chant card first opens a list dialog of
 * CHANTS and sends the picked entry to BeadDetailActivity.
 */
package com.app.tianqi.zwtj.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseV4Fragment;
import com.app.tianqi.zwtj.models.DraGonEntry;
import com.app.tianqi.zwtj.models.TempleHomeEntry;
import com.app.tianqi.zwtj.ui.activities.temple.BeadDetailActivity;
import com.app.tianqi.zwtj.ui.activities.temple.DangActivity;
import com.app.tianqi.zwtj.ui.activities.temple.KechienCircleActivity;
import com.app.tianqi.zwtj.ui.activities.temple.LoveTreeActivity;
import com.app.tianqi.zwtj.ui.activities.temple.SetFreeActivity;
import com.app.tianqi.zwtj.ui.activities.temple.TempleActivity;
import com.app.tianqi.zwtj.ui.activities.writebook.WriteBookIndexActivity;
import com.app.tianqi.zwtj.ui.adapters.DraGonAdapter;
import com.app.tianqi.zwtj.ui.dialogs.ListItemDialog;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.OnDownUpListener;
import com.app.tianqi.zwtj.ui.widgets.pulltorefresh.PullToRefreshHelper;
import com.app.tianqi.zwtj.utils.LogUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 寺庙：殿堂（进 TempleActivity），修行（点灯、放生、抄经、撞钟、念佛），寺庙服务（姻缘树、结缘圈）
 */
public class DraGonFragment extends BaseV4Fragment {
	/**
	 * 念佛可选的佛号，第 i 个的 id 为 i + 1（BeadDetailActivity 按 id 放对应的念佛声）
	 */
	private static final String[] CHANTS = {"南无阿弥陀佛", "南无释迦牟尼佛", "南无观世音菩萨", "南无地藏王菩萨",
			"南无药师佛", "南无文殊菩萨"};

	private ListView listview;
	private PtrClassicFrameLayout mPtrFrame;
	private PullToRefreshHelper mPullToRefreshHelper;
	private DraGonAdapter mDraGonAdapter;
	/**
	 * Passed to the adapter and indexed by the temple-card listener. onResponse mutates this one
	 * instance rather than assigning a new list.
	 */
	private List<DraGonEntry> mList = new ArrayList<DraGonEntry>();
	private ListItemDialog mChantDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dragon_layout, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	private void initView(View view) {
		listview = (ListView) view.findViewById(R.id.listview);
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
		mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
			@Override
			public void onDown() {
				loadData();
			}

			@Override
			public void onUp() {}
		});
		// 不分页
		mPullToRefreshHelper.setMore(false);
		mPullToRefreshHelper.showMore(false);

		mDraGonAdapter = new DraGonAdapter(getActivity(), mList, new View.OnClickListener() {
			// 殿堂卡：标签是行号
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					showLoginDialog();
					return;
				}
				Intent intent = new Intent(getActivity(), TempleActivity.class);
				// The tag is cast to Integer and used as an index into mList, so a String tag here
				// would throw ClassCastException.
				intent.putExtra("type", mList.get((Integer) v.getTag()).getCattype());
				startActivity(intent);
			}
		}, new View.OnClickListener() {
			// 修行卡：标签是 cattype
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					showLoginDialog();
					return;
				}
				String cattype = v.getTag().toString();
				// 6 is the only practice card that reuses TempleActivity, and it passes the
				// cattype itself as the type extra. Any unmatched cattype does nothing.
				if (cattype.equals("6")) {
					// 点灯：供灯殿
					Intent intent = new Intent(getActivity(), TempleActivity.class);
					intent.putExtra("type", cattype);
					startActivity(intent);
				} else if (cattype.equals("7")) {
					skipActivity(SetFreeActivity.class);
				} else if (cattype.equals("8")) {
					skipActivity(WriteBookIndexActivity.class);
				} else if (cattype.equals("21")) {
					skipActivity(DangActivity.class);
				} else if (cattype.equals("22")) {
					chooseChant();
				}
			}
		}, new View.OnClickListener() {
			// 服务卡：标签是 cattype
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					showLoginDialog();
					return;
				}
				String cattype = v.getTag().toString();
				// Any other service cattype is ignored after the login check passes.
				if (cattype.equals("9")) {
					skipActivity(LoveTreeActivity.class);
				} else if (cattype.equals("15")) {
					skipActivity(KechienCircleActivity.class);
				}
			}
		});
		listview.setAdapter(mDraGonAdapter);
	}

	/**
	 * 念佛前先选佛号
	 */
	private void chooseChant() {
		// A new dialog is built on each chant tap and kept in mChantDialog so the item listener
		// can dismiss it.
		mChantDialog = new ListItemDialog(getActivity(), "选择佛号", CHANTS, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mChantDialog.dismiss();
				Intent intent = new Intent(getActivity(), BeadDetailActivity.class);
				// Example: tapping the third entry gives position 2, so id "3" and name CHANTS[2]
				// are sent.
				intent.putExtra("id", String.valueOf(position + 1));
				intent.putExtra("name", CHANTS[position]);
				startActivity(intent);
			}
		});
		mChantDialog.show();
	}

	private void loadData() {
		showLoadDialog();
		HashMap<String, String> params = new HashMap<>();
		// Tag 0 marks this request, and onResponse parses only replies whose tag is 0. The
		// parameter map is empty.
		mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlTemplehome, params, 0), this);
	}

	@Override
	public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
		super.onResponse(result, call, response, packageParams);
		// The loading dialog and the pull header are closed before the result code is checked, so
		// they also end on an error reply.
		hideLoadDialog();
		LogUtil.e(packageParams.getUrlFull());
		mPullToRefreshHelper.refreshComplete();
		// Any code other than 200 shows the server's description and leaves the current rows
		// untouched.
		if (NetHelper.getResultByJson(result) != 200) {
			showShortToast(NetHelper.getDescByJson(result));
		} else if (packageParams.getmTag() == 0 && getActivity() != null) {
			TempleHomeEntry entry = JsonUtil.fromJson(result, TempleHomeEntry.class);
			// A null entry or null content keeps the old rows, while an empty content list clears
			// them.
			if (entry != null && entry.getContent() != null) {
				mList.clear();
				mList.addAll(entry.getContent());
				mDraGonAdapter.setCount(getActivity(), mList);
			}
		}
	}
}
