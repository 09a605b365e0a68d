/*
 * Lets the user change their display name: the screen starts with the name passed in the
 * "userName" intent extra, and the title-bar save button posts the trimmed text to the user-name
 * URL. onResponse then stores the name the server returns in user preferences, updates the IM user
 * info from those preferences and leaves the screen. A text watcher shows the clear icon only
 * while the field holds text, and tapping that icon empties the field, which hides the icon again
 * through the same watcher.
 */
package com.app.tianqi.zwtj.ui.activities.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.im.ImUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.ChangeNameEntry;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

public class ChangeNameActivity extends BaseActivity {

    private EditText nameEdit;
    private String userName;

    private int leng,location;
    private ImageView clear_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name_layout);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        clear_image = (ImageView) findViewById(R.id.clear_image);
        // The caller supplies the current name; with no extra, getStringExtra returns null and the
        // field starts empty.
        userName = getIntent().getStringExtra("userName");
        nameEdit.setText(userName);
        setTitle("姓名");
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("保存");
        mTitleHelper.getmRightTv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: for example, "   " trims to "", so a
                // toast is shown and no request is sent.
                if(nameEdit.getText().toString().trim().equals("")){
                    showShortToast("请输入内容");
                    return;
                }
                loadDataChangeName(nameEdit.getText().toString().trim());
            }
        });
        clear_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides this icon.
                nameEdit.setText("");
            }
        });

        // The watcher is attached after the initial setText, so the icon's starting visibility
        // comes from the layout, not from this watcher.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()<=0){
                    clear_image.setVisibility(View.GONE);
                }else{
                    clear_image.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(String response, NetPackageParams packageParams) {
        super.onResponse(response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // A result other than 200 shows the server's message and keeps the screen open so the user
        // can try again.
        if (NetHelper.getResultByJson(response) != 200) {
            showShortToast(NetHelper.getDescByJson(response));
        } else {
            ChangeNameEntry entry = JsonUtil.fromJson(response, ChangeNameEntry.class);
            // A 200 reply without content leaves the screen open and shows nothing.
            if (entry == null || entry.getContent() == null) {
                return;
            }
            // The name saved here is the one the server echoes back, not the typed text.
            mUserSharedper.putString("username", StrUtil.nullToStr(entry.getContent().getUsername()));
            showShortToast("修改成功");
            if ("1".equals("1")) {
                // IM user info is built by reading the preferences back, so this must run after
                // the put above to carry the new name.
                ImUtil.setUserInfo(mUserSharedper.getString("headicon", ""), mUserSharedper.getString("username", ""), mUserSharedper.getUid());
            } else {
                ImUtil.setUserInfoMaster(mUserSharedper.getString("headicon", ""), mUserSharedper.getString("username", ""), mUserSharedper.getUid());
            }
            onBackPressed();
        }

    }

    /**
     * Session id and uid come from user preferences written at login; tag 2 marks this request in
     * the NetPackageParams passed back to onResponse.
     */
    private void loadDataChangeName(String username) {
        HashMap<String, String> dataParams = new HashMap<>();
        dataParams.put("sessionid", mUserSharedper.getSessionId());
        dataParams.put("uid", mUserSharedper.getUid());
        dataParams.put("username", username);
        NetPackageParams mPackageParams = new NetPackageParams(Config.Url.UrlUserName, dataParams, 2);
        mNetUtil.loadDataPost(mPackageParams, this);
    }
}
