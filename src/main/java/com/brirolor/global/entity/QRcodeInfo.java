/*
 * Read-only reply with an int code and a nested Data; check getData() for null before calling
 * getQrcode().
 */
package com.brirolor.global.entity;

/**
 * 开门 / 呼梯二维码接口返回：code 为 10000 表示成功，data.qrcode 为二维码内容
 */
public class QRcodeInfo {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String qrcode;

        public String getQrcode() {
            return qrcode;
        }
    }
}
