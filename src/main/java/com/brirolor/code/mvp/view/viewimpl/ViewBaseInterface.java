package com.brirolor.code.mvp.view.viewimpl;

/**
 * MVP 中 View 层的基础接口
 */
public interface ViewBaseInterface {

    void showShort(String msg);
}
