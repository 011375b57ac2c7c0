package com.welmelor.app.mvp.mvpinterface;

/**
 * 个人中心（HaiNaMyActivity）与 HaiNaMyPresenter 之间的接口
 */
public interface HaiNaMyInterface {

    /**
     * @param icon     头像地址
     * @param nickname 昵称
     * @param address  住户为小区与房间地址，保安为账号
     */
    void showUserInfo(String icon, String nickname, String address);
}
