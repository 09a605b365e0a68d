/*
 * Shows a dialog from dialog_hx_layout with a title, an editable content field, a picture, a
 * confirm button and a close icon. iniData attaches the view at 600/750 of the screen width and
 * then sizes the bottom strip and picture. Pressing sure reports 1 and then posts an empty request
 * to Config.Url.UrlHuixiang, with this dialog as the callback. Close and outside touches report 0.
 * The dialog does not dismiss itself on clicks.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.components.net.NetUtil;
import com.app.tianqi.zwtj.components.net.OnStringCallback;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @类描述：共用的弹出显示框
 */
public class HxDialog extends BaseCustomDialog implements
		View.OnClickListener, OnStringCallback {
	private Context context;
	private CommonDialogLisTener mDialogLisTener;
	private View dialogView;
	private TextView sure, titleTv;
	private ImageView close;
	private EditText content;
	private ImageView hx_img;
	public HxDialog(Context context) {
		super(context, R.style.mbasedialog_style);
		this.context = context;
		iniData();
	}

	public HxDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		iniData();
	}

	protected HxDialog(Context context, boolean cancelable,
					   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		iniData();
	}

	void iniData() {
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_hx_layout, null);
		sure = (TextView) dialogView.findViewById(R.id.sure);
		titleTv = (TextView) dialogView.findViewById(R.id.tv_title);
		close = (ImageView) dialogView.findViewById(R.id.close);
		hx_img = (ImageView) dialogView.findViewById(R.id.hx_img);
		content = (EditText) dialogView.findViewById(R.id.content);
		sure.setOnClickListener(this);
		close.setOnClickListener(this);
		// Construction turns off cancel by outside touch, and nothing in this class turns it back
		// on.
		setCanceledOnTouchOutside(false);
		int width = DipUtil.getWindowWidth(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = width * 600 / 750;
		getWindow().setGravity(Gravity.CENTER);
		// Attached before the sizing below. The bottom strip and picture sizes are applied to
		// views already in the window.
		setContentView(dialogView, params);
		View view = dialogView.findViewById(R.id.bottom_view);
		DipUtil.setViewWidthHeight(view,width*600/750,width*600/750*50/600);
		// The picture is sized from the screen width. For 1080px, that is 1080*448/750 = 645 wide
		// by 1080*230/750 = 331 tall.
		DipUtil.setViewWidthHeight(hx_img,width*448/750,width*230/750);
	}


	public void setContent(String content) {
		// content is an EditText, so this only sets its starting text, and the user can change it.
		this.content.setText(content);
	}

	public void setBtnText(String title) {
		sure.setText(StrUtil.nullToStr(title));
	}

	public void setTitleTxt(String title) {
		titleTv.setText(StrUtil.nullToStr(title));
	}

	public void setHxImg(int resId) {
		hx_img.setImageResource(resId);
	}


	public void setContext(Context context) {
		this.context = context;
		iniData();
	}

	public void showDialog() {
		show();
	}

	@Override
	public void onClick(View v) {
		// The listener hears 1 before the request starts. The request goes out even when no
		// listener is set.
		if (v.getId() == R.id.sure) {
			if (mDialogLisTener != null) {
				mDialogLisTener.onSure(1);
			}
			loadDataDone();
		} else if (v.getId() == R.id.close) {
			if (mDialogLisTener != null) {
				mDialogLisTener.onSure(0);
			}
		}
	}

	@Override
	protected void onTouchOutside() {
		super.onTouchOutside();
		if (mDialogLisTener != null) {
			mDialogLisTener.onSure(0);
		}
	}

	public void setCommonDialogLisTener(CommonDialogLisTener mDialogLisTener) {
		this.mDialogLisTener = mDialogLisTener;
	}

	private void loadDataDone() {
		HashMap<String, String> param = new HashMap<String, String>();
		NetUtil mNetUtil = new NetUtil();
		// Sends an empty parameter map. The third NetPackageParams argument is 0, and the
		// responses come back to the two onResponse methods below.
		mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlHuixiang, param, 0), this);
	}

	@Override
	public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {

	}

	@Override
	public void onResponse(String result, NetPackageParams packageParams) {

	}
	public interface CommonDialogLisTener {
		void onSure(int type);
	}

}
