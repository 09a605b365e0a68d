/*
 * Shows a compass dial that the orientation sensor turns against the device heading, plus a level
 * bubble moved by pitch and roll. On data init it fetches a list of direction ranges (tag 0). Each
 * sensor event then finds the range holding the heading, shows its direction and sitting/facing
 * text, and keeps that direction in the title's tag. The sensor listener is registered in onResume
 * and dropped in onPause. onDoneListener hands the heading and direction to CompassEightActivity.
 */
package com.app.tianqi.zwtj.ui.activities.compass;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.CompassEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.widgets.CompassPoint;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CompassActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

    private SensorManager mSensorManager;
    private ImageView iv_compass;
    private CompassPoint iv_point;
    private TextView tv_title;

    /**
     * Null until a tag-0 reply with its list arrives. Until then, sensor updates skip the
     * direction lookup.
     */
    CompassEntry mEntry=null;

    /**
     * Holds the rotation last applied to the dial, the negated heading. Each new animation starts
     * from here so the dial turns on from where it stopped.
     */
    private float currentDegree = 0f;
    /**
     * Tilt in degrees that moves the bubble to the edge of its travel. Beyond it the bubble is
     * pinned to an edge.
     */
    int MAX_ANGLE = 90;
    /**
     * Width of the bubble's square background. 188 holds only until iniView replaces it with a
     * screen-scaled value.
     */
    int pointBackWidth=188;

    @Override
    protected void iniView() {
        super.iniView();

        setContentView(R.layout.activity_compass);

        setTitle("看风水");
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("风水记录");
        mTitleHelper.getmRightTv1().setOnClickListener(this);


        iv_compass = (ImageView) findViewById(R.id.iv_compass);
        iv_point = (CompassPoint) findViewById(R.id.iv_point);
        tv_title = (TextView) findViewById(R.id.tv_title);
        //获取传感器管理者
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

        // Sizes are scaled from a 750-unit-wide layout. With mWidth 1080, the bubble background is
        // 1080*244/750 = 351 and the dial 1080*694/750 = 999, both truncated by integer division.
        pointBackWidth=mWidth*244/750;
        DipUtil.setViewWidthHeightSame(iv_compass,mWidth*694/750);
        DipUtil.setViewWidthHeightSame(findViewById(R.id.point_lly),pointBackWidth);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no sensor events arrive while the screen is
        // paused.
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TYPE_ORIENTATION delivers azimuth, pitch and roll in values[0..2], at the rate Android
        // uses for UI updates.
        mSensorManager.registerListener(this,

                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),

                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void iniData() {
        super.iniData();

        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_title_right1:
                skipActivity(CompassRecordActivity.class);
                break;
        }
    }

    public void onDoneListener(View v) {
        Intent intent=new Intent(this,CompassEightActivity.class);
        // Sends the heading back as a positive angle. fangwei is the direction last written to the
        // title tag; until a sensor update has written one, there is no direction to send.
        if(tv_title.getTag()==null){
            return;
        }
        intent.putExtra("mAngle",-currentDegree);
        intent.putExtra("fangwei",tv_title.getTag().toString());
        startActivity(intent);

    }

    public void onClickItem7(View v) {
        findViewById(R.id.jiaozhun_view).setVisibility(View.GONE);
    }



    public void onClickItem1(View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "风水学堂");
        intent.putExtra("canGoBack", true);
        intent.putExtra("url", Config.Url.UrlH5fengshui);
        startActivity(intent);
    }

    private void loadData() {
        showLoadDialog();

        HashMap<String,String> params=new HashMap<>();

        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlluopanhome,params,0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();

        LogUtil.e(packageParams.getUrlFull());
        if(NetHelper.getResultByJson(result)!=200){
            showShortToast(NetHelper.getDescByJson(result));
            return;
        }else{
            if(packageParams.getmTag()==0){
                // mEntry is replaced by every tag-0 reply. A parse failure leaves it null.
                mEntry=JsonUtil.fromJson(result,CompassEntry.class);
                if(mEntry==null){
                    return;
                }
                // Clearing mEntry when content or list is missing lets onSensorChanged call
                // getContent().getList() after checking only mEntry for null.
                if(mEntry.getContent()==null||mEntry.getContent().getList()==null){
                    mEntry=null;
                    return;
                }
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float degree = event.values[0];

        // Rounds to two decimals. Math.round gives an int, and dividing by 100 after the float
        // cast keeps the decimals, so 123.456 becomes 12346 and then 123.46.
        degree = (float)Math.round(degree * 100)/ 100; // 当前时刻下的角度信息

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Animates the dial from the previous rotation to the negated heading over 200 ms,
            // pivoting on its centre.
            RotateAnimation ra = new RotateAnimation(

                    currentDegree,
                    -degree,

                    Animation.RELATIVE_TO_SELF, 0.5f,

                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(200);
            iv_compass.startAnimation(ra);


            //取对应的范围
            if(mEntry!=null){
                // Stops at the first range that holds the heading. The tv_fx text changes only on
                // a match, so with no match it keeps its last value.
                for(int i=0;i<mEntry.getContent().getList().size();i++){
                    CompassEntry.ContentBean.ListBean bean= mEntry.getContent().getList().get(i);
                    float sNum= StrUtil.nullToFloat(bean.getMin());
                    float bNum=StrUtil.nullToFloat(bean.getMax());
                    // Title and tag are written before the range test on every pass. After the
                    // loop they name the matched range, or the last range if none matched.
                    tv_title.setText(bean.getDir()+":"+degree);
                    tv_title.setTag(bean.getDir());
                    // A range with min < max matches (min, max]. A range with min > max wraps
                    // through north: min 352.5 and max 7.5 match both 359 and 3. A range with min
                    // equal to max never matches.
                    if((sNum<bNum&&degree>sNum&&degree<=bNum)||(sNum>bNum&&(degree>sNum||degree<=bNum))){
                        setTv(R.id.tv_fx,"坐"+bean.getErshisi_sit()+"向"+bean.getErshisi_dir());
                        break;
                    }
                }
            }

            currentDegree = -degree;

            // 控制水气泡
            float yAngle = event.values[1];
            float zAngle = event.values[2];
            // cha is the bubble's travel inside its background. A value of cha/2 on each axis
            // centres it.
            int cha=pointBackWidth-iv_point.getBubble().getWidth();
            int x = cha / 2;
            int y = cha / 2;
            if (Math.abs(zAngle) <= MAX_ANGLE) {
                // For example, with cha 200 and roll 45, the offset is 100*45/90 = 50, so x = 150.
                int deltaX = (int) (cha / 2 * zAngle / MAX_ANGLE);
                x += deltaX;
            } else {
                if (zAngle > MAX_ANGLE) {
                    x = 0;
                } else {
                    x = cha;
                }
            }
            if (Math.abs(yAngle) <= MAX_ANGLE) {
                int deltaY = (int) (cha / 2 * yAngle / MAX_ANGLE);
                y += deltaY;
            } else {
                if (yAngle > MAX_ANGLE) {
                    y = cha;
                } else {
                    y = 0;
                }
            }
            // Positions whose bubble centre falls on or outside the allowed circle are dropped,
            // and the bubble stays where it was.
            if (isContain(x, y)) {
                iv_point.setBubbleX(x);
                iv_point.setBubbleY(y);
                iv_point.postInvalidate();
            }
        }
    }

    /**
     * 判断小球是否在大球以内, true-在以内，false-在以外
     * @param x
     *            小球的横坐标
     * @param y
     *            小球的纵坐标
     */
    private boolean isContain(int x, int y) {
        int pointWidth=iv_point.getBubble().getWidth();
        int bubbleCx = x + pointWidth / 2;
        int bubbleCy = y + pointWidth / 2;
        int backCx = pointBackWidth / 2;
        int backCy = pointBackWidth / 2;
        double distance = Math.sqrt((bubbleCx - backCx) * (bubbleCx - backCx) + (bubbleCy - backCy) * (bubbleCy - backCy));
        // The limit is strict, so a bubble whose centre lies exactly at radius (pointBackWidth -
        // pointWidth)/2 counts as outside.
        return distance < (pointBackWidth - pointWidth) / 2;
    }


    /**
     * Required by SensorEventListener. Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
