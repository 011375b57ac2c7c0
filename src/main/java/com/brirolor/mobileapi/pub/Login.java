/*
 * Public-cloud login reply pairing the resident with the address of its private service; toString
 * nests House.toString, so no password is printed.
 */
package com.brirolor.mobileapi.pub;

/**
 * 公有云登录结果：住户信息与其私有云服务地址
 */
public class Login {
    private House House;
    /**
     * 私有服务 Host
     */
    private String PrivateHost;

    public House getHouse() {
        return House;
    }

    public String getPrivateHost() {
        return PrivateHost;
    }

    @Override
    public String toString() {
        return "Login{" +
                "House=" + House +
                ", PrivateHost='" + PrivateHost + '\'' +
                '}';
    }
}
