/*
 * Carries the extra data of a push as six fields and is Serializable, so the whole object can be
 * stored or passed as one value. The int action decides how the JSON text in exActionValue is
 * read, so code that handles a push switches on action first.
 */
package com.cymenia.cloudparking.entity.push;

import java.io.Serializable;

/**
 * 云停车推送的附加信息（推送 extras 的 json）
 * action：101 预约单，102、105 停车订单；exActionValue 为动作对应的 json
 */
public class Extras implements Serializable {

    private String id;//消息id
    private String title;//标题
    private String content;//内容
    /**
     * action is an int, so an absent value reads as 0, which matches none of the listed actions.
     */
    private int action;//动作
    /**
     * Kept as raw JSON text, so parsing it into the matching type is left to the caller that
     * switches on action.
     */
    private String exActionValue;//动作的数据
    /**
     * receptionTime is plain text and is not set automatically by this class.
     */
    private String receptionTime;//收到的时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getExActionValue() {
        return exActionValue;
    }

    public void setExActionValue(String exActionValue) {
        this.exActionValue = exActionValue;
    }

    public String getReceptionTime() {
        return receptionTime;
    }

    public void setReceptionTime(String receptionTime) {
        this.receptionTime = receptionTime;
    }

    @Override
    public String toString() {
        return "Extras{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", action=" + action +
                ", exActionValue='" + exActionValue + '\'' +
                ", receptionTime='" + receptionTime + '\'' +
                '}';
    }
}
