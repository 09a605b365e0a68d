/*
 * Shows a BaZi chart fetched from the server, either for a saved person or for a bare moment in
 * time. When extra "id" is non-empty, the request carries only that id. Otherwise it carries
 * birthday, type and isleap from the extras, as sent by EightDateActivity.
 * MeasureXXDetailActivity.showResult draws the reply into the shared activity_measure_result
 * layout, and the detailed-reading button is offered only in the id case.
 */
package com.app.tianqi.zwtj.ui.activities.measure;

import android.content.Intent;
import android.view.View;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.MeasureResultEntry;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 八字命盘：四柱、五行和总评。来自八字排盘时是一位测算人（extra "id"），可再看八字详批；
 * 来自八字择日时是一个时刻（extras "birthday"、"type" 1 阳历 2 农历、"isleap"）
 */
public class EightCharactersActivity extends BaseActivity {
    private String mId;

    @Override
    protected void iniData() {
        super.iniData();
        // Stored as an empty string instead of null, so the isEmpty checks in iniView and loadData
        // can choose the mode without a null check; iniView relies on this having run first.
        mId = StrUtil.nullToStr(getIntent().getStringExtra("id"));
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_measure_result);
        setTitle("八字命盘");
        // The detailed reading is fetched by person id, so the button is hidden when there is no
        // id.
        findViewById(R.id.tv_done).setVisibility(mId.isEmpty() ? View.GONE : View.VISIBLE);
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        if (!mId.isEmpty()) {
            param.put("id", mId);
        } else {
            // Missing extras are sent as empty values rather than left out.
            param.put("birthday", StrUtil.nullToStr(getIntent().getStringExtra("birthday")));
            param.put("type", StrUtil.nullToStr(getIntent().getStringExtra("type")));
            param.put("isleap", StrUtil.nullToStr(getIntent().getStringExtra("isleap")));
        }
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlEightcharacters, param, 0), this);
    }

    /**
     * 八字详批
     */
    public void onDoneListener(View v) {
        Intent intent = new Intent(this, MeasureXXDetailActivity.class);
        intent.putExtra("id", mId);
        // TypeEight tells the detail page to load the BaZi reading instead of the Zi Wei chart.
        intent.putExtra("type", MeasureXXDetailActivity.TypeEight);
        startActivity(intent);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            MeasureResultEntry entry = JsonUtil.fromJson(result, MeasureResultEntry.class);
            if (entry != null && entry.getContent() != null) {
                // The detail page uses the same rendering, so both screens fill identical views.
                MeasureXXDetailActivity.showResult(this, entry.getContent());
            }
        }
    }
}
