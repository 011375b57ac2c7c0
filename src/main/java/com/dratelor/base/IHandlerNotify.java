package com.dratelor.base;

/**
 * 处理 Handler 转来的消息
 */
public interface IHandlerNotify {

    void onHandler(int what, int arg1, int arg2, Object obj);
}
