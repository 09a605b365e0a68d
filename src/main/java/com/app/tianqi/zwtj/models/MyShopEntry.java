package com.app.tianqi.zwtj.models;

/** 商品（仅作声明用） */
public class MyShopEntry {
}
