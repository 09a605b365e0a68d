/*
 * Fetches and shows a saved person's reading, either the Zi Wei chart or the BaZi detail, chosen
 * by the extra "type". loadData posts id and type, and onResponse passes the parsed content to
 * showResult. EightCharactersActivity calls showResult too, to fill the same layout. The bottom
 * button of that layout is hidden here.
 */
package com.app.tianqi.zwtj.ui.activities.measure;

import android.app.Activity;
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
import com.app.tianqi.zwtj.models.MeasureResultEntry;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 测算详批：一位测算人（extra "id"）的紫微命盘（type "1"）或八字详批（type "2"），各项由服务器算好
 */
public class MeasureXXDetailActivity extends BaseActivity {
    /**
     * Sent as the "type" field, and compared in iniView to choose the title.
     */
    public final static String TypeZiwei = "1";
    public final static String TypeEight = "2";
    private String mId;
    private String mType;

    @Override
    protected void iniData() {
        super.iniData();
        mId = getIntent().getStringExtra("id");
        // A missing type becomes empty, which is not TypeEight, so the page is titled as a Zi Wei
        // chart.
        mType = StrUtil.nullToStr(getIntent().getStringExtra("type"));
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_measure_result);
        setTitle(mType.equals(TypeEight) ? "八字详批" : "紫微命盘");
        // The button in the shared layout belongs to the chart page; this page has nothing further
        // to open.
        findViewById(R.id.tv_done).setVisibility(View.GONE);
        loadData();
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        // The id is sent as empty text if the extra was missing.
        param.put("id", StrUtil.nullToStr(mId));
        param.put("type", mType);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlMeasuredetail, param, 0), this);
    }

    /**
     * 把测算结果填进 activity_measure_result：姓名、生辰、各项（项名：内容）、总评
     */
    public static void showResult(Activity activity, MeasureResultEntry.ContentBean content) {
        ((TextView) activity.findViewById(R.id.tv_name)).setText(StrUtil.nullToStr(content.getUsername()));
        ((TextView) activity.findViewById(R.id.tv_birth)).setText(StrUtil.nullToStr(content.getBirstr()));
        ((TextView) activity.findViewById(R.id.tv_desc)).setText(StrUtil.nullToStr(content.getDesc()));
        // The activity must already have set activity_measure_result as its content, because every
        // view is looked up by that layout's ids.
        LinearLayout lly = (LinearLayout) activity.findViewById(R.id.lly_list);
        // Clearing first means a second call replaces the rows instead of adding a second set.
        lly.removeAllViews();
        // With no list, only the name, birth text and summary are filled.
        if (content.getList() != null) {
            for (int i = 0; i < content.getList().size(); i++) {
                // Passing lly as the parent without attaching lets the row take its layout params
                // from the container; the row is then added explicitly below.
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_item_measure_result, lly, false);
                ((TextView) view.findViewById(R.id.tv_title)).setText(StrUtil.nullToStr(content.getList().get(i).getName()));
                ((TextView) view.findViewById(R.id.tv_content)).setText(StrUtil.nullToStr(content.getList().get(i).getValue()));
                lly.addView(view);
            }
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
            MeasureResultEntry entry = JsonUtil.fromJson(result, MeasureResultEntry.class);
            if (entry != null && entry.getContent() != null) {
                showResult(this, entry.getContent());
            }
        }
    }
}
