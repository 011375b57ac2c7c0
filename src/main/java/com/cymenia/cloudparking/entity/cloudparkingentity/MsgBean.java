/*
 * Carries one pushed message as four strings (type, title, content and creation time) and does no
 * parsing of any of them.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 云停车推送消息
 * type 为 "5" 的是物业缴费消息
 */
public class MsgBean {

    /**
     * type is text, so checking for the property-fee message means comparing with the string "5",
     * as in "5".equals(getType()), not with an int; a null type simply fails that check.
     */
    private String type;//消息类型
    private String title;//标题
    private String content;//内容
    private String createTime;//时间

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "MsgBean{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
