package com.app.tianqi.zwtj.core.base;

/**
 * 带 Fragment 的界面基类（首页）
 */
public class BaseFragmentActivity extends BaseActivity {
}
