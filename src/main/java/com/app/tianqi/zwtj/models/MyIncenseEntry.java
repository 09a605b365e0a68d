package com.app.tianqi.zwtj.models;

/**
 * 上香：我的供品（代码只声明其列表，未读取成员）
 */
public class MyIncenseEntry {
}
