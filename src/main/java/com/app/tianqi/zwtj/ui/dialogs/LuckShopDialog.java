/*
 * Builds a centered dialog with a top image and a bottom image sized from the window width, plus a
 * birthday line, and dismisses itself on the confirm view. Construction inflates and sizes the
 * views without attaching them. showDialog sets the layout as content and shows it, and
 * setBirthday may run before or after that.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.utils.DipUtil;

public class LuckShopDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private View dialogView;
	private ImageView luck_shop_topImage,luck_shop_bottomImage;
	private LinearLayout dialog_rela;
	private TextView dialog_sure,birthday;
	public LuckShopDialog(Context ctx){
		super(ctx,R.style.mbasedialog_style);
		this.context=ctx;
		iniData();
	}
	public LuckShopDialog(Context context,int themeStyle){
		super(context,themeStyle);
		this.context=context;
		iniData();
	}
	private void iniData(){
		dialogView= LayoutInflater.from(context).inflate(R.layout.dialog_luck_shop_layout, null);
		luck_shop_topImage=(ImageView)dialogView.findViewById(R.id.luck_shop_topImage);
		luck_shop_bottomImage=(ImageView)dialogView.findViewById(R.id.luck_shop_bottomImage);
		birthday=(TextView)dialogView.findViewById(R.id.birthday);
		// Both images are window width minus dip2px(80) wide. The top one is 610/600 of that high,
		// so a width of 840 gives 840 * 610 / 600 = 854.
		LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(
				DipUtil.getWindowWidth(context)-DipUtil.dip2px(context, 80),
				(DipUtil.getWindowWidth(context)-DipUtil.dip2px(context, 80)) * 610 / 600);
		luck_shop_topImage.setLayoutParams(linearParams);
		// The bottom image keeps a 600:240 ratio, which is 336 high for an 840 width.
		RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams(
				DipUtil.getWindowWidth(context)-DipUtil.dip2px(context, 80),
				(DipUtil.getWindowWidth(context)-DipUtil.dip2px(context, 80)) * 240 / 600);
		luck_shop_bottomImage.setLayoutParams(relativeParams);
		dialog_sure=(TextView)dialogView.findViewById(R.id.dialog_sure);
		dialog_sure.setOnClickListener(this);
		getWindow().setGravity(Gravity.CENTER);
	}
	public void showDialog(){
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Content is attached here rather than in iniData, so the dialog has none until showDialog
		// runs. Outside touches are ignored, while the back key still cancels.
		setContentView(dialogView, lp);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		show();
	}
	public void setBirthday(String birthdayStr){
		birthday.setText(birthdayStr);
	}
	@Override
	public void onClick(View v) {
		// Only dialog_sure is registered; it dismisses without telling any caller.
		switch (v.getId()) {
		case R.id.dialog_sure:
			this.dismiss();
			break;

		default:
			break;
		}
	}
}
