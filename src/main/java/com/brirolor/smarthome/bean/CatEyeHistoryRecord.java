/*
 * Read-only history record of a cat-eye device. It is Serializable together with its file list
 * because CatEyeFile is Serializable too. type and createTime stay as raw strings, and the file
 * list can be null.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 猫眼的一条历史记录（文件、通话、报警或人脸识别），带它的图片和视频文件
 */
public class CatEyeHistoryRecord implements Serializable {

    private String id;
    private String deviceId;
    private String type;
    private String createTime;
    private List<CatEyeFile> catEyeFileList;

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<CatEyeFile> getCatEyeFileList() {
        return catEyeFileList;
    }
}
