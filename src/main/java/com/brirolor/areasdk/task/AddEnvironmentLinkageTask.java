/*
 * Asks the device to add an environment linkage and reports the outcome. buildRequest packs the
 * linkage's device, condition and scene into one request; after start, a code-23 event is decoded
 * by handleResponse, which maps the device's status to a task state and ends the task through
 * fail. checkParams rejects a missing linkage or non-positive device or scene IDs before anything
 * is sent.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.EventListener;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.LengthCheckedTask;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.callback.AddEnvironmentLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

/**
 * 添加环境联动任务
 */

public final class AddEnvironmentLinkageTask extends LengthCheckedTask implements EventListener {
    private final String userName;
    private final String password;
    private final EnvironmentLinkage linkage;
    private AddEnvironmentLinkageCallBack addCallBack;

    public AddEnvironmentLinkageTask(AreaNetClient2 udpClient, String host, int port, String userName, String password,
                                     EnvironmentLinkage linkage, long timeoutMillis,
                                     AddEnvironmentLinkageCallBack callback) {
        // The port argument is ignored; requests always go to port 7800.
        super(udpClient, host, 7800, timeoutMillis, callback);

        this.userName = userName;
        this.password = password;
        this.linkage = linkage;
        this.addCallBack = callback;
    }


    @Override
    public final void onEvent(TaggedValue arg) {
        // Only code-23 events count as the reply; others are ignored and the timeout stays armed.
        switch (arg.code) {
            case 23:
                handleResponse(((ReceivedData) arg.getValue()).getData());
                break;
            default:
                break;
        }
    }


    private synchronized void handleResponse(byte[] data) {
        // The device status is the int at offset 16: -1 becomes -2 ("password err"), 5 becomes -5
        // ("Is Exist"), 0 becomes success and anything else -4.
        int state = AreaUtil.readIntAt(data, 16);
        switch (state) {
            case -1:
                fail(-2);
                break;
            case 5: {
                fail(-5);
                break;
            }
            case 0: {
                fail(0);
                break;
            }
            default: {
                Log.e(tag, "dealData: state = " + state);
                fail(-4);
                break;
            }

        }
    }

    @Override
    public final byte[] buildRequest() {
        // The condition goes in one int: property name, operator and the first two bytes from
        // intToBytes of the property value, combined by readIntAt from offset 0.
        return packetBuilder.buildSetNetworkConfig(password, userName, 0, 0,
                linkage.getDevID(), AreaUtil.readIntAt(new byte[]
                        {(byte) linkage.getPropertyName(),
                                (byte) linkage.getOperator(),
                                AreaUtil.intToBytes(linkage.getPropertyValue())[0],
                                AreaUtil.intToBytes(linkage.getPropertyValue())[1]}, 0),
                linkage.getSceneID());
    }

    /**
     * 覆盖父类的成功执行方法
     */
    @Override
    public final void onSuccess() {
        addCallBack.onSuccess();
    }

    @Override
    protected final boolean checkParams() {
        // 如果回调不为null，却校验失败,则将失败信息返回后终止流程
        if (addCallBack != null) {
            String errorMsg = null;
            if (linkage == null) {
                errorMsg = "environmentLinkage cannot be null";
            } else if (linkage.getDevID() <= 0) {
                errorMsg = "environmentLinkage's devID must > 0";
            } else if (linkage.getSceneID() <= 0) {
                errorMsg = "environmentLinkage's sceneID must > 0";
            }
            if (errorMsg != null) {
                addCallBack.onFail(-3, errorMsg);
                return false;
            }
        }
        return super.checkParams();
    }
}
