/*
 * Shared state for processes: a callback and a log tag.
 */
package com.brirolor.mobileapi.process;

/**
 * 流程基类：结果通过 mCallback 回调
 */
public abstract class TcBaseProcess {

    /**
     * Takes the runtime subclass's simple name, e.g. "TcLoginProcess".
     */
    protected String TAG = getClass().getSimpleName();

    protected TcProcessCallback mCallback;
}
