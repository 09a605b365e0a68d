/*
 * A help menu. Each item's click goes to onSkipListener, which switches on the view id. Item 1
 * shows a customer-service contact dialog whose button copies the number. Items 3 to 7 each open
 * WebviewActivity with a title and a Config URL.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import android.content.Intent;
import android.view.View;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.utils.CommonUtil;

public class HelpActivity extends BaseActivity {
    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_help);
        setTitle(getString(R.string.need_help));
    }

    @Override
    protected void iniView() {
        super.iniView();
    }

    /**
     * This method is public and takes a single View, the form used for click handlers declared in
     * a layout, and this class sets no listener itself. Ids not listed in the switch do nothing.
     */
    public void onSkipListener(View view) {
        switch (view.getId()) {
            case R.id.onclickitem1:
                BuyDialog buyDialog = new BuyDialog(this);
                // The dialog shows service hours and contact numbers. The VIP description is
                // hidden and the right button is relabelled to copy the number.
                buyDialog.setContent("在线时间：周一至周五9：00—18：00，节假日除外\n\n客服QQ:13000000000\n\n客服微信:13000000000\n\n客服电话:13000000000");
                buyDialog.setRightBtnText("复制号码");
                buyDialog.setVipDescVisible(false);
                buyDialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                    @Override
                    public void onClick(int type) {
                        // Only callback type 1 copies the number and shows a toast. Any other type
                        // is ignored here.
                        if (type == 1) {
                            CommonUtil.Copy(HelpActivity.this, "13000000000");
                            showShortToast("已复制到剪切板");
                        }
                    }
                });
                buyDialog.showDialog();
                break;
            case R.id.onclickitem3:
                Intent intent3 = new Intent(HelpActivity.this, WebviewActivity.class);
                intent3.putExtra("title", "老师说明");
                intent3.putExtra("url", Config.Url.UrlH5_Desuse);
                startActivity(intent3);
                break;
            case R.id.onclickitem4:
                Intent intent = new Intent(HelpActivity.this, WebviewActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", Config.Url.UrlH5_About);
                // This is the only item that passes mPageType, with the value 2.
                intent.putExtra("mPageType", 2);
                startActivity(intent);
                break;
            case R.id.onclickitem5:
                Intent intent1 = new Intent(HelpActivity.this, WebviewActivity.class);
                intent1.putExtra("title", "获取修行值方法");
                intent1.putExtra("url", Config.Url.UrlH5Desxiuxing);
                startActivity(intent1);
                break;
            case R.id.onclickitem6:
                Intent intent2 = new Intent(HelpActivity.this, WebviewActivity.class);
                intent2.putExtra("title", "获取天玉方法");
                intent2.putExtra("url", Config.Url.UrlH5destianyu);
                startActivity(intent2);
                break;
            case R.id.onclickitem7:
                Intent intent4 = new Intent(HelpActivity.this, WebviewActivity.class);
                intent4.putExtra("title", "获取灵豆方法");
                intent4.putExtra("url", Config.Url.UrlH5deslingdou);
                startActivity(intent4);
                break;
        }
    }
}
