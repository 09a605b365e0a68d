/*
 * Sends the direction titles and their scenes for one guawei to the server and lists the analysis
 * that comes back. iniView shows the guawei and calls loadData, and onResponse for tag 0 builds
 * one row per returned direction. Tapping a row opens PositonAnalysisActivity with request code 0.
 * When that returns RESULT_OK, onActivityResult passes the new scene and direction on as this
 * page's result and closes it. Both array extras must be present, and mChangjings must be at least
 * as long as mTitles, because loadData reads them by the same index.
 */
package com.app.tianqi.zwtj.ui.activities.compass;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.RealSceneEntry;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 实景分析：按卦位（"guawei_name"）分析八个方位（"calculate_title"）上摆的场景（"calculate_changjing"）的吉凶。
 * 点一个方位进 PositonAnalysisActivity 改场景，改好后把 mChangjingName、mFangwei 原样交回 CompassEightActivity。
 */
public class RealSceneAnalysisActivity extends BaseActivity {
    private String mGuawei;
    private String[] mTitles;
    private String[] mChangjings;

    @Override
    protected void iniData() {
        super.iniData();
        mGuawei = getIntent().getStringExtra("guawei_name");
        // Both arrays arrive as String[] extras, one entry per direction, and line up by index.
        mTitles = getIntent().getStringArrayExtra("calculate_title");
        mChangjings = getIntent().getStringArrayExtra("calculate_changjing");
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_real_scene_layout);
        setTitle("实景分析");
        setTv(R.id.tv_guawei, StrUtil.nullToStr(mGuawei));
        loadData();
    }

    /**
     * 八个方位与场景各用逗号连起来，空场景写 "0"（与保存记录时的 sstr 一样）
     */
    private void loadData() {
        // The dialog opened here is closed at the start of onResponse.
        showLoadDialog();
        StringBuilder fstr = new StringBuilder();
        StringBuilder sstr = new StringBuilder();
        for (int i = 0; i < mTitles.length; i++) {
            // The comma goes before every item except the first, so there is no trailing comma.
            // For example, titles {"A","B"} and scenes {"x",""} give fstr "A,B" and sstr "x,0".
            if (i != 0) {
                fstr.append(",");
                sstr.append(",");
            }
            fstr.append(mTitles[i]);
            sstr.append(StrUtil.isEmpty(mChangjings[i]) ? "0" : mChangjings[i]);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("guawei", StrUtil.nullToStr(mGuawei));
        param.put("fstr", fstr.toString());
        param.put("sstr", sstr.toString());
        // Tag 0 marks this request so that onResponse can tell its reply apart.
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopanshijing, param, 0), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 方位分析里改了场景：交回八宅分布去更新那一格
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The incoming intent is reused, so its original extras go back to the caller along
            // with the two new ones.
            Intent intent = getIntent();
            intent.putExtra("mChangjingName", data.getStringExtra("mChangjingName"));
            intent.putExtra("mFangwei", data.getStringExtra("mFangwei"));
            setResult(RESULT_OK, intent);
            // The page closes at once instead of reloading, leaving the caller to update its own
            // grid.
            finish();
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        // The dialog is hidden before any branch, so every reply, even a failed one, closes it.
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) != 200) {
            // A non-200 reply only shows the server's message, and any rows already on screen stay
            // as they are.
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            RealSceneEntry entry = JsonUtil.fromJson(result, RealSceneEntry.class);
            // An empty reply returns without touching the rows already shown.
            if (entry == null || entry.getContent() == null) return;
            setTv(R.id.tv_desc, StrUtil.nullToStr(entry.getContent().getDesc()));
            LinearLayout content_view = (LinearLayout) findViewById(R.id.content_view);
            // Old rows are cleared first, so that loading again does not add duplicates.
            content_view.removeAllViews();
            for (final RealSceneEntry.ContentBean.ListBean bean : entry.getContent().getList()) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_real_scene_item, null);
                ((TextView) view.findViewById(R.id.tv_title)).setText(StrUtil.nullToStr(bean.getFangwei()));
                // An empty scene is shown as "未设置场景", and its badge is hidden with INVISIBLE, not
                // GONE, so the row keeps its space and stays aligned with the others.
                String changjing = StrUtil.nullToStr(bean.getChangjing());
                ((TextView) view.findViewById(R.id.tv_changjing)).setText(changjing.isEmpty() ? "未设置场景" : changjing);
                ((TextView) view.findViewById(R.id.tv_content)).setText(StrUtil.nullToStr(bean.getDesc()));
                View iv_ji = view.findViewById(R.id.iv_ji);
                // 没有场景的方位不标吉凶
                if (changjing.isEmpty()) {
                    iv_ji.setVisibility(View.INVISIBLE);
                } else if (StrUtil.nullToStr(bean.getJixiong()).equals("吉")) {
                    iv_ji.setBackgroundResource(R.drawable.calculate_ji);
                } else {
                    iv_ji.setBackgroundResource(R.drawable.calculate_xiong);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RealSceneAnalysisActivity.this, PositonAnalysisActivity.class);
                        intent.putExtra("mFangwei", bean.getFangwei());
                        // The raw scene is passed as mType and may be null, unlike the label
                        // above, which nullToStr turns into an empty string.
                        intent.putExtra("mType", bean.getChangjing());
                        startActivityForResult(intent, 0);
                    }
                });
                content_view.addView(view);
            }
        }
    }
}
