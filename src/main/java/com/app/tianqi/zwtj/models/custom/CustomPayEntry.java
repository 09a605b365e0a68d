package com.app.tianqi.zwtj.models.custom;

/** 支付信息（本地） */
public class CustomPayEntry {
}
