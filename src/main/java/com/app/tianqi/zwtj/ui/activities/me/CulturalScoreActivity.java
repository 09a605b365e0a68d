/*
 * Recharges 文化分. On start it loads the current balance (tag 0), mirrors the typed amount as a
 * price, and on confirm posts the amount to create an order (tag 1). The order response opens
 * ChoosePayWayActivity with request code 10, and a RESULT_OK return reloads the balance. Each
 * balance load is shown on screen and also cached in mUserSharedper under "yuanfen".
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.CulturalOrderEntry;
import com.app.tianqi.zwtj.models.GetYuanFenEntry;
import com.app.tianqi.zwtj.ui.activities.common.ChoosePayWayActivity;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文化分充值
 */
public class CulturalScoreActivity extends BaseActivity {

    private TextView cultural_score, cultural_price, quit_add;
    private EditText edit_cultural;
    private CulturalOrderEntry culturalOrderEntry;

    @Override
    protected void iniView() {
        super.iniView();
        // The layout is set here, before initView looks up views, and the balance request follows
        // so its response has cultural_score to write to.
        setContentView(R.layout.activity_cultural_score_layout);
        setTitle("文化分充值");
        initView();
        postCulturalScore();
    }

    private void postCulturalScore() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlUserGetYuanFen, params, 0), this);
    }

    private void initView() {
        cultural_score = (TextView) findViewById(R.id.cultural_score);
        edit_cultural = (EditText) findViewById(R.id.edit_cultural);
        cultural_price = (TextView) findViewById(R.id.cultural_price);
        quit_add = (TextView) findViewById(R.id.quit_add);
        edit_cultural.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading zero clears the field. That setText fires this watcher again with "",
                // which shows "￥0.0". For example, typing "05" clears the field, while typing "12"
                // shows "￥12", because the price is the typed amount unchanged.
                if (editable.toString().startsWith("0")) {
                    edit_cultural.setText("");
                } else if (editable.toString().equals("")) {
                    cultural_price.setText("￥0.0");
                } else {
                    cultural_price.setText("￥" + editable);
                }
            }
        });
        quit_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. The value is trimmed later, in postData.
                if (edit_cultural.getText().toString().equals("")) {
                    showShortToast("请输入文化分数量");
                } else {
                    postData();
                }

            }
        });
    }

    private void postData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // The typed amount is sent as "money" with tag 1.
        params.put("money", edit_cultural.getText().toString().trim());
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlpayculture, params, 1), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the payment screen started below. Only a RESULT_OK return
        // refreshes the balance.
        if (resultCode == RESULT_OK && requestCode == 10) {
            postCulturalScore();
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
    }

    @Override
    public void onResponse(String result, NetPackageParams packageParams) {
        super.onResponse(result, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        int status = NetHelper.getResultByJson(result);
        if (status != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                GetYuanFenEntry getYuanFenEntry = JsonUtil.fromJson(result, GetYuanFenEntry.class);
                if (getYuanFenEntry == null || getYuanFenEntry.getContent() == null) {
                    return;
                }
                // The balance is displayed as returned and cached after nullToStr.
                cultural_score.setText(getYuanFenEntry.getContent().getIntegral());
                mUserSharedper.putString("yuanfen",StrUtil.nullToStr(getYuanFenEntry.getContent().getIntegral()));
            }
            if (packageParams.getmTag() == 1) {
                culturalOrderEntry = JsonUtil.fromJson(result, CulturalOrderEntry.class);
                Intent intent = new Intent(this, ChoosePayWayActivity.class);
                // The total price is read from the field when the response arrives. The order
                // number comes from the response content.
                intent.putExtra("totalPrice", edit_cultural.getText().toString().trim());
                intent.putExtra("shop_name", "文化分充值");
                intent.putExtra("orderNum", culturalOrderEntry.getContent().getOrder());
                startActivityForResult(intent, 10);
            }
        }
    }
}
