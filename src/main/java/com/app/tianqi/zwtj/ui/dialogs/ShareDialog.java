/*
 * Shows a bottom-anchored share sheet and hands the chosen platform to the Umeng share SDK.
 * iniData inflates the sheet and binds one click handler per platform button; goShare checks that
 * the client app is installed, then builds a web-link share from the title, description, thumbnail
 * and URL fields. The SDK reports back through the UMShareListener callbacks on this object, and a
 * successful share is reported to the server under the stored type. Share fields and the type must
 * be set before a platform is tapped, because goShare and onResult read them at that moment.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.AppSharedper;
import com.app.tianqi.zwtj.components.net.CommonLoadNet;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.ui.activities.temple.BaseTempleActivity;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * Acts as its own click listener for the done button and as the Umeng callback for every share it
 * starts, so one instance serves one share at a time.
 */
public class ShareDialog extends BaseCustomDialog implements View.OnClickListener , UMShareListener {
    private CustomDialogLisTener mDialogLisTener;
    private Context context;
    private View dialogView;
    private TextView mDoneTv;
    private LinearLayout mContentView;
    private String mShareTitle = "";
    private String mShareContent = "";
    /**
     * Local thumbnail used whenever mShareIconUrl is empty.
     */
    private int mShareIcon = R.drawable.icon_96;
    private String mShareIconUrl = "";
    private String mShareUrl = "";
    
    
    private static final int ShareWeixin = 0 ;
    private static final int ShareWeixinCircle = 1;
    private static final int ShareQQ = 2 ;
    private static final int ShareQQCircle = 3;
    
    /**
     * Sent with the success report in onResult; it stays null unless setCommonDataShow or
     * setShareType has been called.
     */
    private String type;
    
    
    public ShareDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }
    
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }
    
    protected ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }
    
    /**
     * Inflates a fresh view tree on every call, including calls from setContext, so listeners and
     * views from an earlier call are replaced rather than reused.
     */
    void iniData() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mContentView = (LinearLayout) dialogView.findViewById(R.id.content_view);
        
        mDoneTv.setOnClickListener(this);
        
        // Every child of content_view must carry a tag whose text gives a platform index (0 to 3,
        // matching the constants above); a child with no tag throws NullPointerException at
        // getTag().toString().
        for (int i = 0; i < mContentView.getChildCount(); i++) {
            View v = mContentView.getChildAt(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = StrUtil.nullToInt(v.getTag().toString());
                    // The share is started before dismiss, so the dialog closes even when goShare
                    // returns early because the client is missing.
                    goShare(index);
                    
                    dismiss();
                }
            });
        }
    }
    
    
    /**
     * Maps the tapped index to a SHARE_MEDIA value; each branch first checks that the matching
     * client package is installed and, if not, shows a toast and returns without sharing.
     */
    private void goShare(int index) {
        SHARE_MEDIA share_media = null;
        if (index == ShareWeixin) {
            if (!isWeixinAvilible(context)) {
                Toast.makeText(context, "请下载安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            share_media = SHARE_MEDIA.WEIXIN;
            
        } else if (index == ShareWeixinCircle) {
            if (!isWeixinAvilible(context)) {
                Toast.makeText(context, "请下载安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (index == ShareQQ) {
            if (!isQQClientAvailable(context)) {
                Toast.makeText(context, "请下载安装QQ", Toast.LENGTH_SHORT).show();
                return;
            }
            share_media = SHARE_MEDIA.QQ;
        } else if (index == ShareQQCircle) {
            if (!isQQClientAvailable(context)) {
                Toast.makeText(context, "请下载安装QQ", Toast.LENGTH_SHORT).show();
                return;
            }
    
            share_media = SHARE_MEDIA.QZONE;
        }

        // Before leaving for the share client, BaseTempleActivity.SetPause is called only when the
        // foreground activity is a BaseTempleActivity.
        if (TJApplication.TopActivity != null && TJApplication.TopActivity instanceof BaseTempleActivity) {
            BaseTempleActivity.SetPause();
        }

        UMWeb web = new UMWeb(mShareUrl);
        web.setTitle(mShareTitle);
        web.setDescription(mShareContent);
        web.setThumb(getUMImage());
        // The context must be an Activity here; a dialog built from any other Context type throws
        // ClassCastException at this cast.
        new ShareAction((Activity) context).setPlatform(share_media)
                .withMedia(web).setCallback(this).share();
    }
    
    /**
     * Prefers the remote icon URL; for example, an empty mShareIconUrl makes the thumbnail the
     * drawable in mShareIcon (R.drawable.icon_96 by default).
     */
    private UMImage getUMImage(){
        UMImage image ;
        if(StrUtil.isEmpty(mShareIconUrl)){
            image = new UMImage(context ,mShareIcon);
        }else {
            image = new UMImage(context ,mShareIconUrl);
        }
        return image;
    }


    /**
     * Rebuilds the dialog views against the new context, since the inflated views belong to the
     * old one.
     */
    public void setContext(Context context) {
        this.context = context;
        iniData();
    }
    
    
    public void setShareContent(String shareTitle ,String shareContent ,int shareIcon ,String shareUrl){
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareIcon = shareIcon;
        this.mShareUrl = shareUrl;
    }

    /**
     * Leaves mShareIcon untouched, so the thumbnail stays whatever was set before (the default
     * drawable if nothing was).
     */
    public void setShareContent(String shareTitle ,String shareContent ,String shareUrl){
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareUrl = shareUrl;
    }

    /**
     * Sets the content view on each show, then stretches the window to full width, pins it to the
     * bottom and clears the decor padding so the sheet spans edge to edge.
     */
    public void showDialog() {
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, mLayoutParams);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
    }
    
    /**
     * Fills in fixed promotional title and description text and the common H5 page URL, stores the
     * type for the success report, then shows the sheet at once.
     */
    public void setCommonDataShow(String type){
        mShareTitle = "掌握天机一切尽在你的掌握之中，让顺利始于开运，福来运转，运转乾坤";
        mShareContent = "紫微命盘、每日运程、老师在线解疑、在线修行、测算解析在线命理风水APP";
        this.type=type ;
        this.mShareUrl = NetHelper.getH5Url("common.html");
        
        showDialog();
    }
    
    /**
     * The done button reports 1 and any other view routed here reports 0; the dialog is dismissed
     * in both cases.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            if (mDialogLisTener != null)
                mDialogLisTener.onClick(1);
        } else {
            if (mDialogLisTener != null)
                mDialogLisTener.onClick(0);
        }
        dismiss();
    }


    public void setShareType(String shareType) {
        this.type = shareType;
    }

    /**
     * An outside touch is reported to the listener as 0, the same code as a plain close.
     */
    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if (mDialogLisTener != null)
            mDialogLisTener.onClick(0);
    }
    
    public interface CustomDialogLisTener {
        void onClick(int i);
    }
    
    public void setmDialogLisTener(CustomDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Log.d("share" ,"1");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.d("share" ,"2");
        if(context != null){
            AppSharedper mshareper = new AppSharedper(context);
            if(mshareper != null){
                boolean isLogin = mshareper.getBoolean("isLogin" ,false);
                if(isLogin){//分享成功后的回调
                    new CommonLoadNet().loadDataShareBack(type);
                }
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Log.d("share" ,"3");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.d("share" ,"4");
    }

    /**
     * 判断微信是否可用
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断qq是否可用
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getmShareUrl() {
        return mShareUrl;
    }

    public void setmShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }

    public String getmShareIconUrl() {
        return mShareIconUrl;
    }

    public void setmShareIconUrl(String mShareIconUrl) {
        this.mShareIconUrl = mShareIconUrl;
    }

    public int getmShareIcon() {
        return mShareIcon;
    }

    public void setmShareIcon(int mShareIcon) {
        this.mShareIcon = mShareIcon;
    }

    public String getmShareContent() {
        return mShareContent;
    }

    public void setmShareContent(String mShareContent) {
        this.mShareContent = mShareContent;
    }

    public String getmShareTitle() {
        return mShareTitle;
    }

    public void setmShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }
}
