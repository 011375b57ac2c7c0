/*
 * Acts as a shared client that talks UDP to controller hosts and turns their replies into tagged
 * events. init() must run first: it keeps the application context and a timeout, sets the port on
 * one UdpService that has this object as its listener, and creates a fresh UdpPacketBuilder and
 * Scheduler. start() starts that service and registers a connectivity broadcast receiver, and only
 * after that do the request methods act. Most request methods build a task from this client, the
 * target ip, port 7800, credentials, the timeout and a callback, then start it. Replies arrive in
 * onReceive, which classifies each datagram by integers in its header, wraps it in a TaggedValue
 * and passes it to EventDispatcher.
 */
package com.brirolor.areasdk.client;

import android.content.Context;
import android.content.IntentFilter;

import com.brirolor.areasdk.protocol2.ElecCommand;
import com.brirolor.areasdk.event.EventDispatcher;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.protocol.UdpListener;
import com.brirolor.areasdk.protocol.UdpPacketBuilder;
import com.brirolor.areasdk.protocol.UdpService;
import com.brirolor.areasdk.receiver.ConnectivityReceiver;
import com.brirolor.areasdk.task.AddDeviceLinkageCommand;
import com.brirolor.areasdk.task.AddDeviceCommand;
import com.brirolor.areasdk.task.AddDoorLockKeyRequest;
import com.brirolor.areasdk.task.AddEnvironmentLinkageTask;
import com.brirolor.areasdk.task.AddRoomRequest;
import com.brirolor.areasdk.task.AddSceneRequest;
import com.brirolor.areasdk.task.AddTimedTaskTask;
import com.brirolor.areasdk.task.CheckPasswordRequest;
import com.brirolor.areasdk.task.ControlDeviceCommand;
import com.brirolor.areasdk.task.ControlSceneRequest;
import com.brirolor.areasdk.task.DeleteDeviceLinkageCommand;
import com.brirolor.areasdk.task.DeleteDeviceCommand;
import com.brirolor.areasdk.task.DeleteDoorLockPasswordRequest;
import com.brirolor.areasdk.task.DeleteEnvironmentLinkageTask;
import com.brirolor.areasdk.task.DeleteRoomRequest;
import com.brirolor.areasdk.task.DeleteSceneRequest;
import com.brirolor.areasdk.task.DeleteTimedTaskCommand;
import com.brirolor.areasdk.task.DoorLockAlarmLinkageRequest;
import com.brirolor.areasdk.task.DoorLockOpenLinkageRequest;
import com.brirolor.areasdk.task.DoubleBindTask;
import com.brirolor.areasdk.task.EditAlarmDeviceTask;
import com.brirolor.areasdk.task.EditDeviceLinkageRequest;
import com.brirolor.areasdk.task.EditDeviceCommand;
import com.brirolor.areasdk.task.EditDoorLockKeyRequest;
import com.brirolor.areasdk.task.EditEnvironmentLinkageTask;
import com.brirolor.areasdk.task.EditInfraredTask;
import com.brirolor.areasdk.task.EditKeyTask;
import com.brirolor.areasdk.task.EditMachineNameTask;
import com.brirolor.areasdk.task.EditRoomRequest;
import com.brirolor.areasdk.task.EditSceneTask;
import com.brirolor.areasdk.task.EditScenePanelTask;
import com.brirolor.areasdk.task.EditTimedTaskCommand;
import com.brirolor.areasdk.task.GetVersionTask;
import com.brirolor.areasdk.task.MachineConfigTask;
import com.brirolor.areasdk.task.SearchAlarmDeviceTask;
import com.brirolor.areasdk.task.SearchDeviceAndRoomListTask;
import com.brirolor.areasdk.task.SearchDeviceLinkageRequest;
import com.brirolor.areasdk.task.SearchDeviceListRequest;
import com.brirolor.areasdk.task.SearchDoorLockKeysRequest;
import com.brirolor.areasdk.task.SearchDoorLockPasswordTask;
import com.brirolor.areasdk.task.SearchEnvironmentLinkageTask;
import com.brirolor.areasdk.task.SearchInfraredGatewayTask;
import com.brirolor.areasdk.task.SearchInfraredKeyTask;
import com.brirolor.areasdk.task.SearchInfraredTask;
import com.brirolor.areasdk.task.SearchLearnedKeyTask;
import com.brirolor.areasdk.task.SearchRoomRequest;
import com.brirolor.areasdk.task.SearchSceneLinkageTask;
import com.brirolor.areasdk.task.SearchSceneTask;
import com.brirolor.areasdk.task.SearchSingleDeviceStatusRequest;
import com.brirolor.areasdk.task.SearchTimedTaskCommand;
import com.brirolor.areasdk.task.SendKeyTask;
import com.brirolor.areasdk.task.SetCenterAirAddressCommand;
import com.brirolor.areasdk.task.SetCenterAirCountCommand;
import com.brirolor.areasdk.task.SetSceneLinkageTask;
import com.brirolor.areasdk.task.ToAddDeviceStatusRequest;
import com.brirolor.areasdk.task.ToQuitAddDeviceStatusRequest;
import com.brirolor.areasdk.task.MachineUpdateTask;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.AddDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.AddDoorLockKeyCallBack;
import com.brirolor.areasdk.sdk.callback.AddEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.AddRoomCallBack;
import com.brirolor.areasdk.sdk.callback.AddSceneCallBack;
import com.brirolor.areasdk.sdk.callback.AddTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.CheckPasswordCallBack;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.ControlSceneCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDoorLockPasswordCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteRoomCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteSceneCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.DoorLockAlarmLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DoorLockOpenLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.EditDoorLockKeyCallBack;
import com.brirolor.areasdk.sdk.callback.EditEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.EditInfraredCallBack;
import com.brirolor.areasdk.sdk.callback.EditKeyCallBack;
import com.brirolor.areasdk.sdk.callback.EditMachineNameCallBack;
import com.brirolor.areasdk.sdk.callback.EditRoomCallBack;
import com.brirolor.areasdk.sdk.callback.EditSceneCallBack;
import com.brirolor.areasdk.sdk.callback.EditScenePanelCallBack;
import com.brirolor.areasdk.sdk.callback.EditTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.areasdk.sdk.callback.MachineConfigCallBack;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockKeysCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockPasswordsCallBack;
import com.brirolor.areasdk.sdk.callback.SearchEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredGatewayCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSingleDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.SearchTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SetCenterAirAddressCallBack;
import com.brirolor.areasdk.sdk.callback.SetCenterAirCountCallBack;
import com.brirolor.areasdk.sdk.callback.SetSceneLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.ToAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.ToQuitAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.areasdk.util.AreaUtil;

import java.io.File;
import java.net.SocketException;
import java.util.List;

/**
 * Implements UdpListener so that the UdpService built in init(), which is given this object, can
 * hand datagrams to onReceive. All state lives in instance fields of the object returned by
 * getInstance().
 */
public final class AreaNetClient2 implements UdpListener {

    /**
     * Private, so construction from outside goes through the package-private constructor below.
     * Fields keep their Java defaults (null, false, 0) until init() sets them.
     */
    private AreaNetClient2() { }

    /**
     * 供 InstanceHolder 创建单例
     */
    AreaNetClient2(byte marker) {
        // Delegates to the private constructor, so no setup happens here; init() does all of it.
        this();
    }

    /**
     * Returns InstanceHolder.INSTANCE, so callers that come through this method share the started
     * flag, the UDP service and the timeout set on that object.
     */
    public static AreaNetClient2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Created on the first start() and reused after that; stop() unregisters it but keeps the
     * object.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Gate for every request method through isStarted(). It is set true only at the end of a
     * successful start(), and init() and stop() clear it.
     */
    private boolean started;
    /**
     * Set at the end of init() and never cleared. While it is false, start() and stop() throw a
     * RuntimeException.
     */
    private boolean initialized;
    /**
     * Context the receiver is currently registered with, or null when it is not registered.
     * start() compares it with context to avoid a second registration, and stop() uses it to
     * unregister.
     */
    private Context receiverContext;

    /**
     * Application context taken from the Context passed to init(), so holding it does not keep a
     * shorter-lived component such as an Activity reachable. It is the context used to register
     * the receiver.
     */
    private Context context;

    /**
     * udp超时时间
     */
    private long timeout;

    /**
     * Created on the first init() with this client as its listener. Later init() calls reuse it
     * and only change its port.
     */
    private UdpService udpServer;
    /**
     * Replaced with a new builder on every init() and exposed through getPacketQueue().
     */
    private UdpPacketBuilder packetQueue;

    /**
     * The one pending add-device command, or null when there is none. addDevice() creates or
     * reuses it, and cancelAddDevice() clears it.
     */
    private AddDeviceCommand addDeviceTask;

    /**
     * The most recently started update task, kept so that the next updateVersion() call can cancel
     * it.
     */
    private MachineUpdateTask updateVersionTask;

    /**
     * Public and replaced on each init(), so a reference read before a later init() still points
     * to the earlier Scheduler.
     */
    public Scheduler scheduler;

    /**
     * 检查是否已经初始化
     * @return 已初始化
     */
    private boolean checkInitialized() {
        // Failure is an unchecked exception rather than a false result, so the method always
        // returns true when it returns at all. start() and stop() call it only for the exception.
        if(!this.initialized) {
            throw new RuntimeException("use AreaNetClient.init() first");
        }
        return true;
    }

    /**
     * 需要在start()之前调用此方法进行初始化
     * @param context Context
     * @param requestPort 指定端口号
     * @param timeout 发包超时时间
     */
    public void init(Context context, int requestPort, long timeout) {

        // Only negative ports are rejected; 0 is accepted and handed to UdpService as it is. The
        // check runs before any field changes, so a bad port leaves an earlier setup intact.
        if(requestPort < 0) {
            throw new RuntimeException("port must >= 0");
        }

        // This is the first assignment, so a null context fails with NullPointerException before
        // the timeout or the UDP service is touched.
        this.context = context.getApplicationContext();
        this.timeout = timeout;

        // Reusing the existing service keeps its listener link to this client across repeated
        // init() calls.
        if(udpServer == null) {
            udpServer = new UdpService(this);
        }

        // The new port is set, the service is stopped and started is cleared. After a re-init the
        // request methods therefore do nothing until start() is called again.
        udpServer.setPort(requestPort);
        udpServer.stop();
        started = false;

        // Each init() creates a fresh builder and scheduler, and these fields stop pointing to the
        // objects from any earlier init().
        packetQueue = new UdpPacketBuilder();
        scheduler = new Scheduler();

        // Set last, so checkInitialized() passes only once every field above has been assigned.
        initialized = true;
    }

    /**
     * Classifies each datagram by a packet type read at byte offset 8 and, for some types, a sub
     * command at offset 12 or 16. It then dispatches the datagram as a TaggedValue whose tag
     * identifies the kind of reply. Each length check covers the next read: at least 12 bytes
     * before reading offset 8, 16 before offset 12, and 20 before offset 16. Short packets and
     * unknown types are dropped without any event.
     */
    @Override
    public void onReceive(ReceivedData datagramPacket) {
        System.out.println("AreaService: disposeUdpData: " + datagramPacket);
        byte[] data = datagramPacket.getData();
        // Besides rejecting raw packets too short to hold a type, this is also where the recursion
        // ends for a type-525 packet stripped to fewer than 12 bytes.
        if (data == null || data.length < 12) {
            return;
        }
        int command = AreaUtil.readIntAt(data, 8);//读取包类型
        System.out.println("AreaService: packetType = " + command);
        // Every branch that falls through to the dispatch at the end assigns event. Branches that
        // dispatch on their own return first, so no packet is dispatched twice.
        TaggedValue event;//定义一个数据对象
        // Type 20 carries its sub command at offset 16, which is matched against ElecCommand
        // codes. For example, a sub command equal to ELEC_RETDEVICE's code yields tag 2, and one
        // equal to ELEC_RETROOM's code yields tag 3.
        if (command == 20) {//判断标题
            if (data.length < 20) {
                return;
            }
            command = AreaUtil.readIntAt(data, 16);
            System.out.println("AreaService: cmd = " + command);
            if (command == ElecCommand.ELEC_RETROOM.getCode()) {
                event = new TaggedValue<>(3, datagramPacket);

            } else if (command == ElecCommand.ELEC_RETDEVICE.getCode()) {
                event = new TaggedValue<>(2, datagramPacket);

            } else if (command == ElecCommand.ELEC_RETSCENCE.getCode()) {
                event = new TaggedValue<>(4, datagramPacket);

            } else if (command == ElecCommand.ELEC_RETSTATUS.getCode()) {
                event = new TaggedValue<>(20, datagramPacket);

            } else if (command == ElecCommand.ELEC_RETACTISCENE.getCode()) {
                event = new TaggedValue<>(21, datagramPacket);

            } else if (command == ElecCommand.ELEC_RETDOORKEYS.getCode()) {
                event = new TaggedValue<>(37, datagramPacket);

            } else if (command == ElecCommand.ELEC_REKEYLABLE.getCode()) {
                event = new TaggedValue<>(38, datagramPacket);

            } else if (command == ElecCommand.ELEC_REPWDS.getCode()) {
                event = new TaggedValue<>(39, datagramPacket);

            } else if (command == ElecCommand.ELEC_RETEMPPWD.getCode()) {
                event = new TaggedValue<>(40, datagramPacket);

            } else if (command == ElecCommand.ELEC_REPWD.getCode()) {
                event = new TaggedValue<>(41, datagramPacket);

            } else if (command == ElecCommand.ELEC_RESCENE.getCode()) {
                event = new TaggedValue<>(42, datagramPacket);

            } else if (command == ElecCommand.ELEC_REALARM.getCode()) {
                event = new TaggedValue<>(43, datagramPacket);

            } else {
                // Sub commands outside the table are dropped, except the single-device status
                // return, which is dispatched here with tag 49. The return keeps the final
                // dispatch from running with event unset.
                if (command == ElecCommand.ELEC_SINGLE_DEVICE_STATUS_RETURN.getCode()) {
                    event =  new TaggedValue(49, datagramPacket);
                    EventDispatcher.dispatch(event);
                }
                return;
            }

        }  else if(command == 525){
            // 去掉20字节的包头后重新处理
            if (data.length < 20) {
                return;
            }
            // With a 60-byte packet, the copy holds the 40 bytes from offset 20 onward, so the
            // nested type is read at what was byte 28 of the original. A packet of exactly 20
            // bytes becomes empty and is dropped by the first length check. setData replaces the
            // payload on the same ReceivedData object that was passed in.
            byte[] zipDataResult = new byte[data.length-20];
            // 新拿到的数据
            System.arraycopy(data, 20, zipDataResult, 0, zipDataResult.length);
            datagramPacket.setData(zipDataResult);
            // The recursive call does all of the dispatching, and returning here keeps the wrapper
            // packet itself from being dispatched. Nested 525 headers are peeled off one per call.
            onReceive(datagramPacket);
            return;
        }else if(command == 515){
            if (data.length < 16) {
                return;
            }
            // For type 515, only a value of 1 at offset 12 produces an event, tagged 1; any other
            // value is ignored.
            int cmd = AreaUtil.readIntAt(data, 12);
            System.out.println("AreaService: tag =  " + cmd);
            if(cmd == 1){
                event =  new TaggedValue(1, datagramPacket);
                EventDispatcher.dispatch(event);
            }
            return;
        }
        else if (command == 36865) {//判断标题是否为智能箱设置

            if (data.length < 16) {
                return;
            }
            // Type 36865 maps its sub command at offset 12 through a fixed table whose tags differ
            // from the codes. For example, sub command 23 gives tag 5, 21 gives tag 12 and 1 gives
            // tag 10.
            int cmdZNBox = AreaUtil.readIntAt(data, 12);
            System.out.println("AreaService: \u667a\u80fd\u7bb1\u7684\u76f8\u5173\u8bbe\u7f6e  cmdZNBox=" + cmdZNBox);
            if (cmdZNBox == 58) {
                event = new TaggedValue<>(48, datagramPacket);
            } else if (cmdZNBox == 48) {
                event = new TaggedValue<>(27, datagramPacket);
            } else if (cmdZNBox == 15) {
                event = new TaggedValue<>(26, datagramPacket);
            } else if (cmdZNBox == 13) {
                event = new TaggedValue<>(28, datagramPacket);
            } else if (cmdZNBox == 54) {
                event = new TaggedValue<>(29, datagramPacket);
            } else if (cmdZNBox == 19) {
                event = new TaggedValue<>(24, datagramPacket);
            } else if (cmdZNBox == 17) {
                event = new TaggedValue<>(25, datagramPacket);
            } else if (cmdZNBox == 23) {
                event = new TaggedValue<>(5, datagramPacket);
            } else if (cmdZNBox == 21) {
                event = new TaggedValue<>(12, datagramPacket);
            } else if (cmdZNBox == 5) {
                event = new TaggedValue<>(6, datagramPacket);
            } else if (cmdZNBox == 42) {
                event = new TaggedValue<>(7, datagramPacket);
            } else if (cmdZNBox == 11) {
                event = new TaggedValue<>(8, datagramPacket);
            } else if (cmdZNBox == 9) {
                event = new TaggedValue<>(9, datagramPacket);
            } else if (cmdZNBox == 1) {
                event = new TaggedValue<>(10, datagramPacket);
            } else if (cmdZNBox == 35) {
                event = new TaggedValue<>(11, datagramPacket);
            } else if (cmdZNBox == 52) {
                event = new TaggedValue<>(15, datagramPacket);
            } else if (cmdZNBox == 50) {
                event = new TaggedValue<>(14, datagramPacket);
            } else if (cmdZNBox == 27) {
                event = new TaggedValue<>(22, datagramPacket);
            } else if (cmdZNBox == 25) {
                event = new TaggedValue<>(23, datagramPacket);
            } else if (cmdZNBox == 41) {
                event = new TaggedValue<>(31, datagramPacket);
            } else if (cmdZNBox == 46) {
                event = new TaggedValue<>(33, datagramPacket);
            } else if (cmdZNBox == 59) {
                event = new TaggedValue<>(35, datagramPacket);
            } else if (cmdZNBox == 56) {
                event = new TaggedValue<>(36, datagramPacket);
            } else if (cmdZNBox == 61) {
                event = new TaggedValue<>(44, datagramPacket);
            } else if (cmdZNBox == 63) {
                event = new TaggedValue<>(45, datagramPacket);
            } else if (cmdZNBox == 65) {
                event = new TaggedValue<>(46, datagramPacket);
            } else {
                // Codes missing from the table are dropped, except 67, which is dispatched here as
                // tag 47 before returning.
                if (cmdZNBox == 67) {
                    event = new TaggedValue(47, datagramPacket);
                    EventDispatcher.dispatch(event);
                }
                return;
            }
        }

        else if(command == 17){
            // Type 17 needs no sub command, so any packet of at least 12 bytes with this type is
            // dispatched as tag 30.
            event = new TaggedValue(30, datagramPacket);
            EventDispatcher.dispatch(event);
            return;
        }
        else if(command == 1282){
            // Type 1282 is accepted on the 12-byte minimum alone. It gets tag 32 and reaches the
            // common dispatch below.
            event = new TaggedValue(32, datagramPacket);
        }
        else {
            // Any other packet type produces no event.
            return;
        }
        // Single dispatch point for the type-20, type-36865 and type-1282 cases that set event
        // above.
        EventDispatcher.dispatch(event);
    }

    /**
     * 添加设备
     */
    public void addDevice(AddDeviceCallBack callBack) {
        // A single AddDeviceCommand is shared. A repeated call keeps the existing request,
        // replaces its callback and registers it with EventDispatcher again.
        if(isStarted()) {
            if (addDeviceTask == null) {
                // The command gets only this client and the callback, with no ip, port or timeout.
                // Unlike the other requests, it is registered with EventDispatcher rather than
                // started.
                addDeviceTask = new AddDeviceCommand(this,
                        callBack);
            }
            else {
                addDeviceTask.setCallBack(callBack);
            }
            EventDispatcher.register(addDeviceTask);
        }
    }

    public void cancelAddDevice() {
        // Does nothing unless the client is started, so after stop() a pending command is neither
        // unregistered nor removed from addDeviceTask. Once it is cleared, the next addDevice()
        // builds a new command.
        if(isStarted()) {
            if(addDeviceTask != null) {
                EventDispatcher.unregister(addDeviceTask);
                addDeviceTask = null;
            }
        }
    }

    public void updateVersion(String ip, File file, UpdateVersionCallBack callBack) {
        // Only one update is tracked: any earlier task is cancelled, whatever its ip, before a new
        // one is built for the given file and started. Unlike most requests, it is given no
        // timeout.
        if(isStarted()) {
            if (updateVersionTask != null) {
                updateVersionTask.cancel();
            }
            updateVersionTask = new MachineUpdateTask(this, ip, 7800, file, callBack);
            updateVersionTask.start();
        }
    }

    /**
     * 控制一个场景
     */
    public void controlScene(String ip, String password, int sceneId, ControlSceneCallBack controlSceneCallBack) {
        if(isStarted()) {
            // Like the request methods below, this builds a new task from this client, the target
            // ip, port 7800, the configured timeout and the callback, and starts it. When the
            // client is not started, no task is created and this method never invokes the
            // callback. This one takes a password but no user name.
            new ControlSceneRequest(this, ip, 7800, password,
                    sceneId, timeout, controlSceneCallBack).start();
        }
    }

    /**
     * 设置一个场景的联动
     */
    public void setSceneLinkage(String ip, String password, int sceneId,
                                List<SceneLinkage> sceneLinkages, SetSceneLinkageCallBack setSceneLinkageCallBack) {
        if(isStarted()) {
            // Also password-only. The list of scene linkages is handed to the task as given, with
            // no check here for a null or empty list.
            new SetSceneLinkageTask(this, ip, 7800, password,
                    sceneId, sceneLinkages, timeout, setSceneLinkageCallBack).start();
        }
    }

    /**
     *
     * 控制设备
     */
    public void controlDevice(String ip,
                              String userName, String password, int unitCode, int deviceNo,
                              int ctrlCode,
                              ControlDeviceCallBack controlDeviceCallBack) {
        if(isStarted()) {
            // unitCode, deviceNo and ctrlCode go to the task unchanged; their ranges are not
            // checked here.
            new ControlDeviceCommand(this, ip, 7800, userName, password, unitCode,
                    deviceNo, ctrlCode, timeout, controlDeviceCallBack).start();
        }
    }

    /**
     * 删除门锁密码
     */
    public void deleteDoorLockPassword(String ip, String userName, String password, int unitCode, int psw,
                                       DeleteDoorLockPasswordCallBack deleteDoorLockPasswordCallBack) {
        if(isStarted()) {
            // The password to delete arrives as the int psw, separate from the login password
            // string.
            new DeleteDoorLockPasswordRequest(this, ip, 7800, userName, password, unitCode,
                    psw, timeout, deleteDoorLockPasswordCallBack).start();
        }
    }

    /**
     * 双击设置
     */
    public void doubleSet(String ip, String userName, String password, int unitCode, int deviceNo, DoubleSetCallBack doubleSetCallBack) {
        if(isStarted()) {
            // Takes the same unit and device numbers as controlDevice, but no control code.
            new DoubleBindTask(this, ip, 7800, userName, password, unitCode,
                    deviceNo, timeout, doubleSetCallBack).start();
        }
    }

    /**
     * 编辑面板
     */
    public void editScenePanel(String ip, String userName, String password, int deviceNo, int sceneSwitch, EditScenePanelCallBack editScenePanelCallBack) {
        if(isStarted()) {
            // Identifies the panel by device number alone, with no unit code, plus a sceneSwitch
            // value.
            new EditScenePanelTask(this, ip, 7800, userName, password,
                    deviceNo, sceneSwitch, timeout, editScenePanelCallBack).start();
        }
    }

    /**
     * 获取单个设备状态
     */
    public void searchSingleDeviceStatus( String ip, String userName, String password, int unitCode, int deviceNo, SearchSingleDeviceStatusCallBack singleDeviceStatusCallBack) {
        if(isStarted()){
            // Like controlDevice, this addresses one device by unitCode and deviceNo. The result
            // comes back through the callback, not through a return value.
            new SearchSingleDeviceStatusRequest(this, ip, 7800, userName, password, unitCode, deviceNo,
                    timeout, singleDeviceStatusCallBack).start();
        }


    }

    /**
     * 设置中央空调数量
     */
    public void setCenterAirCount(String ip, String userName, String password, int indoorAddress, int masterAddress, SetCenterAirCountCallBack setCenterAirCountCallBack) {
        if(isStarted()) {
            // Both addresses are ints passed through unchanged, in the order indoor then master.
            new SetCenterAirCountCommand(this, ip, 7800, userName, password, indoorAddress,
                    masterAddress, timeout, setCenterAirCountCallBack).start();
        }
    }

    /**
     * 编辑门锁钥匙
     */
    public void editDoorLockKey(String ip, String userName, String password, int onOff, int keyAuth, String keyPassWord, EditDoorLockKeyCallBack editDoorLockKeyCallBack) {
        if(isStarted()) {
            // The key password is passed here as a String, while deleteDoorLockPassword takes its
            // password as an int.
            new EditDoorLockKeyRequest(this, ip, 7800, userName, password, onOff,
                    keyAuth, keyPassWord, timeout, editDoorLockKeyCallBack).start();
        }
    }

    /**
     * 添加门锁钥匙
     */
    public void addDoorLockKey(String ip, String userName, String password, int deviceId, DoorLockPassword doorLockPassword, AddDoorLockKeyCallBack addDoorLockKeyCallBack) {
        if(isStarted()) {
            // deviceId and the DoorLockPassword object go to the task as given; nothing here
            // checks them for null.
            new AddDoorLockKeyRequest(this, ip, 7800, userName, password, deviceId,
                    doorLockPassword, timeout, addDoorLockKeyCallBack).start();
        }
    }

    /**
     * 删除设备联动
     */
    public void deleteDeviceLinkage(String ip, String userName, String password, int keyNumber, DeleteDeviceLinkageCallBack deleteDeviceLinkageCallBack) {
        if(isStarted()) {
            // The delete methods from here to deleteTimedTask share one shape: credentials plus a
            // single int keyNumber that picks the entry to delete.
            new DeleteDeviceLinkageCommand(this, ip, 7800, userName, password, keyNumber,
                    timeout, deleteDeviceLinkageCallBack).start();
        }
    }

    /**
     * 删除传感器联动
     */
    public void deleteEnvironmentLinkage(String ip, String userName, String password, int keyNumber, DeleteEnvironmentLinkageCallBack deleteEnvironmentLinkageCallBack) {
        if(isStarted()) {
            // Same parameters as deleteDeviceLinkage, but sent through a different task class.
            new DeleteEnvironmentLinkageTask(this, ip, 7800, userName, password, keyNumber,
                    timeout, deleteEnvironmentLinkageCallBack).start();
        }
    }

    /**
     * 删除房间
     */
    public void deleteRoom(String ip, String userName, String password, int keyNumber, DeleteRoomCallBack deleteRoomCallBack) {
        if(isStarted()) {
            new DeleteRoomRequest(this, ip, 7800, userName, password, keyNumber,
                    timeout, deleteRoomCallBack).start();
        }
    }

    /**
     * 删除场景
     */
    public void deleteScene(String ip, String userName, String password, int keyNumber, DeleteSceneCallBack deleteSceneCallBack) {
        if(isStarted()) {
            new DeleteSceneRequest(this, ip, 7800, userName, password, keyNumber,
                    timeout, deleteSceneCallBack).start();
        }
    }

    /**
     * 删除定时任务
     */
    public void deleteTimedTask(String ip, String userName, String password, int keyNumber, DeleteTimedTaskCallBack deleteTimedTaskCallBack) {
        if(isStarted()) {
            new DeleteTimedTaskCommand(this, ip, 7800, userName, password, keyNumber,
                    timeout, deleteTimedTaskCallBack).start();
        }
    }

    /**
     * 获取门锁钥匙
     */
    public void searchDoorLockKeys(String ip, String userName, String password, int onOff, SearchDoorLockKeysCallBack searchDoorLockKeysCallBack) {
        if(isStarted()) {
            // onOff is an int here, while doorLockOpenLinkage takes its onOff as a boolean.
            new SearchDoorLockKeysRequest(this, ip, 7800, userName, password, onOff, timeout,
                    searchDoorLockKeysCallBack).start();
        }
    }

    /**
     * 获取门锁密码列表
     */
    public void searchDoorLockPasswords(String ip, String userName, String password, int power, SearchDoorLockPasswordsCallBack searchDoorLockPasswordsCallBack) {
        if(isStarted()) {
            // power is passed through as an int without range checks.
            new SearchDoorLockPasswordTask(this, ip, 7800, userName, password, power,
                    timeout, searchDoorLockPasswordsCallBack).start();
        }
    }

    /**
     * 获取红外设备
     */
    public void searchInfrared(String ip, String userName, String password, int ctrl, SearchInfraredCallBack searchInfraredCallBack) {
        if(isStarted()) {
            // The single int ctrl is the only search parameter, and the task receives it
            // unchanged.
            new SearchInfraredTask(this, ip, 7800, userName, password, ctrl,
                    timeout, searchInfraredCallBack).start();

        }
    }

    /**
     * 获取红外按键
     */
    public void searchInfraredKey(String ip, String userName, String password, int ctrl, SearchInfraredKeyCallBack searchInfraredKeyCallBack) {
        if(isStarted()) {
            // Same parameters as searchInfrared, handled by a separate task class.
            new SearchInfraredKeyTask(this, ip, 7800, userName, password, ctrl,
                    timeout, searchInfraredKeyCallBack).start();
        }
    }

    /**
     * 获取场景的联动
     */
    public void searchSceneLinkage(String ip, String userName, String password, int sceneNumber, SearchSceneLinkageCallBack searchSceneLinkageCallBack) {
        if(isStarted()) {
            // Unlike setSceneLinkage, this search sends a user name as well as the password.
            new SearchSceneLinkageTask(this, ip, 7800, userName, password, sceneNumber,
                    timeout, searchSceneLinkageCallBack).start();
        }
    }

    /**
     * 发送按键
     */
    public void sendKey(String ip, String userName, String password, int unitCode, SendKeyCallBack sendKeyCallBack) {
        if(isStarted()) {
            new SendKeyTask(this, ip, 7800, userName, password, unitCode,
                    timeout, sendKeyCallBack).start();
        }
    }

    /**
     * 设置中央空调地址
     */
    public void setCenterAirAddress(String ip, String userName, String password, int unitCode, short devId, short ctrlState, SetCenterAirAddressCallBack setCenterAirAddressCallBack) {
        if(isStarted()) {
            // devId and ctrlState are shorts, the only short parameters in this client, so callers
            // holding int values must cast them.
            new SetCenterAirAddressCommand(this, ip, 7800, userName, password, unitCode, devId, ctrlState,
                    timeout, setCenterAirAddressCallBack).start();
        }
    }

    /**
     * 开门联动
     */
    public void doorLockOpenLinkage(String ip, String userName, String password, int unitCode, boolean onOff, int sceneNumber, DoorLockOpenLinkageCallBack doorLockOpenLinkageCallBack) {
        if(isStarted()) {
            // onOff is a boolean here, and sceneNumber is passed alongside it.
            new DoorLockOpenLinkageRequest(this, ip, 7800, userName, password, unitCode, onOff, sceneNumber,
                    timeout, doorLockOpenLinkageCallBack).start();
        }
    }

    /**
     * 报警联动
     */
    public void doorLockAlarmLinkage(String ip, String userName, String password, int unitCode, boolean autoArm, boolean autoArm1,
                                     boolean autoArm2, boolean autoArm3, DoorLockAlarmLinkageCallBack doorLockAlarmLinkageCallBack) {
        if(isStarted()) {
            // The four boolean flags reach the task in the order they are given.
            new DoorLockAlarmLinkageRequest(this, ip, 7800, userName, password, unitCode, autoArm, autoArm1, autoArm2, autoArm3,
                    timeout, doorLockAlarmLinkageCallBack).start();
        }
    }

    /**
     * 编辑一个报警安防信息
     */
    public void editAlarmDevice(String ip, String userName, String password, AlarmDevice alarmDevice, EditAlarmDeviceCallBack editAlarmDeviceCallBack) {
        if(isStarted()) {
            // The methods from here to editTimedTask pass a whole bean to the task instead of
            // separate numbers. The bean may be an alarm device, a device, a device or environment
            // linkage, an infrared key, a remote, a room, a scene or a timed task.
            new EditAlarmDeviceTask(this, ip, 7800, userName, password, alarmDevice,
                    timeout, editAlarmDeviceCallBack).start();
        }
    }

    /**
     * 删除设备
     */
    public void deleteDevice(String ip, String userName, String password, Device device, DeleteDeviceCallBack deleteDeviceCallBack) {
        if(isStarted()) {
            // The Device object itself selects what is deleted; there is no separate id parameter.
            new DeleteDeviceCommand(this, ip, 7800, userName, password, device,
                    timeout, deleteDeviceCallBack).start();
        }
    }

    /**
     * 编辑设备
     */
    public void editDevice(String ip, String userName, String password, Device device, EditDeviceCallBack editDeviceCallBack) {
        if(isStarted()) {
            new EditDeviceCommand(this, ip, 7800, userName, password, device,
                    timeout, editDeviceCallBack).start();
        }
    }

    /**
     * 添加一个设备联动
     */
    public void addDeviceLinkage(String ip, String userName, String password, DeviceLinkage deviceLinkage, AddDeviceLinkageCallBack addDeviceLinkageCallBack) {
        if(isStarted()) {
            new AddDeviceLinkageCommand(this, ip, 7800, userName, password, deviceLinkage,
                    timeout, addDeviceLinkageCallBack).start();
        }
    }

    /**
     * 修改一个设备联动信息
     */
    public void editDeviceLinkage(String ip, String userName, String password, DeviceLinkage deviceLinkage, EditDeviceLinkageCallBack editDeviceLinkageCallBack) {
        if(isStarted()) {
            new EditDeviceLinkageRequest(this, ip, 7800, userName, password, deviceLinkage, timeout,
                    editDeviceLinkageCallBack).start();
        }
    }

    /**
     * 添加传感器联动
     */
    public void addEnvironmentLinkage(String ip, String userName, String password, EnvironmentLinkage environmentLinkage, AddEnvironmentLinkageCallBack addEnvironmentLinkageCallBack) {
        if(isStarted()) {
            new AddEnvironmentLinkageTask(this, ip, 7800, userName, password, environmentLinkage,
                    timeout, addEnvironmentLinkageCallBack).start();
        }
    }

    /**
     * 修改传感器联动
     */
    public void editEnvironmentLinkage(String ip, String userName, String password, EnvironmentLinkage environmentLinkage, EditEnvironmentLinkageCallBack editEnvironmentLinkageCallBack) {
        if(isStarted()) {
            new EditEnvironmentLinkageTask(this, ip, 7800, userName, password, environmentLinkage,
                    timeout, editEnvironmentLinkageCallBack).start();
        }
    }

    /**
     * 编辑按键
     */
    public void editKey(String ip, String userName, String password, InfraredKey infraredKey, EditKeyCallBack editKeyCallBack) {
        if(isStarted()) {
            new EditKeyTask(this, ip, 7800, userName, password, infraredKey,
                    timeout, editKeyCallBack).start();
        }
    }

    /**
     * 修改红外
     */
    public void editInfrared(String ip, String userName, String password, Remote remote, EditInfraredCallBack editInfraredCallBack) {
        if(isStarted()) {
            new EditInfraredTask(this, ip, 7800, userName, password, remote,
                    timeout, editInfraredCallBack).start();
        }
    }

    /**
     * 添加房间
     */
    public void addRoom(String ip, String userName, String password, Room room, AddRoomCallBack addRoomCallBack) {
        if(isStarted()) {
            new AddRoomRequest(this, ip, 7800, userName, password, room,
                    timeout, addRoomCallBack).start();
        }
    }

    /**
     * 编辑房间
     */
    public void editRoom(String ip, String userName, String password, Room room, EditRoomCallBack editRoomCallBack) {
        if(isStarted()) {
            new EditRoomRequest(this, ip, 7800, userName, password, room,
                    timeout, editRoomCallBack).start();
        }
    }

    /**
     * 添加场景
     */
    public void addScene(String ip, String userName, String password, Scene scene, AddSceneCallBack addSceneCallBack) {
        if(isStarted()) {
            new AddSceneRequest(this, ip, 7800, userName, password, scene,
                    timeout, addSceneCallBack).start();
        }
    }

    /**
     * 修改场景
     */
    public void editScene(String ip, String userName, String password, Scene scene, EditSceneCallBack editSceneCallBack) {
        if(isStarted()) {
            new EditSceneTask(this, ip, 7800, userName, password, scene,
                    timeout, editSceneCallBack).start();
        }
    }

    /**
     * 添加定时任务
     */
    public void addTimedTask(String ip, String userName, String password, TimedTask timedTask, AddTimedTaskCallBack addTimedTaskCallBack) {
        if(isStarted()) {
            new AddTimedTaskTask(this, ip, 7800, userName, password, timedTask,
                    timeout, addTimedTaskCallBack).start();
        }
    }

    /**
     * 修改定时任务
     */
    public void editTimedTask(String ip, String userName, String password, TimedTask timedTask, EditTimedTaskCallBack editTimedTaskCallBack) {
        if(isStarted()) {
            new EditTimedTaskCommand(this, ip, 7800, userName, password, timedTask,
                    timeout, editTimedTaskCallBack).start();
        }
    }

    /**
     * 验证密码
     */
    public void checkPassword(String ip, String userName, String password, CheckPasswordCallBack checkPasswordCallBack) {
        if(isStarted()) {
            // The methods from here to toQuitAddDeviceStatus take only credentials and the
            // callback, so the task class alone determines the request.
            new CheckPasswordRequest(this, ip, 7800, userName, password, timeout,
                    checkPasswordCallBack).start();
        }
    }

    /**
     * 获取版本号
     */
    public void getVersion(String ip, String userName, String password, GetVersionCallBack getVersionCallBack) {
        if(isStarted()) {
            new GetVersionTask(this, ip, 7800, userName, password, timeout,
                    getVersionCallBack).start();
        }
    }

    /**
     * 获取所有的报警安防设备信息
     */
    public void searchAlarmDevice(String ip, String userName, String password, SearchAlarmDeviceCallBack searchAlarmDeviceCallBack) {
        if(isStarted()) {
            new SearchAlarmDeviceTask(this, ip, 7800, userName, password, timeout,
                    searchAlarmDeviceCallBack).start();
        }
    }

    /**
     * 获取房间设备信息
     */
    public void searchDeviceAndRoomList(String ip, String userName, String password, SearchDeviceAndRoomListCallBack searchDeviceAndRoomListCallBack) {
        if(isStarted()) {
            new SearchDeviceAndRoomListTask(this, ip, 7800, userName, password, timeout,
                    searchDeviceAndRoomListCallBack).start();
        }
    }

    /**
     * 获取设备的联动
     */
    public void searchDeviceLinkage(String ip, String userName, String password, SearchDeviceLinkageCallBack searchDeviceLinkageCallBack) {
        if(isStarted()) {
            new SearchDeviceLinkageRequest(this, ip, 7800, userName, password, timeout,
                    searchDeviceLinkageCallBack).start();
        }
    }

    /**
     * 获取设备列表
     */
    public void searchDeviceList(String ip, String userName, String password, SearchDeviceListCallBack searchDeviceListCallBack) {
        if(isStarted()) {
            new SearchDeviceListRequest(this, ip, 7800, userName, password, timeout,
                    searchDeviceListCallBack).start();
        }
    }

    /**
     * 获取传感器联动
     */
    public void searchEnvironmentLinkage(String ip, String userName, String password, SearchEnvironmentLinkageCallBack searchEnvironmentLinkageCallBack) {
        if(isStarted()) {
            new SearchEnvironmentLinkageTask(this, ip, 7800, userName, password, timeout,
                    searchEnvironmentLinkageCallBack).start();
        }
    }

    /**
     * 获取红外网关
     */
    public void searchInfraredGateway(String ip, String userName, String password, SearchInfraredGatewayCallBack searchInfraredGatewayCallBack) {
        if(isStarted()) {
            new SearchInfraredGatewayTask(this, ip, 7800, userName, password, timeout,
                    searchInfraredGatewayCallBack).start();
        }
    }

    /**
     * 获取已学习的按键
     */
    public void searchLearnedKey(String ip, String userName, String password, SearchLearnedKeyCallBack searchLearnedKeyCallBack) {
        if(isStarted()) {
            new SearchLearnedKeyTask(this, ip, 7800, userName, password, timeout,
                    searchLearnedKeyCallBack).start();
        }
    }

    /**
     * 获取房间列表
     */
    public void searchRoom(String ip, String userName, String password, SearchRoomCallBack searchRoomCallBack) {
        if(isStarted()) {
            // Logs the calling thread's name before starting the task. It is the only request
            // method that does so, and the logging does not change the request.
            Thread thread = Thread.currentThread();
            System.out.println("AreaService: " + thread.getName());
            new SearchRoomRequest(this, ip, 7800, userName, password, timeout,
                    searchRoomCallBack).start();
        }
    }

    /**
     * 获取场景
     */
    public void searchScene(String ip, String userName, String password, SearchSceneCallBack searchSceneCallBack) {
        if(isStarted()) {
            new SearchSceneTask(this, ip, 7800, userName, password, timeout,
                    searchSceneCallBack).start();
        }
    }

    /**
     * 获取定时任务
     */
    public void searchTimedTask(String ip, String userName, String password, SearchTimedTaskCallBack searchTimedTaskCallBack) {
        if(isStarted()) {
            new SearchTimedTaskCommand(this, ip, 7800, userName, password, timeout,
                    searchTimedTaskCallBack).start();
        }
    }

    /**
     * 进入添加设备状态
     */
    public void toAddDeviceStatus(String ip, String userName, String password, ToAddDeviceStatusCallBack toAddDeviceStatusCallBack) {
        if(isStarted()) {
            // Separate from addDevice(): this sends a request through its own task, while
            // addDevice() only registers a command with EventDispatcher.
            new ToAddDeviceStatusRequest(this, ip, 7800, userName, password, timeout,
                    toAddDeviceStatusCallBack).start();
        }
    }

    /**
     * 退出添加设备状态
     */
    public void toQuitAddDeviceStatus(String ip, String userName, String password, ToQuitAddDeviceStatusCallBack toQuitAddDeviceStatusCallBack) {
        if(isStarted()) {
            // Sends its own request and does not touch addDeviceTask, which only cancelAddDevice()
            // clears.
            new ToQuitAddDeviceStatusRequest(this, ip, 7800, userName, password, timeout,
                    toQuitAddDeviceStatusCallBack).start();
        }
    }

    /**
     * 主控配置
     */
    public void machineConfig(String ip, String userName, String password, String newPassword, int port, MachineConfigCallBack machineConfigCallBack) {
        if(isStarted()) {
            // The request still goes to port 7800. The port argument is a separate value passed to
            // the task along with newPassword.
            new MachineConfigTask(this, ip, 7800, userName, password, newPassword, port,
                    timeout, machineConfigCallBack).start();
        }
    }

    /**
     * 修改主控的名称
     */
    public void editMachineName(String ip, String userName, String password, String machineName, EditMachineNameCallBack editMachineNameCallBack) {
        if(isStarted()) {
            // The new name is passed as a String, with no length or null check here.
            new EditMachineNameTask(this, ip, 7800, userName, password, machineName,
                    timeout, editMachineNameCallBack).start();
        }
    }

    /**
     * Throws a RuntimeException before init(), and a SocketException if the UDP service fails to
     * start.
     */
    public void start() throws SocketException {
        checkInitialized();
        if(connectivityReceiver == null) {
            // Created once and given a ConnectivityListener bound to this client; later starts
            // reuse the pair.
            connectivityReceiver = new ConnectivityReceiver();
            connectivityReceiver.setListener(new ConnectivityListener(this));
        }

        // A new filter is built on every call, listening for general connectivity changes and two
        // Wi-Fi state actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        // Registered once the socket is up, with the context that init() gave, unless already
        // registered with it; stop() is the matching unregister.
        udpServer.start();
        if(receiverContext != context) {
            context.registerReceiver(connectivityReceiver, filter);
            receiverContext = context;
        }

        // Set last: if udpServer.start() throws, the receiver is not registered and started stays
        // false, so the request methods keep refusing.
        started = true;
    }

    /**
     * Requires init(), like start(). A second call finds receiverContext null and skips
     * unregistering.
     */
    public void stop() {
        checkInitialized();
        udpServer.stop();

        // Cleared right after the service is stopped, so request methods refuse from here on.
        // Tasks that were already started are not cancelled here.
        started = false;

        // The receiver is unregistered but kept for the next start(). Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so it is
        // only unregistered while registered.
        if(receiverContext != null) {
            receiverContext.unregisterReceiver(connectivityReceiver);
            receiverContext = null;
        }
    }

    public boolean isStarted() {
        // Prints a reminder on every false check, so each ignored request call logs one line.
        if(!started) {
            System.out.println("No start, use AreaNetClient.start() first");
        }
        return started;
    }

    /**
     * @return udpServer
     */
    public UdpService getUdpServer() {
        // Null until the first init(). After that it is the same object for the client's lifetime,
        // since init() reuses it.
        return udpServer;
    }

    /**
     * @return packetQueue
     */
    public UdpPacketBuilder getPacketQueue() {
        // Null before init(). Each init() swaps in a new builder, so a reference taken before a
        // re-init still points to the old one.
        return packetQueue;
    }

}
