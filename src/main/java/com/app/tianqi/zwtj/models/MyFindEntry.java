/*
 * Wraps a list of MyChildFindBean. setList stores the given list itself, so later changes to that
 * list show through getList.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 发现页一行（两张测算卡片，客户端组装） */
public class MyFindEntry {
    private List<MyChildFindBean> list;

    public List<MyChildFindBean> getList() {
        return list;
    }

    public void setList(List<MyChildFindBean> list) {
        this.list = list;
    }
}
