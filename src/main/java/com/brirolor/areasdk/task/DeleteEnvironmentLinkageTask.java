/*
 * Asks the device to delete the environment linkage with linkageId, using the same network-config
 * builder as adding but with 2 and the ID in place of the linkage data. The code-23 reply is
 * mapped by handleResponse to a task state that ends the task through fail; checkParams stops a
 * non-positive ID first.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.callback.DeleteEnvironmentLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 删除环境联动任务
 */

public final class DeleteEnvironmentLinkageTask extends BaseTask implements EventListener {
    private final int linkageId;
    private final String userName;
    private final String password;
    private DeleteEnvironmentLinkageCallBack deleteCallBack;


    public DeleteEnvironmentLinkageTask(AreaNetClient2 client, String host, int port, String userName, String password,
                                        int linkageId, long timeoutMillis, DeleteEnvironmentLinkageCallBack callback) {
        // The port argument is ignored; requests always go to port 7800.
        super(client, host, 7800, timeoutMillis, callback);
        this.userName = userName;
        this.password = password;
        this.linkageId = linkageId;
        this.deleteCallBack = callback;
    }


    @Override
    public final void onEvent(TaggedValue arg) {
        switch (arg.code) {
            case 23:
                handleResponse(((ReceivedData) arg.getValue()).getData());
                break;
            default:
                break;
        }
    }


    private synchronized void handleResponse(byte[] data) {
        // Here status 4, not 0, means success; -1 maps to -2 ("password err") and any other status
        // to -4.
        int state = AreaUtil.readIntAt(data, 16);
        switch (state) {
            case -1:
                fail(-2);
                break;
            case 4:
                fail(0);
                break;
            default: {
                Log.e(tag, "dealData: state = " + state);
                fail(-4);
                break;
            }
        }
    }

    @Override
    public final byte[] buildRequest() {
        // Arguments after the user name are 2, the linkage ID and three zeros.
        return packetBuilder.buildSetNetworkConfig(password, userName, 2,
                linkageId, 0, 0, 0);
    }

    /**
     * 覆盖父类的成功执行方法
     */
    @Override
    public final void onSuccess() {
        deleteCallBack.onSuccess();
    }


    @Override
    protected final boolean checkParams() {
        // 如果回调不为null，却校验失败,则将失败信息返回后终止流程
        if (deleteCallBack != null && linkageId <= 0) {
            deleteCallBack.onFail(-3, "environmentLinkageID  cannot <= 0");
            return false;
        }
        return super.checkParams();
    }
}
