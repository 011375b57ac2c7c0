/*
 * File entry of a cat-eye record. type and url come from the server, and the selected flag is
 * state the client sets.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 猫眼记录中的一个文件：type 为 "0" 图片，"1" 视频
 */
public class CatEyeFile implements Serializable {

    private String type;
    private String url;
    /**
     * 是否是当前查看的文件（只在本地使用）
     */
    private boolean selected;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The flag is serialized along with the object, so a copy handed on keeps its selected state.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
