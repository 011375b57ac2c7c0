/*
 * Mutable record of a single call, built through setters and serialised to JSON by CallPresenter.
 * Gson reads private fields, so uid and video are stored even though they have no getters.
 */
package com.brirolor.smartentry.entity;

/**
 * 通话记录：由通话页面填写，页面关闭时经 CallPresenter.addRecord() 保存
 */
public class CallRecord {

    /**
     * 开始时间，格式 yyyy-MM-dd HH:mm:ss
     */
    private String start_time;
    /**
     * true 呼出（监视），false 来电
     */
    private boolean callOut;
    /**
     * 本方（住户或保安）的id
     */
    private String uid;
    /**
     * 对方（门口机、猫眼）的呼叫账号
     */
    private String door_client;
    /**
     * Only a setter exists; the value reaches storage only through Gson serialisation.
     */
    private boolean video;
    private boolean answer;

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setCallOut(boolean callOut) {
        this.callOut = callOut;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDoor_client(String door_client) {
        this.door_client = door_client;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public String getStart_time() {
        return start_time;
    }

    public boolean isCallOut() {
        return callOut;
    }

    public String getDoor_client() {
        return door_client;
    }

    /**
     * Only whatever the page last set through setAnswer; the class never changes it on its own.
     */
    public boolean isAnswer() {
        return answer;
    }
}
