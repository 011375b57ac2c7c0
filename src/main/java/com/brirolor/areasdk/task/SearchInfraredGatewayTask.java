/*
 * Asks the area host for its infrared gateways, each with its remotes, and returns them as a list.
 * buildRequest sends the user name, host and port through buildSecureCommand, and onEvent passes
 * code 48 replies to parseGateways. The layout is variable: a gateway count at offset 16, then for
 * each gateway a 76-byte header (16-byte IP, 24-byte number, remote count at +72) followed by that
 * many 38-byte remote records. offsetTmp carries the bytes taken by earlier gateways' remote
 * lists, so each gateway's position depends on all entries before it. onSuccess passes the
 * gateways list to the callback.
 */
package com.brirolor.areasdk.task;

import android.util.Log;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.InfraredGateway;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.SearchInfraredGatewayCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索红外网关
 * 
 */
public final class SearchInfraredGatewayTask extends BaseTask {

    /**
     * 用户名
     */
    private final String userName;

    /**
     * 红外网关
     */
    private List<InfraredGateway> gateways = new ArrayList<InfraredGateway>();

    /**
     * 回调
     */
    private SearchInfraredGatewayCallBack callback;


	@Override
    public void onEvent(final TaggedValue packet) {
        // Only code 48 events are parsed; the payload must be a ReceivedData.
        if (packet.code == 48) {
            final ReceivedData receivedData = (ReceivedData) packet.getValue();
            parseGateways(receivedData.getData());
        }
    }

    /**
     * Instantiates a new search infrared gateway task.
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
    public SearchInfraredGatewayTask(AreaNetClient2 client, String areaIp,
            int areaPort, String userName, String password, long timeoutMills,
            SearchInfraredGatewayCallBack callback) {
        // the port is always 7800, areaPort and password are not used
        super(client, areaIp, 7800, timeoutMills,
                callback);
        this.userName = userName;
        this.callback = callback;
    }

    /**
     * Parses the gateways.
     *
     * @param data the data
     */
    private void parseGateways(byte[] data) {
        synchronized (this) {
            int offsetTmp = 0;
            // The gateway count is the int at offset 16, and any negative count, -1 included,
            // gives fail(-4).
            int length = AreaUtil.readIntAt(data, 16);
            Log.d(tag, length + "");
            if (length < 0) {
                fail(-4);
                return;
            }
            // GatInfoList
            for (int i = 0; i < length; i++) {
                Log.d(tag, i + 1 + "");
                // The header end is computed in long to avoid overflow; for i = 1 after a first
                // gateway with 2 remotes (offsetTmp 76), the header spans 172 to 248.
                long gatewayEnd = 20L + offsetTmp + 76L * i + 76L;
                if (gatewayEnd > data.length) {
                    fail(-4);
                    return;
                }
                int offset = 20 + offsetTmp + 76 * i;
                String ip = "";
                String num = "";
                InfraredGateway gateway = new InfraredGateway();
                try {
                    // IP and number are decoded as GBK; trim also strips NUL padding, since it
                    // removes every char at or below U+0020.
                    ip = new String(data, offset, 16, "GBK").trim();
                    num = new String(data, offset + 16, 24, "GBK").trim();
                    gateway.setIp(ip);
                    gateway.setNum(num);
                    // The remote count sits at header offset 72, and all its 38-byte records are
                    // bounds-checked in long arithmetic before any is read.
                    int remoteLength = AreaUtil.readIntAt(data, offset + 72);
                    if (remoteLength < 0
                            || offset + 76L + 38L * remoteLength > data.length) {
                        fail(-4);
                        return;
                    }
                    List<Remote> remoteList = new ArrayList<Remote>();
                    Log.d(tag, remoteLength + "");
                    if (remoteLength != 0) {
                        // RemoteList
                        for (int j = 0; j < remoteLength; j++) {
                            Remote remote = new Remote();
                            int remoteOffset = offset + 76 + 38 * j;
                            // RemoteID(2) Name(32) RoomID(4)
                            short remoteID = AreaUtil.readShortAt(data, remoteOffset);
                            // Remote names use the charset CharsetUtil.charsetFor picks for the
                            // user name, not GBK.
                            String name = new String(data, remoteOffset + 2, 32, CharsetUtil.charsetFor(userName))
                                    .trim();
                            int roomID = AreaUtil.readIntAt(data, remoteOffset + 34);
                            Log.d(tag, "");
                            Log.d(tag, remoteID + "");
                            Log.d(tag, name + "");
                            Log.d(tag, roomID + "");
                            Log.d(tag, ip + "");
                            Log.d(tag, num + "");
                            Log.d(tag, "");
                            remote.setName(name);
                            // roomID is read as a 4-byte int but stored as a short, keeping only
                            // its low 16 bits.
                            remote.setRoomID((short) roomID);
                            remote.setRemoteID(remoteID);
                            // devType follows remoteID: 1 to 4 map to themselves, 5 and 6 both map
                            // to 5, and any other ID leaves devType unset.
                            switch (remoteID) {
                                case 1:
                                    remote.setDevType(1);
                                    break;
                                case 2:
                                    remote.setDevType(2);
                                    break;
                                case 3:
                                    remote.setDevType(3);
                                    break;
                                case 4:
                                    remote.setDevType(4);
                                    break;
                                case 5:
                                case 6:
                                    remote.setDevType(5);
                                    break;
                            }
                            remoteList.add(remote);
                        }
                        // offsetTmp grows by 38 bytes per remote of this gateway, so the next
                        // header starts right after them; the count is read again from offset +
                        // 72, the same value as remoteLength.
                        offsetTmp = offsetTmp + 38
                                * AreaUtil.readIntAt(data, offset + 72);
                        // setRemoteList is called only when the gateway has at least one remote.
                        gateway.setRemoteList(remoteList);
                    }
                    gateways.add(gateway);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // fail(0) is reached only after every gateway has been walked without a bounds
            // failure.
            fail(0);
        }
    }

    @Override
    public byte[] buildRequest() {
        // host and port are the inherited fields, and port was set to 7800 in the constructor.
        return packetBuilder.buildSecureCommand(userName, host, port);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(gateways);
    }

}
