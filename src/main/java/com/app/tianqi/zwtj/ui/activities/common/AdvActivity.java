/*
 * Shows a full-screen image decoded from the file path passed in the launch intent, with a
 * countdown that closes the screen on its own. A Handler message loop ticks once per second,
 * updates the skip label and finishes the activity when the count runs out. Tapping the label
 * stops the countdown and closes at once. Tapping the image opens WebviewActivity with the title
 * and URL extras. The back key is ignored.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.core.base.BaseActivity;

import java.io.FileInputStream;
import java.io.IOException;

public class AdvActivity extends BaseActivity {

    private ImageView adv_image;


    private String file;
    private Bitmap bitmap;
    private MyHandler mMyHandler;
    private TextView cross_text;
    /**
     * Remaining display time in milliseconds, lowered by 1000 on each tick. From 3000 the label
     * reads 3, 2 and then 1 before the fourth tick finishes the screen.
     */
    private int time = 3000;
    private String h5title, h5url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_layout);
        file = getIntent().getStringExtra("file");
        h5title = getIntent().getStringExtra("h5title");
        h5url = getIntent().getStringExtra("h5url");
        // If opening or reading the file throws an IOException, the error is only printed and
        // bitmap stays null, so the image view is given no picture.
        try (FileInputStream fis = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        adv_image = (ImageView) findViewById(R.id.adv_image);
        cross_text = (TextView) findViewById(R.id.cross_text);
        adv_image.setImageBitmap(bitmap);
        cross_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the pending tick so the countdown does not call finish again after the
                // screen is already closing.
                mMyHandler.removeMessages(0);
                finish();
            }
        });
        adv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvActivity.this, WebviewActivity.class);
                intent.putExtra("title", h5title);
                intent.putExtra("url", h5url);
                startActivity(intent);
            }
        });

        mMyHandler = new MyHandler();
        // The first tick runs with no delay, so the label shows the full count right away.
        mMyHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            if (time <= 0) {
                mMyHandler.removeMessages(0);
                finish();
            } else {
                // The label is set before time is lowered, so it shows whole seconds left. For
                // example, 2000 / 1000 shows 2, then time becomes 1000.
                cross_text.setText(time / 1000 + "秒跳过");
                time -= 1000;
                mMyHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
    @Override
    public void onBackPressed() {
        //这里不做任何操作，使返回键被屏蔽

    }
}
