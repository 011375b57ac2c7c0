/*
 * Immutable pair of a platform status code and its message, built by CloudCallService for each
 * failure or hang-up event.
 */
package com.brirolor.call;

/**
 * 云对讲的失败或挂断原因：平台状态码（见 CloudCall.mStatus）和说明
 */
public class UcsReason {
    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
