/*
 * View for the room switch page: shows the rooms the presenter loads.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.mobileapi.pri.PriRoomView;

import java.util.List;

/**
 * 切换房间页（SwitchRoomActivity）与 SwitchRoomPresenter 之间的接口
 */
public interface SwitchRoomInterface extends ViewBaseInterface {

    /**
     * Gets the whole room list at once, which replaces what is shown.
     */
    void setData(List<PriRoomView> items);
}
