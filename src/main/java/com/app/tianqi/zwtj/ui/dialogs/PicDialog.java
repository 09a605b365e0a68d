/*
 * Shows a centered picture dialog; the caller sets its background image, its birthday text and
 * whether that text is visible, and the confirm view dismisses it. The layout is inflated and
 * sized at construction. showDialog attaches it as content and shows it, and the setters act on
 * the same views before or after that.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.utils.DipUtil;

public class PicDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private View dialogView;
	private LinearLayout picdialog_line;
	private RelativeLayout dialog_rela;
	private TextView dialog_sure,birth_txt;
	public PicDialog(Context ctx){
		super(ctx,R.style.mbasedialog_style);
		this.context=ctx;
		iniData();
	}
	public PicDialog(Context context,int themeStyle){
		super(context,themeStyle);
		this.context=context;
		iniData();
	}
	private void iniData(){
		dialogView= LayoutInflater.from(context).inflate(R.layout.dialog_pic_layout, null);
		dialog_rela=(RelativeLayout)dialogView.findViewById(R.id.dialog_rela);
		picdialog_line=(LinearLayout)dialogView.findViewById(R.id.picdialog_line);
		birth_txt=(TextView)dialogView.findViewById(R.id.birth_txt);
		// The picture area is window width minus dip2px(80) wide at a 600:780 ratio, so a width of
		// 840 gives 840 * 780 / 600 = 1092 high.
		LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(
				DipUtil.getWindowWidth(context)-DipUtil.dip2px(context, 80),
				(DipUtil.getWindowWidth(context)-DipUtil.dip2px(context, 80))*780/600);
		dialog_rela.setLayoutParams(linearParams);
		dialog_sure=(TextView)dialogView.findViewById(R.id.dialog_sure);
		dialog_sure.setOnClickListener(this);
		getWindow().setGravity(Gravity.CENTER);
	}
	public void setDialogBack(int imageId){
		dialog_rela.setBackgroundResource(imageId);
	}
	/**
	 * GONE rather than INVISIBLE, so the hidden birthday row frees its space in the layout.
	 */
	public void setBirthVisible(boolean isAble){
		if(isAble){
			picdialog_line.setVisibility(View.VISIBLE);
		}else{
			picdialog_line.setVisibility(View.GONE);
		}
	}
	/**
	 * Birthday and text are joined on two lines; a null argument prints as "null" through string
	 * concatenation.
	 */
	public void setBirthContent(String birthday,String txt){
		birth_txt.setText(birthday+"\n"+txt);
	}
	public void showDialog(){
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(dialogView, lp);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		show();
	}
	@Override
	public void onClick(View v) {
		// Dismisses on dialog_sure only, without reporting anything to callers.
		switch (v.getId()) {
		case R.id.dialog_sure:
			this.dismiss();
			break;

		default:
			break;
		}
	}
}
