package com.welmelor.app.mvp.mvpinterface;

/**
 * 二维码开门页（QRCodeUnlockActivity）与 QRCodeUnlockPresenter 之间的接口
 */
public interface QRCodeUnlockInterface {

    /**
     * @param image         二维码图片（PNG），获取或生成失败时为 null
     * @param qrInvalidTime 失效时间 HH:mm，失败时为 null
     */
    void showQRCode(byte[] image, String qrInvalidTime);
}
