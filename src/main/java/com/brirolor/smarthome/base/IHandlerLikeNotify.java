/*
 * Handler-style callback whose what, arg1, arg2 and obj parameters mirror the fields of
 * android.os.Message.
 */
package com.brirolor.smarthome.base;

/**
 * 接收底层（摄像头SDK）通知的对象；Application 记录当前的接收者并把通知转给它
 */
public interface IHandlerLikeNotify {

    void onNotify(int what, int arg1, int arg2, Object obj);

    void setCurrentNotify(IHandlerLikeNotify notify);
}
