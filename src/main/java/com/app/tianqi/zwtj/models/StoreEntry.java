/*
 * Carries a coupon list and a shop item list together, reusing ShareStoreEntry's nested bean
 * types. Unlike the reply models it has setters, so the caller fills it in code, and either list
 * stays null until its setter is called.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 灵豆商城列表数据（客户端组装：卡券列表与商品列表）
 */
public class StoreEntry {

    private List<ShareStoreEntry.ContentBean.CouponBean> couponList;
    private List<ShareStoreEntry.ContentBean.ShoplistBean> shopList;

    public List<ShareStoreEntry.ContentBean.CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<ShareStoreEntry.ContentBean.CouponBean> couponList) {
        this.couponList = couponList;
    }

    public List<ShareStoreEntry.ContentBean.ShoplistBean> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShareStoreEntry.ContentBean.ShoplistBean> shopList) {
        this.shopList = shopList;
    }
}
