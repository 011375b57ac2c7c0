// Stand-in for the cloud-call vendor SDK (no registry serves it): the result of
// UCSManager.sendTransData, reported on the main thread.
package com.yzxtcp.listener;

public interface OnSendTransRequestListener {

    void onSuccess(String userId, String msg);

    void onError(int code, String msg);
}
