/*
 * Shows one screen for three temple actions chosen by the launching intent: making a wish,
 * redeeming a wish already made, and writing a repentance. initView reads the info, status, type
 * and desc extras and sets up the views for the matching mode. The button row then either posts
 * the typed text through postData, or opens the shared CommonDialog to confirm before
 * postReturnData sends a redeem request. onResponse tells replies apart by the tag given to
 * NetPackageParams, updates the views and stores in action what the dialog now offers, and onSure
 * uses that action to choose the next step. Every path here that calls finish first sets result
 * code TempleActivity.CLIFFORFRESULT with an "index" extra.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.ui.activities.common.RechargeActivity;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CliffordActivity extends BaseTempleActivity implements CommonDialog.CommonDialogLisTener {

    private TextView clifford_title;
    private EditText cliffor_content_edit;
    private TextView clifford_bottom_des;
    private TextView cliffor_btn;
    private LinearLayout cliffor_btn_line;
    private ImageView find_icon;
    /**
     * Screen mode from the intent: "1" is the wish screen and "2" is the repentance screen.
     * initView, postData and onResponse all branch on it.
     */
    private String info;
    /**
     * "1" means a new entry is being written. Other values mean an existing entry is being viewed.
     * onResponse switches it back to "1" after a successful redeem.
     */
    private String status;
    /**
     * Passed through unchanged as the "cattype" parameter of both requests.
     */
    private String type;
    private String desc;
    private CommonDialog mCommonDialog;
    /**
     * Code for what the dialog currently offers, from "1" to "5". It is set by the click handler
     * and by onResponse, and read by onSure.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clifford_layout);
        initView();
        initListener();
    }

    private void initView() {
        info = getIntent().getStringExtra("info");
        type = getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        desc = getIntent().getStringExtra("desc");

        mCommonDialog = new CommonDialog(this);
        mCommonDialog.setCommonDialogLisTener(this);


        clifford_title = (TextView) findViewById(R.id.clifford_title);
        cliffor_content_edit = (EditText) findViewById(R.id.cliffor_content_edit);
        clifford_bottom_des = (TextView) findViewById(R.id.clifford_bottom_des);
        cliffor_btn = (TextView) findViewById(R.id.cliffor_btn);
        cliffor_btn_line = (LinearLayout) findViewById(R.id.cliffor_btn_line);
        find_icon = (ImageView) findViewById(R.id.find_icon);

        // initView reads info and status without a null check, so the launching intent must carry
        // both extras.
        if (info.equals("1")) {
            if (status.equals("1")) {
                setTitle("祈福");
                clifford_title.setText(getResources().getString(R.string.clifford_title));
                clifford_bottom_des.setVisibility(View.VISIBLE);
                find_icon.setVisibility(View.GONE);
                cliffor_btn.setText("祈福求愿");
                cliffor_content_edit.setEnabled(true);
            } else {
                setTitle("还愿");
                clifford_title.setText(getResources().getString(R.string.your_wish));
                clifford_bottom_des.setVisibility(View.GONE);
                find_icon.setVisibility(View.VISIBLE);
                cliffor_btn.setText("20  还愿");
                cliffor_content_edit.setText(desc);
                cliffor_content_edit.setEnabled(false);
            }

        } else if (info.equals("2")) {
            setTitle("忏悔");
            if (status.equals("1")) {

                clifford_title.setText(getResources().getString(R.string.no_chanhui));
                clifford_bottom_des.setVisibility(View.GONE);
                find_icon.setVisibility(View.GONE);
                cliffor_btn.setText("忏悔");
                cliffor_content_edit.setHint("请写下您想说的话（60字以内）");
                cliffor_content_edit.setEnabled(true);
                cliffor_btn_line.setVisibility(View.VISIBLE);
            } else if (status.equals("2")) {
                clifford_title.setText("我的忏悔");
                clifford_bottom_des.setVisibility(View.GONE);
                find_icon.setVisibility(View.GONE);
                cliffor_content_edit.setEnabled(false);
                cliffor_content_edit.setText(desc);
                cliffor_btn_line.setVisibility(View.GONE);
            }
        }


    }

    private void initListener() {

        cliffor_btn_line.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // status sets what the button does. "1" submits the typed text. Any other value
                // opens the redeem confirmation, and action "2" makes onSure call postReturnData
                // when the user confirms.
                if (status.equals("1")) {
                    // The text is trimmed, so input made only of whitespace also counts as empty
                    // and sends no request.
                    if (TextUtils.isEmpty(cliffor_content_edit.getText().toString().trim())) {
                        showShortToast("内容不能为空！");
                    } else {
                        postData();
                    }
                } else {
                    action = "2";
                    mCommonDialog.setVipDescAble(true);
                    mCommonDialog.setContent("您确定花费20天玉完成还愿吗？\n");
                    mCommonDialog.setBtnText("20天玉");
                    mCommonDialog.showDialog();
                }
            }
        });
    }

    private void postData() {

        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("pray_desc", cliffor_content_edit.getText().toString().trim());
        param.put("cattype", type);
        // A wish is sent with type "1" and tag 0, and a repentance with type "3" and tag 2. Both
        // go to UrlClifford. Only info values "1" and "2" send a request.
        if (info.equals("1")) {
            param.put("type", "1");
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlClifford, param, 0), this);
        } else if (info.equals("2")) {
            param.put("type", "3");
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlClifford, param, 2), this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // A result code other than 200 shows the server's message and leaves the screen and action
        // unchanged.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                action = "1";
                mCommonDialog.setVipDescAble(false);
                mCommonDialog.setContent("祈福求愿成功!修行值+30，愿您心想事成!\n");
                mCommonDialog.setBtnText("确定");
                mCommonDialog.showDialog();
            }
            // Tag 1 is the reply to postReturnData. The screen is reset to an empty wish form, and
            // status becomes "1" so that the next click submits a new wish instead of redeeming
            // again.
            if (packageParams.getmTag() == 1) {
                action = "3";
                status = "1";
                setTitle("祈福");
                clifford_title.setText(getResources().getString(R.string.clifford_title));
                clifford_bottom_des.setVisibility(View.VISIBLE);
                cliffor_btn.setText("祈福求愿");
                cliffor_content_edit.setText("");
                cliffor_content_edit.setEnabled(true);
                find_icon.setVisibility(View.GONE);
                mCommonDialog.setVipDescAble(false);
                mCommonDialog.setContent("还愿成功！修行值+20！是否再次祈福求愿？");
                mCommonDialog.setBtnText("祈福求愿");
                mCommonDialog.showDialog();
            }
            // Tag 2 is a successful repentance. The text is locked and the button row is hidden,
            // so the same text cannot be sent twice.
            if (packageParams.getmTag() == 2) {
                action = "5";
                clifford_title.setText("我的忏悔");
                clifford_bottom_des.setVisibility(View.GONE);
                find_icon.setVisibility(View.GONE);
                cliffor_content_edit.setEnabled(false);
                cliffor_btn_line.setVisibility(View.GONE);
                mCommonDialog.setContent("忏悔成功!修行值+30\n");
                mCommonDialog.setBtnText("确定");
                mCommonDialog.setVipDescAble(false);
                mCommonDialog.showDialog();
            }

        }
    }

    /**
     * Sends the redeem request with only cattype, using tag 1 so that onResponse runs the reset
     * branch.
     */
    private void postReturnData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("cattype", type);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlRededmm, param, 1), this);
    }

    @Override
    public void onSure(int type) {
        mCommonDialog.dismiss();
        // type 1 takes the action's main step. For action "3" it sends a "temple_refresh"
        // broadcast and stays on the reset wish form instead of finishing.
        if (type == 1) {
            if (action.equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("index", "2");
                setResult(TempleActivity.CLIFFORFRESULT, intent);
                finish();
            } else if (action.equals("2")) {
                postReturnData();
            } else if (action.equals("3")) {
                Intent intent = new Intent("temple_refresh");
                sendBroadcast(intent);
            } else if (action.equals("4")) {
                Intent intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
            } else if (action.equals("5")) {
                Intent intent = new Intent();
                intent.putExtra("index", "3");
                setResult(TempleActivity.CLIFFORFRESULT, intent);
                finish();
            }
        } else {
            if (action.equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("index", "1");
                setResult(TempleActivity.CLIFFORFRESULT, intent);
                finish();
            } else if (action.equals("2")) {

            } else if (action.equals("3")) {
                Intent intent = new Intent();
                intent.putExtra("index", "2");
                setResult(TempleActivity.CLIFFORFRESULT, intent);
                finish();
            } else if (action.equals("4")) {

            } else if (action.equals("5")) {
                Intent intent = new Intent();
                intent.putExtra("index", "3");
                setResult(TempleActivity.CLIFFORFRESULT, intent);
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Going back reports index "1" to the caller. This matches declining the dialog after a
        // new wish.
        Intent intent = new Intent();
        intent.putExtra("index", "1");
        setResult(TempleActivity.CLIFFORFRESULT, intent);
        finish();
    }
}
