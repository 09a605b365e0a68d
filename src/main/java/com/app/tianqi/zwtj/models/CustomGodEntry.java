/*
 * Builds one locally assembled list row, tagged by an int type that is given at construction and
 * can be changed with setType. Its payloads reuse nested beans from GodServiceslEntry,
 * GodVoicelEntry and MasterQuestionEntry, one field per kind. Every field has a getter and a
 * setter, so a row can be filled and edited after it is created.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 老师详情列表的一行（本地）：type 0 提问，1 服务，3 语音 */
public class CustomGodEntry {
    /**
     * type is the only discriminator, and nothing ties it to which payload is set, so a reader
     * should switch on it before calling a payload getter, whose other fields stay null.
     */
    private int type;
    private GodServiceslEntry.ContentBean.CatelistBean serviceslEntry;
    private GodVoicelEntry.ContentBean.CatelistBean voicelEntry;
    /**
     * askEntry holds a whole list of question beans, unlike the two single-bean payloads.
     */
    private List<MasterQuestionEntry.ContentBean.ListBean> askEntry;
    /**
     * isOpen is text with no default, so it reads null until setIsOpen is called.
     */
    private String isOpen;
    /**
     * problem starts as an empty string, not null, so getProblem stays non-null until setProblem
     * is given null.
     */
    private String problem = "";
    /**
     * service_id starts as "-1" instead of null, so callers can compare it as text without a null
     * check until a real id is set.
     */
    private String service_id = "-1";

    public CustomGodEntry(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GodServiceslEntry.ContentBean.CatelistBean getServiceslEntry() {
        return serviceslEntry;
    }

    public void setServiceslEntry(GodServiceslEntry.ContentBean.CatelistBean serviceslEntry) {
        this.serviceslEntry = serviceslEntry;
    }

    public GodVoicelEntry.ContentBean.CatelistBean getVoicelEntry() {
        return voicelEntry;
    }

    public void setVoicelEntry(GodVoicelEntry.ContentBean.CatelistBean voicelEntry) {
        this.voicelEntry = voicelEntry;
    }

    public List<MasterQuestionEntry.ContentBean.ListBean> getAskEntry() {
        return askEntry;
    }

    public void setAskEntry(List<MasterQuestionEntry.ContentBean.ListBean> askEntry) {
        this.askEntry = askEntry;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }
}
