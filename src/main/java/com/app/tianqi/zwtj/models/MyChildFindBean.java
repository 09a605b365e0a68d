/*
 * A flat, mutable holder of six strings, each with a plain getter and setter. It is built field by
 * field in code rather than only read, and any field never set stays null.
 */
package com.app.tianqi.zwtj.models;

/** 发现页测算卡片（客户端组装） */
public class MyChildFindBean {
    private String name;
    private String desc;
    private String img_url;
    private String type;
    private String cattype;
    /**
     * target_url is stored as given with no validation in its setter, so an empty or null value
     * reaches whoever reads it.
     */
    private String target_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCattype() {
        return cattype;
    }

    public void setCattype(String cattype) {
        this.cattype = cattype;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }
}
