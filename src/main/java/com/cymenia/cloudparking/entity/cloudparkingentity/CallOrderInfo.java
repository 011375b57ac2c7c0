/*
 * Holds the parameters a client needs to start an in-app payment, as the server returns them after
 * an order is placed. It has plain getters and setters for each field and a toString that prints
 * them all.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 微信支付的调起参数（服务器下单后返回）
 */
public class CallOrderInfo {

    private String appid;
    private String partnerid;//商户号
    private String prepayid;//预支付交易会话id
    private String noncestr;//随机串
    private String timestamp;//时间戳
    private String sign;//签名

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Prints every value as it stands, the sign included, so logging this object writes all of
        // them out.
        return "CallOrderInfo{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
