/*
 * Adds a byte-length check for string parameters, measured in the encoding CharsetUtil.charsetFor
 * picks for the given first argument, against a limit a subclass may override.
 */
package com.brirolor.areasdk.request.base;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.sdk.callback.BaseCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.io.UnsupportedEncodingException;

/*******************************************************************************
 * <p>
 * 带有长度校验的基类
 *
 */

public abstract class LengthCheckedTask extends BaseTask {
    /**
     * Rewritten by each checkLengthWithLimit call, so checkLength uses whatever limit the last
     * check left.
     */
    protected int maxLength = 16;
    /**
     * 构造器
     *
     * @param client          AreaNetClient实例,包含packetQueue和udpServer
     * @param host          目标IP
     * @param port          端口
     * @param timeoutMillis 超时毫秒数
     * @param callback      回调对象
     */
    protected LengthCheckedTask(AreaNetClient2 client, String host, int port, long timeoutMillis, BaseCallBack callback) {
        super(client, host, port, timeoutMillis, callback);

    }

    protected final boolean checkLength(String charSet, String s) {
        return checkLengthWithLimit(charSet, s, maxLength);
    }


    protected final boolean checkLengthWithLimit(String charSet, String src, int defaultMaxLength) {
        // A non-zero getMaxLengthOverride wins over the passed limit; with the override at 0 and a
        // limit of 16, a 20-byte string fails.
        int maxLegthOverride = getMaxLengthOverride();
        if (maxLegthOverride != 0) {
            maxLength = maxLegthOverride;
        } else {
            maxLength = defaultMaxLength;
        }
        // Input that AreaUtil.isNullOrEmpty flags fails the check.
        if (AreaUtil.isNullOrEmpty(src)) {
            return false;
        } else {
            try {
                return src.getBytes(CharsetUtil.charsetFor(charSet)).length <= maxLength;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    protected int getMaxLengthOverride() {
        return 0;
    }
}
