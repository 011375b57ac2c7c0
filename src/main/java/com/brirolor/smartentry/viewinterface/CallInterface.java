package com.brirolor.smartentry.viewinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * 通话页面（门禁视频通话、猫眼通话）与 CallPresenter 之间的接口
 */
public interface CallInterface extends ViewBaseInterface {

    /**
     * 挂断并关闭页面
     *
     * @param isBySelf 是否由本方挂断（本方挂断时才通知平台）
     * @param msgId    提示文字的资源id，null 时按 codeId 选择提示
     * @param codeId   平台的挂断原因码，可为 null
     */
    void hangup(boolean isBySelf, Integer msgId, Integer codeId);

    String getStrById(int id, Object... formatArgs);

    /**
     * 超时挂断前剩余的秒数，每秒回调一次
     */
    void showTimeOutSecond(int second);
}
