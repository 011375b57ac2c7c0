/*
 * Write-only payment request: four string setters and no getters. total_fee is text in fen, e.g.
 * "100" for one yuan.
 */
package com.welmelor.app.entity;

/**
 * 微信预支付参数：ip 客户端 IP，total_fee 金额（分），trade_type 交易类型，app 应用标识
 */
public class WxPrePay {

    private String ip;
    private String total_fee;
    private String trade_type;
    private String app;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
