/*
 * Plain record of one capture, holding device identifiers, a camera name, a URL and a record time.
 * It only stores and returns values through getter/setter pairs and defines no toString, equals or
 * hashCode.
 */
package com.brirolor.smarthome.bean;

public class CaptureRecord {

    /**
     * Primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String devClassify;
    private String num;
    private String devType;
    /**
     * childId and childNum are separate fields with separate setters, so setting one leaves the
     * other unchanged.
     */
    private String childId;
    private String childNum;
    private String applicationId;
    /**
     * Primitive long like id, defaulting to 0. This class does not fix its unit or epoch.
     */
    private long recordTime;
    private String cameraName;
    private String url;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }


    public void setDevClassify(String devClassify) {
        this.devClassify = devClassify;
    }

    public String getDevClassify() {
        return devClassify;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevType() {
        return devType;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildId() {
        return childId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setRecordTime ( long recordTime ) {
        this.recordTime = recordTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setCameraName (String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }

    public String getChildNum() {
        return childNum;
    }


}
