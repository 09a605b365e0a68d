/*
 * Manages the saved people used for readings: it lists them and adds new ones. iniView sets up the
 * form and the list and fetches the list with tag 0. onSexListener, onBirthdayListener and
 * onRelaListener fill the form, and onSaveListener checks it and posts an add with tag 1.
 * onResponse refreshes the list for tag 0; for tag 1 it clears the form and fetches the list
 * again. Tapping a person opens MeasureXXDetailActivity for the Zi Wei chart, and
 * EightPlateActivity also uses the relation arrays and getRelaMap.
 */
package com.app.tianqi.zwtj.ui.activities.measure;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.MeasurePresonListEntry;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.app.tianqi.zwtj.ui.adapters.MeaPersionListAdapter;
import com.app.tianqi.zwtj.ui.dialogs.ListItemDialog;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 紫微斗数：保存的测算人列表（点一人看其紫微命盘）和添加测算人（姓名、性别、出生时间、关系）。
 * tag：0 测算人列表，1 添加测算人
 */
public class MeasureIndexActivity extends BaseActivity {
    /**
     * 关系代码和显示文字，列表和添加时共用
     */
    public static final String[] RELA_CODES = {"1", "2", "3", "4", "5", "6"};
    /**
     * Parallel to RELA_CODES: the same index gives a code and its label, so the two arrays must
     * keep the same length and order.
     */
    public static final String[] RELA_NAMES = {"本人", "父母", "配偶", "子女", "朋友", "其他"};

    private ListView mListView;
    private View mEmptyTv;
    private MeaPersionListAdapter mAdapter;
    private List<MeasurePresonListEntry.ContentBean.ListBean> mData = new ArrayList<>();
    private EditText mNameEt;
    private TextView mManTv, mWomanTv, mBirthdayTv, mRelaTv;
    /**
     * 出生时间 "yyyy-MM-dd HH:00"；type 1 阳历 2 农历；isleap 1 闰月 0 平月
     */
    private String mBirthday = "", mYangli = "1", mRunyue = "0", mRela = "";
    /**
     * Kept in a field so the item listener can dismiss the dialog it belongs to.
     */
    private ListItemDialog mRelaDialog;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_measure_index);
        setTitle("紫微斗数");
        mNameEt = (EditText) findViewById(R.id.et_name);
        mManTv = (TextView) findViewById(R.id.tv_man);
        mWomanTv = (TextView) findViewById(R.id.tv_woman);
        mBirthdayTv = (TextView) findViewById(R.id.tv_birthday);
        mRelaTv = (TextView) findViewById(R.id.tv_rela);
        mEmptyTv = findViewById(R.id.tv_empty);
        // Male is selected from the start, so the sex field always has a value even if the user
        // never taps it.
        mManTv.setSelected(true);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MeaPersionListAdapter(mData, this);
        mAdapter.setmRelaMap(getRelaMap());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MeasureIndexActivity.this, MeasureXXDetailActivity.class);
                intent.putExtra("id", mData.get(position).getId());
                // TypeZiwei makes the detail page fetch the Zi Wei chart and use its title.
                intent.putExtra("type", MeasureXXDetailActivity.TypeZiwei);
                startActivity(intent);
            }
        });
        loadData();
    }

    /**
     * Builds a new map on each call from the parallel arrays, for example "3" maps to "配偶"; the
     * adapters use it to turn a person's relation code into a label.
     */
    public static HashMap<String, String> getRelaMap() {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < RELA_CODES.length; i++) {
            map.put(RELA_CODES[i], RELA_NAMES[i]);
        }
        return map;
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMeasurepersonlist, param, 0), this);
    }

    /**
     * 性别：男 / 女
     */
    public void onSexListener(View v) {
        // Both views are set from the tapped view's id, so tapping either one leaves exactly one
        // of them selected.
        mManTv.setSelected(v.getId() == R.id.tv_man);
        mWomanTv.setSelected(v.getId() == R.id.tv_woman);
    }

    /**
     * 出生时间：阳历或农历，到时辰
     */
    public void onBirthdayListener(View v) {
        Intent intent = new Intent(this, DateActivity.class);
        intent.putExtra("isShowHour", true);
        intent.putExtra("isShowChina", true);
        skipActivity(DateActivity.class, intent);
        DateActivity.setmChinaDateChooseListener(new DateActivity.ChinaDateChooseListener1() {
            @Override
            public void onUpdata(int mYear, int mMonth, int mDay, int mHour, boolean isChina, boolean isRunMonth, String txt) {
                // Example: year 1990, month 11, day 2, hour 14 gives "1990-11-02 14:00".
                mBirthday = mYear + "-" + StrUtil.format2f(mMonth) + "-" + StrUtil.format2f(mDay) + " " + StrUtil.format2f(mHour) + ":00";
                // isChina：选的是农历（年月日为农历）
                mYangli = isChina ? "2" : "1";
                mRunyue = isRunMonth ? "1" : "0";
                mBirthdayTv.setText(txt);
            }
        });
    }

    /**
     * 与测算人的关系
     */
    public void onRelaListener(View v) {
        // Each tap creates a new dialog, and the tapped position indexes both arrays.
        mRelaDialog = new ListItemDialog(this, "选择关系", RELA_NAMES, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRela = RELA_CODES[position];
                mRelaTv.setText(RELA_NAMES[position]);
                mRelaDialog.dismiss();
            }
        });
        mRelaDialog.show();
    }

    public void onSaveListener(View v) {
        String name = mNameEt.getText().toString().trim();
        // The checks run in the order name, birthday, relation, and only the first missing item is
        // reported.
        if (name.isEmpty()) {
            showShortToast("请输入姓名");
        } else if (mBirthday.isEmpty()) {
            showShortToast("请选择出生时间");
        } else if (mRela.isEmpty()) {
            showShortToast("请选择关系");
        } else {
            showLoadDialog();
            HashMap<String, String> param = new HashMap<>();
            param.put("username", name);
            // Sex is "1" for male and "2" for female, read from the selected state.
            param.put("sex", mManTv.isSelected() ? "1" : "2");
            param.put("birthday", mBirthday);
            param.put("type", mYangli);
            param.put("isleap", mRunyue);
            param.put("relation", mRela);
            // Tag 1 routes the reply to the add branch of onResponse.
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddmeasureperson, param, 1), this);
        }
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
            // A bad reply, or one with no list, keeps the current rows.
            if (entry == null || entry.getContent() == null || entry.getContent().getList() == null) {
                return;
            }
            mData.clear();
            mData.addAll(entry.getContent().getList());
            mAdapter.notifyDataSetChanged();
            mEmptyTv.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
        } else if (packageParams.getmTag() == 1) {
            showShortToast("添加成功");
            mNameEt.setText("");
            // Clearing birthday and relation means they must be picked again before the next save;
            // sex and the calendar flags keep their values.
            mBirthday = "";
            mRela = "";
            mBirthdayTv.setText("");
            mRelaTv.setText("");
            // The list is reloaded so the new person appears.
            loadData();
        }
    }
}
