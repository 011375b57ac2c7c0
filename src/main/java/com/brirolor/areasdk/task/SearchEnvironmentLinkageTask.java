/*
 * Queries the area host for its environment linkages and returns them as a list. buildRequest
 * sends the credentials through buildQueryLog. onEvent passes code 22 replies to parseLinkages,
 * which reads a record count at offset 16 and then fixed 16-byte records from offset 20,
 * rebuilding an EnvironmentLinkage from each. onSuccess hands the linkages list, filled by the
 * parser, to the callback.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.callback.SearchEnvironmentLinkageCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索环境联动
 * 
 */
public final class SearchEnvironmentLinkageTask extends BaseTask {

    /**
     * 用户名
     */
    private final String userName;

    /**
     * 密码
     */
    private final String password;

    /**
     * 环境联动List
     */
    private List<EnvironmentLinkage> linkages = new ArrayList<EnvironmentLinkage>();

    /**
     * 回调
     */
    private SearchEnvironmentLinkageCallBack callback;


	/**
	 * Only code 22 events are parsed; the payload must be a ReceivedData.
	 */
	@Override
    public void onEvent(final TaggedValue packet) {
        if (packet.code == 22) {
            final ReceivedData receivedData = (ReceivedData) packet.getValue();
            parseLinkages(receivedData.getData());
        }
    }

    /**
     * Instantiates a new search environment linkage task.
     * 
     * @param client
     *            the client
     * @param timeoutMills
     *            the timeout mills
     * @param callback
     *            the callback
     * 
     * @param areaIp
     *            the area ip
     * @param areaPort
     *            the area port
     */
    public SearchEnvironmentLinkageTask(AreaNetClient2 client, String areaIp,
            int areaPort, String userName, String password, long timeoutMills,
            SearchEnvironmentLinkageCallBack callback) {
        // the port is always 7800, areaPort is not used
        super(client, areaIp, 7800, timeoutMills,
                callback);
        this.userName = userName;
        this.password = password;
        this.callback = callback;
    }

    /**
     * Parse linkages.
     *
     * @param data the data
     */
    private void parseLinkages(byte[] data) {
        synchronized (this) {
            // The int at offset 16 is the record count, with -1 reserved for an error that maps to
            // fail(-2).
            int length = AreaUtil.readIntAt(data, 16);
            if (length == -1) {
                fail(-2);
                return;
            }
            // The size check uses long arithmetic, so a huge count cannot overflow; 3 records need
            // at least 20 + 48 = 68 bytes, and any other negative count gives fail(-4).
            if (length < 0 || 20L + 16L * length > data.length) {
                fail(-4);
                return;
            }
            // LinkageID(4) DevID(4) PropertyInfo(4) SceneID(4)
            for (int i = 0; i < length; i++) {
                EnvironmentLinkage linkage = new EnvironmentLinkage();
                // Record i starts at byte 20 + 16*i and holds linkageID, devID, propertyInfo and
                // sceneID in 4 bytes each.
                int offset = 16 * i;
                int linkageID = AreaUtil.readIntAt(data, 20 + offset);
                int devID = AreaUtil.readIntAt(data, 24 + offset);
                int propertyInfo = AreaUtil.readIntAt(data, 28 + offset);
                int sceneID = AreaUtil.readIntAt(data, 32 + offset);

                // propertyInfo is split into a name byte, an operator byte and two value bytes,
                // the reverse of EditEnvironmentLinkageTask.buildRequest.
                byte[] propertyInfoBytes = AreaUtil.intToBytes(propertyInfo);
                byte propertyName = propertyInfoBytes[0];
                byte operator = propertyInfoBytes[1];
                // The two value bytes are padded with zeros to four bytes so readIntAt can read
                // them.
                byte[] propertyValues = new byte[] {propertyInfoBytes[2], propertyInfoBytes[3], 0, 0};
                int readShortAt = AreaUtil.readIntAt(propertyValues, 0);
                int ret = 0;
                // Values of 0x8000 or more are made negative by subtracting 0x10000, so 65534
                // becomes -2 while 32767 is kept as it is.
                if (readShortAt >= 0x8000) {
                    ret = readShortAt - 0xffff - 1;
                } else {
                    ret = readShortAt;
                }
                int propertyValue = ret;

                linkage.setPropertyName(propertyName);
                linkage.setOperator(operator);
                linkage.setPropertyValue(propertyValue);
                linkage.setLinkageID(linkageID);
                linkage.setDevID(devID);
                linkage.setSceneID(sceneID);
                linkages.add(linkage);
            }
            // fail(0) is reached only after every record has been read and added.
            fail(0);
        }
    }

    @Override
    public byte[] buildRequest() {
        // buildQueryLog takes the password before the user name.
        return packetBuilder.buildQueryLog(password, userName);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(linkages);
    }

}
