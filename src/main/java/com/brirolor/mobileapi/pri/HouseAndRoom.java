/*
 * Private-cloud login payload that TcLoginProcess hands whole to SessionCache.loginPriSuccessful,
 * read only through the three getters.
 */
package com.brirolor.mobileapi.pri;

import com.brirolor.mobileapi.pub.House;

/**
 * 私有云登录结果：令牌、住户信息与默认房间（未绑定房间时为 null）
 */
public class HouseAndRoom {
    private String Token;
    private House House;
    private PriRoomView PriRoomView;

    public String getToken() {
        return Token;
    }

    public House getHouse() {
        return House;
    }

    public PriRoomView getPriRoomView() {
        return PriRoomView;
    }
}
