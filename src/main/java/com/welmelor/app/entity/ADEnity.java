/*
 * One item of the scrolling tip bar: front and back texts and a url, fixed at construction and
 * read through getters that keep the m prefix.
 */
package com.welmelor.app.entity;

/**
 * 滚动提示条（TextViewAD）的一条：当前显示的文字、接着滚入的文字和点击地址
 */
public class ADEnity {

    private String mFront;
    private String mBack;
    private String mUrl;

    public ADEnity(String mFront, String mBack, String mUrl) {
        this.mFront = mFront;
        this.mBack = mBack;
        this.mUrl = mUrl;
    }

    public String getmFront() {
        return mFront;
    }

    public String getmBack() {
        return mBack;
    }

    public String getmUrl() {
        return mUrl;
    }
}
