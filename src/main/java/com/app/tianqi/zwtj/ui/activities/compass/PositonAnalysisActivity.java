/*
 * Shows the analysis for one direction together with a grid of scenes. It posts the direction and
 * a type flag, then fills the header texts, an auspice icon and the adapter's list from the reply.
 * Tapping a scene, unless mType is "大门", asks for confirmation and opens LayoutAnalysisActivity
 * for that scene. When that screen returns RESULT_OK, the scene and direction are passed on to
 * this screen's own caller, and this screen finishes.
 */
package com.app.tianqi.zwtj.ui.activities.compass;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.PostionAncEntry;
import com.app.tianqi.zwtj.ui.adapters.PositionAnalysisAdapter;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.widgets.GridViewCannotScroll;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 方位分析
 */
public class PositonAnalysisActivity extends BaseActivity {

    private ScrollView position_scroll;
    private GridViewCannotScroll postion_analysis_gridview;
    private PositionAnalysisAdapter mPositionAnalysisAdapter;
    /**
     * Backing list shared with the adapter; replies are appended to it, never cleared.
     */
    private List<PostionAncEntry.ContentBean.ListBean> mList = new ArrayList<>();
    /**
     * mType decides both the request's type flag and whether scene taps do anything.
     */
    private String mFangwei = "",mType = "";
    @Override
    protected void iniView() {
        super.iniView();

        setContentView(R.layout.activity_position_analysis_layout);
        // The title reads mFangwei, so iniData must already have filled it.
        setTitle(mFangwei);
        initView();
        loadData();
    }

    @Override
    protected void iniData() {
        super.iniData();
        mFangwei = getIntent().getStringExtra("mFangwei");
        mType = StrUtil.nullToStr(getIntent().getStringExtra("mType"));
    }

    private void initView() {
        position_scroll = (ScrollView) findViewById(R.id.position_scroll);
        postion_analysis_gridview = (GridViewCannotScroll) findViewById(R.id.postion_analysis_gridview);

        mPositionAnalysisAdapter = new PositionAnalysisAdapter(PositonAnalysisActivity.this, mList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For type "大门" taps are ignored.
                if(!mType.equals("大门")) {
                    // The tapped view's tag holds the scene name, which becomes the next screen's
                    // "mChangjingName" extra.
                    String changjingname = view.getTag().toString();
                    final Intent intent = new Intent(PositonAnalysisActivity.this, LayoutAnalysisActivity.class);
                    intent.putExtra("mChangjingName", changjingname);
                    intent.putExtra("mFangwei", mFangwei);
                    BuyDialog dialog = new BuyDialog(PositonAnalysisActivity.this);
                    dialog.setContent("确定将该方位的场景修改为" + changjingname + "？");
                    dialog.setVipDescVisible(false);
                    dialog.showDialog();
                    // The intent is built before the dialog but started only when the dialog
                    // reports button type 1; any other button leaves it unused.
                    dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                        @Override
                        public void onClick(int butType) {
                            if (butType == 1) {
                                // Request code 0 is the one onActivityResult matches to forward
                                // the choice.
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
                }
            }
        });
        // The adapter is told the current type before it is attached to the grid.
        mPositionAnalysisAdapter.setChangjing(mType);
        postion_analysis_gridview.setAdapter(mPositionAnalysisAdapter);

        position_scroll.smoothScrollTo(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only a confirmed result for request 0 counts, and any other result keeps this screen
            // open. The returned scene and direction are copied onto this screen's launching
            // intent, which becomes its own result.
            if(requestCode == 0 && resultCode == RESULT_OK){
                String changjingname = data.getStringExtra("mChangjingName");
                String fangwei = data.getStringExtra("mFangwei");
                Intent intent = getIntent();
                intent.putExtra("mChangjingName", changjingname);
                intent.putExtra("mFangwei", fangwei);
                PositonAnalysisActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
    }

    /**
     * 加载列表
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("fpos",mFangwei);
        // type is "1" for "大门" and "0" for every other value, including an empty one.
        if(mType.equals("大门")){
            param.put("type","1");
        }else{
            param.put("type","0");
        }
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopanfangweidetail, param,0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        int resultCode = NetHelper.getResultByJson(result);
        // Non-200 replies show the server's description and leave the grid empty.
        if (resultCode != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                PostionAncEntry postionAncEntry = JsonUtil.fromJson(result, PostionAncEntry.class);
                if (postionAncEntry != null && postionAncEntry.getContent() != null) {
                    mList.addAll(postionAncEntry.getContent().getList());
                    mPositionAnalysisAdapter.notifyDataSetChanged();
                    ImageLoadUtil.loadImg(this, StrUtil.nullToStr(postionAncEntry.getContent().getFangwei_icon()),(ImageView)findViewById(R.id.iv_header));
                    // The title text comes from the local direction, not from the reply.
                    setTv(R.id.tv_title,StrUtil.nullToStr(mFangwei));
                    setTv(R.id.tv_content,StrUtil.nullToStr(postionAncEntry.getContent().getCdesc()));
                    setTv(R.id.tv_baifenbi,StrUtil.nullToStr(postionAncEntry.getContent().getJixiong_zhishu()));
                    setTv(R.id.tv_desc,StrUtil.nullToStr(postionAncEntry.getContent().getJiexi()));

                    // Only a jixiong of exactly "吉" picks the calculate_ji image; any other value,
                    // including a missing one, picks calculate_xiong.
                    if(StrUtil.nullToStr(postionAncEntry.getContent().getJixiong()).equals("吉")){
                        findViewById(R.id.iv_ji).setBackgroundResource(R.drawable.calculate_ji);
                    }else{
                        findViewById(R.id.iv_ji).setBackgroundResource(R.drawable.calculate_xiong);
                    }
                }
            } else if (packageParams.getmTag() == 1) {
            }
        }
    }
}
