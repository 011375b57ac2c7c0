package com.syvania.melinphone;

import org.linphone.core.Call;
import org.linphone.core.Core;

/**
 * LinphoneManager 把通话事件转给它（startSDK 时传入）；回调在 Core 的 iterate 线程上
 */
public interface LinphoneListener {

    /** 来电（IncomingReceived） */
    void isComing(Core lc, Call call);

    /** 通话出错（Error） */
    void isError(Core lc, Call call);

    /** 通话已释放（Released） */
    void isHangup(Core lc, Call call);
}
