/*
 * Plain holder for one push message, filled through setters and printed by toString. Only the text
 * fields have getters; the notification id and the attachment fields can only be set here.
 */
package com.brirolor.global;

/**
 * 极光推送的消息（通知或自定义消息）
 */
public class JPushMsg {

    private String id;
    private String title;
    private String content;
    /**
     * 附加信息的 json
     */
    private String extras;
    private String type;
    /**
     * Stays 0 until setNotificationId is called.
     */
    private int notificationId;
    /**
     * 消息带的网页、附件（推送里没有时为 null）
     */
    private String fileHtml;
    private java.util.List<String> files;
    private String file;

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

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setFileHtml(String fileHtml) {
        this.fileHtml = fileHtml;
    }

    public void setFiles(java.util.List<String> files) {
        this.files = files;
    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public String toString() {
        // Prints the id, the text fields, the type and the notification id, but leaves out
        // fileHtml, files and file, so attachments do not appear in this output.
        return "JPushMsg{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", extras='" + extras + '\'' +
                ", type='" + type + '\'' +
                ", notificationId=" + notificationId +
                '}';
    }
}
