package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.codec.CharsetUtil;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.BaseTask;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockPasswordsCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索密码任务
 */

public final class SearchDoorLockPasswordTask extends BaseTask {

    private final String machineNo;
    private final String password;
    private final int devID;
    private SearchDoorLockPasswordsCallBack passwordsCallBack;
    private List<DoorLockPassword> passwords = new ArrayList<>();
    private final Set<Short> seenPages = new HashSet<>();

    public SearchDoorLockPasswordTask(AreaNetClient2 client, String host, int port, String machineNo, String password,
                                      int devID, long timeoutMillis, SearchDoorLockPasswordsCallBack callback) {
        super(client, host, 7800, timeoutMillis, callback);

        this.password = password;
        this.machineNo = machineNo;
        this.devID = devID;
        this.passwordsCallBack = callback;

    }


    @Override
    public final void onEvent(TaggedValue arg) {
        // Only packets tagged 39 carry the password list; any other code reaching this task is
        // ignored.
        switch (arg.code) {
            case 39:
                parsePasswords(((ReceivedData) arg.getValue()).getData());
                break;
            default:
                break;
        }
    }


    /**
     * 解析密码列表
     */
    private void parsePasswords(byte[] data) {
        // Parsing is serialized on the task, so concurrent packets append to passwords one at a
        // time.
        synchronized (this) {
            // A reply needs the 32-byte header: device ID at 20, page count at 24, page index at
            // 26 (as in the door-lock key reply) and record count at 28, each read low byte first. Shorter packets and replies for
            // another device are dropped silently.
            if (data == null || data.length < 32)
                return;
            // devID
            int devID = AreaUtil.readIntAt(data, 20);
            if (devID != this.devID)
                return;

            // pageIndex
            short pageIndex = (short) ((data[26] & 0xFF) | data[27] << 8);
            // pageCount
            short pageCount = (short) ((data[24] & 0xFF) | data[25] << 8);

            // Records are read only when the page index is positive and at most the page count.
            // Every other packet is ignored.
            if (pageCount >= pageIndex && pageIndex > 0) {
                // A page that came before, e.g. the answer to a resent request, is not added again.
                if (!seenPages.add(pageIndex)) {
                    return;
                }
                // length
                int length = AreaUtil.readIntAt(data, 28);
                // A count of -1 ends the task with -2 and any other negative count with -4. A
                // count whose 32-byte records overrun the packet ends it with -11. The size is
                // computed as a long so length << 5 cannot overflow; for example, 3 records need
                // 32 + 96 = 128 bytes.
                if (length == -1) {
                    fail(-2);
                    return;
                } else if (length < 0) {
                    fail(-4);
                    return;
                } else if (32L + ((long) length << 5) > data.length) {
                    fail(-11);
                    return;
                }
                DoorLockPassword doorLockPasswordTemp;
                for (int i = 0; i < length; i++) {
                    doorLockPasswordTemp = new DoorLockPassword();
                    // 设备ID
                    doorLockPasswordTemp.setDevID(devID);
                    // Each record is 32 bytes: an ID int at +0, the password (6 bytes) at +4,
                    // hours (3) at +10, use count (1) at +13, description (16) at +14 and a status
                    // short at +30.
                    int start = i << 5;
                    // 密码ID
                    doorLockPasswordTemp.setPswID((AreaUtil.readIntAt(data, 32 + start)));
                    try {
                        String charSet = CharsetUtil.charsetFor(machineNo);

                        // 密码
                        doorLockPasswordTemp.setPsw(new String(data, 36 + start, 6, charSet).trim());
                        String pswHour = new String(data, 42 + start, 3, charSet).trim();
                        if (!pswHour.isEmpty())
                            doorLockPasswordTemp.setPswHour(Float.parseFloat(pswHour));
                        // 临时密码使用次数
                        String pswNum = new String(data, 45 + start, 1, charSet).trim();
                        if (!pswNum.isEmpty())
                            doorLockPasswordTemp.setPswNum(Integer.parseInt(pswNum));
                        // 密码说明
                        doorLockPasswordTemp.setPswData(new String(data, 46 + start, 16, charSet).trim());
                        // 密码状态
                        doorLockPasswordTemp.setPswStatus(AreaUtil.readShortAt(data, 62 + start));
                    } catch (UnsupportedEncodingException e) {
                        // If the charset is unsupported, the record is still added, with only
                        // devID and pswID set.
                        e.printStackTrace();
                    }
                    passwords.add(doorLockPasswordTemp);
                }
            } else {
                return;
            }
            // State 0 is success. It is sent only when the index equals the count, so records
            // accumulate across pages until the last one arrives.
            if (pageCount == pageIndex) {
                fail(0);
            }
        }
    }

    @Override
    public final byte[] buildRequest() {
        return packetBuilder.buildGetPasswords(machineNo, password, devID, 0, 0);
    }

    /**
     * 覆盖父类的成功执行方法
     */
    @Override
    public final void onSuccess() {
        // The callback receives the task's own list, not a copy.
        passwordsCallBack.onSuccess(passwords);
    }

    @Override
    protected final boolean checkParams() {
        // 如果回调不为null，却校验失败,则将失败信息返回后终止流程
        if (passwordsCallBack != null && devID <= 0) {
            // This is reported directly on the calling thread, and handleResult has no message for
            // -3. With a null callback the check is skipped.
            passwordsCallBack.onFail(-3, "devID cannot <= 0");
            return false;
        }
        return super.checkParams();
    }
}
