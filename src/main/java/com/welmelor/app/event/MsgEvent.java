package com.welmelor.app.event;

/**
 * EventBus 消息。action：101 头像已修改，102 社区已切换（刷新首页和我的），103 昵称已修改，
 * 108 / 109 微信支付成功 / 失败，110 / 111 显示 / 隐藏红包和优惠券到期提示，112 摇一摇开门设置已修改
 */
public class MsgEvent {

    public int action;
    /**
     * 头像（图片相对路径）
     */
    public String image;
    /**
     * 昵称
     */
    public String name;
    /**
     * 提示文字（如到期提示）
     */
    public String msg;

    public MsgEvent(int action) {
        this.action = action;
    }

    public MsgEvent(int action, String msg) {
        this.action = action;
        this.msg = msg;
    }

    public MsgEvent(int action, String image, String name) {
        this.action = action;
        this.image = image;
        this.name = name;
    }
}
