/*
 * Sends a message to the guestbook of the user whose uid arrives as extra "id", and can mark it
 * private. iniData wires the title-bar button to openBoard, and iniView wires the private toggle
 * and the send button to the shared onClick. Sending checks the text and posts it with tag 0. On
 * success, onResponse opens a freshly loaded board and closes this page.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 写留言：给 extra "id"（留言板主人的 uid）的留言板留言，可设为悄悄话（私密）。
 * 标题栏右侧"留言板"查看这块留言板；发送成功后打开刷新过的留言板。
 */
public class LiuyanActivity extends BaseActivity implements View.OnClickListener {
    private String mId;
    private EditText mContentEt;
    /**
     * Its selected state is the only record of the private choice, and postData reads it when the
     * message is sent.
     */
    private View mPrivateLine;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_liuyan);
        setTitle("写留言");
        mId = getIntent().getStringExtra("id");
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("留言板");
        mTitleHelper.getmRightTv1().setOnClickListener(this);
    }

    @Override
    protected void iniView() {
        super.iniView();
        mContentEt = (EditText) findViewById(R.id.liuyan_edit);
        mPrivateLine = findViewById(R.id.liuyan_private);
        mPrivateLine.setOnClickListener(this);
        findViewById(R.id.liuyan_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right1:
                openBoard();
                break;
            case R.id.liuyan_private:
                // Each tap flips the state, so a second tap returns the message to public.
                mPrivateLine.setSelected(!mPrivateLine.isSelected());
                break;
            case R.id.liuyan_send:
                String message = mContentEt.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and
                // nothing is sent.
                if (StrUtil.isEmpty(message)) {
                    showShortToast("请输入留言内容");
                } else {
                    postData(message);
                }
                break;
        }
    }

    /**
     * 打开这块留言板；已开着的留言板先关掉，新开的会重新拉取
     */
    private void openBoard() {
        // Any open LiuyanListActivity is closed before a new one starts, which keeps a single
        // board on the stack; the new instance loads its data again, so a message just sent
        // appears.
        TJApplication.getInstance().FinishActivityByClass(LiuyanListActivity.class);
        Intent intent = new Intent(this, LiuyanListActivity.class);
        intent.putExtra("id", mId);
        startActivity(intent);
    }

    private void postData(String message) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("otheruid", mId);
        params.put("message", message);
        // 1 公开，2 悄悄话（仅留言板主人可见）
        params.put("is_open", mPrivateLine.isSelected() ? "2" : "1");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlAddGuestbook, params, 0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // The server message is shown for every reply, whether it succeeded or failed.
        showShortToast(NetHelper.getDescByJson(result));
        if (NetHelper.getResultByJson(result) == 200 && packageParams.getmTag() == 0) {
            openBoard();
            // After a successful send this page closes, so going back from the board skips it.
            finish();
        }
    }
}
