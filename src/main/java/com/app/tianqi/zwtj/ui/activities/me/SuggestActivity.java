/*
 * Collects feedback text, a contact, an email and up to four photos, then posts them in one
 * request with the photos as files. Picked photo paths live in mFileList, and updateUI maps each
 * index to the matching entry of three parallel id arrays, so slot i holds the i-th path. A
 * delayed handler message acts as a ten-second timeout; a response or onDestroy removes it.
 * iniData sets the content view, so it must run before iniView looks up the views.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.components.photopicker.PhotoPicker;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtContent, mEtContact, mEmail;
    private ScrollView sl_suggest;
    /**
     * Id of the last clicked view, replayed after a permission grant; -1 means nothing has been
     * clicked yet.
     */
    private int currentClickId = -1;
    /**
     * The three arrays are indexed together by slot 0 to 3: thumbnail, delete button, container.
     */
    private int[] img_id = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4};
    private int[] del_id = {R.id.iv_del_1, R.id.iv_del_2, R.id.iv_del_3, R.id.iv_del_4};
    private int[] rl_id = {R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4};
    private List<String> mFileList;
    /**
     * updateImg posts message 1 with a 10-second delay; if it runs, no response arrived in time,
     * so the loader closes and a timeout toast shows.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    hideLoadDialog();
                    showShortToast("网络请求超时~");
                    break;
            }
        }
    };

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_suggest);
        setTitle("反馈建议");
        mFileList = new ArrayList<>();
    }

    @Override
    protected void iniView() {
        super.iniView();
        for (int i = 0; i < img_id.length; i++) {
            findViewById(img_id[i]).setOnClickListener(this);
            findViewById(del_id[i]).setOnClickListener(this);
        }
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtContact = (EditText) findViewById(R.id.et_contact);
        mEmail = (EditText) findViewById(R.id.et_email);
        sl_suggest = (ScrollView) findViewById(R.id.sl_suggest);
        // Email and contact are prefilled from the values saved after the last successful submit.
        mEmail.setText(mUserSharedper.getString("email", ""));
        mEtContact.setText(mUserSharedper.getString("connect", ""));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked; on a grant, the last clicked view's handler runs
        // again, which reopens the picker after a thumbnail tap.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (currentClickId != -1) {
                onClick(findViewById(currentClickId));
            }
        } else {
            Toast.makeText(this, "No read storage permission! Cannot perform the action.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 233: photo picker, 666: photo preview
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) {
                // The picker returns the full selection, so the list is replaced rather than
                // appended to.
                mFileList.clear();
                if (data != null) {
                    mFileList.addAll(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
                    updateUI();
                }
            }
        }
    }

    public void updateImg(HashMap<String, File> params) {
        showLoadDialog();
        HashMap<String, String> dataParams = new HashMap<>();
        dataParams.put("sessionid", mUserSharedper.getSessionId());
        dataParams.put("uid", mUserSharedper.getUid());
        dataParams.put("content", mEtContent.getText().toString());
        dataParams.put("contact", mEtContact.getText().toString());
        dataParams.put("mail", mEmail.getText().toString());
        NetPackageParams mPackageParams = new NetPackageParams(Config.Url.UrlUserSuggest, dataParams, 0);
        // The file map is sent along with the text fields in the same request.
        mNetUtil.loadDataPost(mPackageParams, this, params);
        // Scheduled after the request is queued; onResponse removes it, so a reply within 10
        // seconds suppresses the timeout toast.
        mHandler.sendEmptyMessageDelayed(1, 10000);
    }


    public void onDoneListener(View view) {
        HashMap<String, File> params = new HashMap<>();
        File mfile;
        // Files are keyed by their index as a string: "0", "1", and so on.
        for (int i = 0; i < mFileList.size(); i++) {
            mfile = new File(mFileList.get(i));
            params.put(i + "", mfile);
        }
        // The checks run in order: content present, email present, email format. The upload starts
        // only if all three pass, and only the first failure is toasted.
        if (mEtContent.getText().toString().isEmpty()) {
            showShortToast("反馈建议内容不能为空~");
        } else {
            if (mEmail.getText().toString().isEmpty()) {
                showShortToast("邮箱不能为空~");
            } else {
                if (!StrUtil.isEmail(mEmail.getText().toString()))
                    showShortToast("邮箱格式不正确~");
                else updateImg(params);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv1://照片1号
            case R.id.iv2:
            case R.id.iv3:
            case R.id.iv4:
                // Every thumbnail opens the same picker, capped at 4 photos, without camera or
                // preview; the result arrives in onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(4)
                        .setGridColumnCount(4)
                        .setPreviewEnabled(false)
                        .setShowCamera(false)
                        .start(this);
                break;
            case R.id.iv_del_1:
                // Removing by index shifts later paths down, and updateUI re-lays the slots.
                // Example: with three photos, deleting the second (index 1) leaves two, so slots 0
                // and 1 show photos, slot 2 becomes the add button and slot 3 is hidden.
                mFileList.remove(0);
                updateUI();
                break;
            case R.id.iv_del_2:
                mFileList.remove(1);
                updateUI();
                break;
            case R.id.iv_del_3:
                mFileList.remove(2);
                updateUI();
                break;
            case R.id.iv_del_4:
                mFileList.remove(3);
                updateUI();
        }
        // Recorded after the switch so a permission result can replay this click.
        currentClickId = view.getId();
    }

    private void updateUI() {
        if (mFileList != null) {
            // Resets to the empty state first: slot 0 shows the add button and slots 1 to 3 are
            // hidden, so slots freed by a delete don't keep old images.
            ImageView iv = (ImageView) findViewById(img_id[0]);
            iv.setImageResource(R.drawable.btn_picture);
            for (int i = 1; i < rl_id.length; i++) {
                findViewById(rl_id[i]).setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < mFileList.size(); i++) {
                ImageView iv1 = ((ImageView) findViewById(img_id[i]));
                iv1.setVisibility(View.VISIBLE);
                Bitmap bm = BitmapFactory.decodeFile(mFileList.get(i));
                iv1.setImageBitmap(bm);
                // Setting the height to the current width makes each thumbnail square.
                iv1.getLayoutParams().height = iv1.getWidth();
                findViewById(rl_id[i]).setVisibility(View.VISIBLE);
                findViewById(del_id[i]).setVisibility(View.VISIBLE);
            }
            // The slot right after the last photo shows the add button with its delete icon
            // hidden; with four photos there is no such slot.
            if (mFileList.size() < 4) {
                ImageView iv1 = ((ImageView) findViewById(img_id[mFileList.size()]));
                iv1.setImageResource(R.drawable.btn_picture);
                findViewById(rl_id[mFileList.size()]).setVisibility(View.VISIBLE);
                findViewById(del_id[mFileList.size()]).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // Cancels the pending timeout first so it can't toast after a reply has arrived.
        mHandler.removeMessages(1);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            mUserSharedper.putString("email", mEmail.getText().toString());
            try {
                BuyDialog dialog = new BuyDialog(SuggestActivity.this);
                dialog.setContent("反馈建议提交成功，我们将尽快处理，谢谢!");
                dialog.setLeftBtnGone();
                dialog.showDialog();
                dialog.setVipDescVisible(false);
                dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                    @Override
                    public void onClick(int type) {
                        // Any dialog button closes the activity unless it is already finishing.
                        if (!isFinishing()) finish();
                    }
                });
                // Contact and email are stored trimmed for the next visit; the trimmed email
                // overwrites the untrimmed value saved above.
                mUserSharedper.putString("connect", mEtContact.getText().toString().trim());
                mUserSharedper.putString("email", mEmail.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(1);
        // Passing null clears every message and posted Runnable on this handler, including the
        // timeout.
        mHandler.removeCallbacksAndMessages(null);//removeCallbacksAndMessages:删除handler所有的Callback和Message,Callback是一个Runnable很容易忽略这个方法。
        // Cancels outstanding OkGo requests registered with this activity as their tag.
        OkGo.getInstance().cancelTag(this);
    }
}
