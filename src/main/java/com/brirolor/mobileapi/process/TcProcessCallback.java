/*
 * Callback shared by login and unlock processes. An implementer must define all four methods even
 * when it uses only one pair, as CallPresenter does with empty login methods.
 */
package com.brirolor.mobileapi.process;

/**
 * 流程结果回调：登录类流程回调 onSuccessful / onError，开锁类流程回调 onUnlockSuccessful / onUnlockFail
 */
public interface TcProcessCallback {

    void onSuccessful();

    void onError(int code, String msg);

    void onUnlockSuccessful();

    void onUnlockFail(int code, String msg);
}
