/*
 * Shows download progress in a dialog built once in the constructor, with no buttons and outside
 * taps ignored. Callers show it with showDialog and then push updates through setProgress. Each
 * setProgress call writes the bar, the caller's text and a readable speed together.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.utils.DipUtil;

/**
 * @类描述：下载安装包的进度框：进度条、进度文字、网速。点外面不关闭
 */
public class DownFileProgressDialog extends BaseCustomDialog {
    private Context context;
    private View dialogView;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private TextView mSpeedTv;

    public DownFileProgressDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    void iniData() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_down_file_progress, null);
        mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
        mProgressTv = (TextView) dialogView.findViewById(R.id.tv_progress);
        mSpeedTv = (TextView) dialogView.findViewById(R.id.tv_speed);
        // No listener is wired here, so closing is left to the caller's dismiss call or to the
        // back key, which Dialog allows by default.
        setCanceledOnTouchOutside(false);
        // 宽为屏宽的 600/750
        int width = DipUtil.getWindowWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width * 600 / 750;
        getWindow().setGravity(Gravity.CENTER);
        addContentView(dialogView, params);
    }

    public void showDialog() {
        show();
    }

    /**
     * @param percent      0..100
     * @param text         进度文字
     * @param networkSpeed 网速，字节/秒
     */
    public void setProgress(int percent, String text, long networkSpeed) {
        // ProgressBar clamps values to its own range, so percent reads as a percentage only if the
        // bar's max is 100.
        mProgressBar.setProgress(percent);
        mProgressTv.setText(text);
        // formatFileSize turns the byte count into a short size with a unit, and "/s" marks it as
        // a rate.
        mSpeedTv.setText(Formatter.formatFileSize(context, networkSpeed) + "/s");
    }
}
