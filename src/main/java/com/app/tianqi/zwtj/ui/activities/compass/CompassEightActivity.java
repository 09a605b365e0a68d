/*
 * Shows eight direction cells around a compass chart for one angle or one saved record, lets the
 * user assign a scene to each direction, and saves the result to the server. iniData reads the
 * intent extras and sets the layout. iniView sizes and positions the cells and then sends the
 * tag-0 load request. onResponse fills the cells from that reply, and handles the tag-1 save reply
 * by finishing or by adopting the new record id. The arrays changjings and changjingLast hold the
 * current and last-saved scene of each cell, and any difference between them makes onBackPressed
 * offer to save.
 */
package com.app.tianqi.zwtj.ui.activities.compass;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.BgfbEntry;
import com.app.tianqi.zwtj.models.CompassRecordSaveEntry;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CompassEightActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout[] mFwLlys;
    private View[] mJxViews;
    /**
     * Defaults to -1 when no angle extra is given, and is sent as the "angle" parameter in both
     * requests.
     */
    private float mAngle = -1;
    private BgfbEntry mEntry;
    private String mRid = "";
    private String mAngleFangwei = "";

    /**
     * One scene name per cell, in cell order; an empty entry means no scene and is written as "0"
     * by getSstr.
     */
    private String[] changjings = {"", "", "", "", "", "", "", ""};
    /**
     * Snapshot taken after loading or saving; isSameChangjing compares against it to detect
     * unsaved edits.
     */
    private String[] changjingLast = {"", "", "", "", "", "", "", ""};

    @Override
    protected void iniView() {
        super.iniView();
        setTitle("八宅分布");
        mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightIv1().setClickable(true);
        mTitleHelper.getmRightIv1().setImageResource(R.drawable.icon_share);
        mTitleHelper.getmRightIv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog mDialog = new ShareDialog(CompassEightActivity.this);
                String url = NetHelper.getH5Url("wxhome.html") + "?m=" + CommonUtil.encodeData(mAppSharedper.getString("phone", ""));
                mDialog.setShareContent("五术之家相-风水罗盘", "不一样的专业指导，捧在掌心的招财利器！个性化改善室内风水，准确识别方位吉凶，助您转运改运，福地福人居", url);
                mDialog.showDialog();
            }
        });
        // Sizes are scaled against a 754-unit design width, so with mWidth 1080 the chart side is
        // 1080*690/754 = 988 after integer division.
        DipUtil.setViewWidthHeightSame(findViewById(R.id.ls1), mWidth * 690 / 754);
        mFwLlys = new LinearLayout[8];
        mJxViews = new View[8];

        for (int i = 0; i < mFwLlys.length; i++) {
            // Depends on lly1..lly8 and jx1..jx8 having consecutive generated ids in cell order.
            mFwLlys[i] = (LinearLayout) findViewById(R.id.lly1 + i);
            DipUtil.setViewWidthHeightSame(mFwLlys[i], mWidth * 150 / 754);
            mJxViews[i] = findViewById(R.id.jx1 + i);
            DipUtil.setViewWidthHeightSame(mJxViews[i], mWidth * 53 / 754);

            mFwLlys[i].setTag(i);
            mFwLlys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompassEightActivity.this, PositonAnalysisActivity.class);
                    // Child 0 of a cell holds its direction label and child 1 its scene label; the
                    // picked scene comes back through onActivityResult with request code 0.
                    String fangwei = ((TextView) ((LinearLayout) v).getChildAt(0)).getText().toString();
                    String changjing = ((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString();
                    intent.putExtra("mFangwei", fangwei);
                    intent.putExtra("mType", changjing);
                    startActivityForResult(intent, 0);
                }
            });
        }

        // Even-index cells get one small margin and odd-index cells get two large ones, with the
        // side rotating through top, right, bottom and left.
        int sWidth = mWidth * 30 / 754;
        int bWidth = mWidth * 100 / 754;

        setMargin(mFwLlys[0], 0, sWidth, 0, 0);
        setMargin(mFwLlys[1], 0, bWidth, bWidth, 0);
        setMargin(mFwLlys[2], 0, 0, sWidth, 0);
        setMargin(mFwLlys[3], 0, 0, bWidth, bWidth);
        setMargin(mFwLlys[4], 0, 0, 0, sWidth);
        setMargin(mFwLlys[5], bWidth, 0, 0, bWidth);
        setMargin(mFwLlys[6], sWidth, 0, 0, 0);
        setMargin(mFwLlys[7], bWidth, bWidth, 0, 0);

        // The luck markers follow the same even/odd margin pattern, with larger offsets.
        sWidth = mWidth * 188 / 754;
        bWidth = mWidth * 224 / 754;
        setMargin(mJxViews[0], 0, sWidth, 0, 0);
        setMargin(mJxViews[1], 0, bWidth, bWidth, 0);
        setMargin(mJxViews[2], 0, 0, sWidth, 0);
        setMargin(mJxViews[3], 0, 0, bWidth, bWidth);
        setMargin(mJxViews[4], 0, 0, 0, sWidth);
        setMargin(mJxViews[5], bWidth, 0, 0, bWidth);
        setMargin(mJxViews[6], sWidth, 0, 0, 0);
        setMargin(mJxViews[7], bWidth, bWidth, 0, 0);

        loadData();
    }

    /**
     * Returns child `index` of every cell as text, so 0 gives the direction labels and 1 gives the
     * scene labels.
     */
    private String[] getGua(int index) {
        String[] fangwei = new String[mFwLlys.length];

        for (int i = 0; i < mFwLlys.length; i++) {
            fangwei[i] = ((TextView) mFwLlys[i].getChildAt(index)).getText().toString();
        }
        return fangwei;
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the view must sit directly in a RelativeLayout or a
     * ClassCastException is thrown.
     */
    private void setMargin(View view, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }


    @Override
    public void onBackPressed() {
        // Only an already saved record with edited scenes prompts; a new record exits straight
        // away. Choice 1 saves with isFinish "1", so the save reply closes the page, and any other
        // choice closes it without saving.
        if (isId() && !isSameChangjing()) {
            BuyDialog mDialog = new BuyDialog(this);
            mDialog.setContent("您已修改了八宅分布的记录，是否保存？");
            mDialog.setVipDescVisible(false);
            mDialog.showDialog();
            mDialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                @Override
                public void onClick(int type) {
                    if (type == 1) {
                        loadDataSave("1");
                    } else {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_compass_eight);

        // getStringExtra returns null for an absent extra, so mRid reaches isId as null for a new
        // record.
        Intent i = getIntent();
        mRid = i.getStringExtra("mRid");
        mAngle = i.getFloatExtra("mAngle", -1);
        mAngleFangwei = i.getStringExtra("fangwei");

        // A new record pre-marks the door cell from the direction extra. A saved record takes its
        // scenes from the server in onResponse.
        if (!isId()) {
            IniChangjing();
        } else {
            setTv(R.id.tv_done1, "保存修改");
        }
    }

    private boolean isId() {
        return !StrUtil.isEmpty(mRid);
    }


    /**
     * Matches mAngleFangwei against the eight direction names in cell order; for example "正东" sets
     * changjings[2] to "大门".
     */
    private void IniChangjing() {
        String[] changjing = {"正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北"};

        for (int i = 0; i < changjings.length; i++) {
            if (mAngleFangwei.equals(changjing[i])) {
                changjings[i] = "大门";
            }
        }

        // The snapshot makes the pre-marked door count as unchanged, so it does not trigger the
        // save prompt.
        changjingLast = changjings.clone();

    }

    private boolean isSameChangjing() {
        for (int i = 0; i < changjings.length; i++) {
            if (!changjings[i].equals(changjingLast[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the eight scenes with commas, writing "0" for empty ones; a door at cell 0 gives
     * "大门,0,0,0,0,0,0,0".
     */
    private String getSstr() {
        StringBuilder sstr = new StringBuilder();
        for (int i = 0; i < changjings.length; i++) {
            if (StrUtil.isEmpty(changjings[i])) {
                sstr.append("0");
            } else {
                sstr.append(changjings[i]);
            }
            if (i != 7) {
                sstr.append(",");
            }
        }

        return sstr.toString();
    }

    public void onDoneListener(View v) {
        // The analysis needs the house that the tag-0 reply names.
        if (mEntry == null || mEntry.getContent() == null) return;
        Intent intent = new Intent(this, RealSceneAnalysisActivity.class);
        intent.putExtra("guawei_name", StrUtil.nullToStr(mEntry.getContent().getGuawei()));
        // Both arrays are read from the cell labels in cell order, so they line up index by index.
        intent.putExtra("calculate_title", getGua(0));
        intent.putExtra("calculate_changjing", getGua(1));
        startActivityForResult(intent, 0);
    }

    /**
     * Saves with isFinish "0", so the page stays open and the reply switches it to saved-record
     * mode.
     */
    public void onClickItem1(View v) {
        loadDataSave("0");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Updates the first cell whose direction label equals the returned direction, then stops.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String mChangjingName = data.getStringExtra("mChangjingName");
            String mFangwei = data.getStringExtra("mFangwei");

            for (int i = 0; i < mFwLlys.length; i++) {
                BgfbEntry.ContentBean.ListBean bean = mEntry.getContent().getList().get(i);
                String Fangwei = ((TextView) mFwLlys[i].getChildAt(0)).getText().toString();
                if (Fangwei.equals(mFangwei)) {
                    changjings[i] = mChangjingName;
                    ((TextView) mFwLlys[i].getChildAt(1)).setText(mChangjingName);
                    return;
                }
            }
        }
    }

    private void loadData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // The float is concatenated as text, so the default angle is sent as "-1.0".
        params.put("angle", mAngle + "");
        params.put("rid", mRid);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopanbazhaifenbu, params, 0), this);
    }

    /**
     * The request carries tag 1, and the isFinish value is read back from these params in
     * onResponse to decide whether to close.
     */
    private void loadDataSave(String isFinish) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("angle", mAngle + "");
        params.put("rid", mRid);
        params.put("sstr", getSstr());
        params.put("temp321654987isFinish", isFinish);
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopansaverecord, params, 1), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        // Any result code other than 200 only shows the server's message and changes nothing.
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                mEntry = JsonUtil.fromJson(result, BgfbEntry.class);
                if (mEntry == null || mEntry.getContent() == null) return;
                setTv(R.id.tv_guawei, StrUtil.nullToStr(mEntry.getContent().getGuawei()));
                // For a saved record, the server's comma list replaces the scenes and the
                // snapshot, and its direction and angle replace the intent values.
                if (isId()) {
                    changjings = mEntry.getContent().getSstr().split(",");
                    changjingLast = changjings.clone();
                    mAngleFangwei = mEntry.getContent().getDir();
                    mAngle = StrUtil.nullToFloat(mEntry.getContent().getAngle());
                }
                setTv(R.id.tv_fx, mAngleFangwei + ":" + mAngle);
                // The cells are filled only when the list has exactly eight entries, one per cell.
                if (mEntry.getContent().getList() == null || mEntry.getContent().getList().size() != mFwLlys.length) return;
                for (int i = 0; i < mFwLlys.length; i++) {
                    BgfbEntry.ContentBean.ListBean bean = mEntry.getContent().getList().get(i);
                    ((TextView) mFwLlys[i].getChildAt(0)).setText(StrUtil.nullToStr(bean.getBazhai()));

                    // "0" marks an empty scene, so the layout's own label is left as it is.
                    if (!changjings[i].equals("0")) {
                        ((TextView) mFwLlys[i].getChildAt(1)).setText(changjings[i]);
                    }

                    // "吉" selects the lucky marker; any other value selects the unlucky one.
                    if (bean.getJixiong().equals("吉")) {
                        mJxViews[i].setBackgroundResource(R.drawable.calculate_ji);
                    } else {
                        mJxViews[i].setBackgroundResource(R.drawable.calculate_xiong);
                    }
                }
            } else if (packageParams.getmTag() == 1) {
                CompassRecordSaveEntry entry = JsonUtil.fromJson(result, CompassRecordSaveEntry.class);
                if (entry == null || entry.getContent() == null) return;

                // isFinish is "1" only for a save started from the back-press prompt.
                if (StrUtil.nullToStr(packageParams.getParams().get("temp321654987isFinish")).equals("1")) {
                    finish();
                } else {
                    // Adopting the returned id puts the page in saved-record mode, and refreshing
                    // the snapshot keeps the next back press from prompting.
                    mRid = entry.getContent().getRid();
                    changjingLast = changjings.clone();
                    setTv(R.id.tv_done1, "保存修改");
                    String name = entry.getContent().getRname();
                    BuyDialog mDialog = new BuyDialog(this);
                    mDialog.setContent("成功保存‘" + name + "\n可在‘我的风水记录’中查看");
                    mDialog.setVipDescVisible(false);
                    mDialog.showDialog();
                    mDialog.setRightBtnText("去看看");
                    mDialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                        @Override
                        public void onClick(int type) {
                            // Choice 1 opens the record list.
                            if (type == 1) {
                                skipActivity(CompassRecordActivity.class);
                            }
                        }
                    });
                }
            }
        }
    }
}
