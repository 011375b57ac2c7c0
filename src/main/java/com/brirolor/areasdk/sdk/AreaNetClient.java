package com.brirolor.areasdk.sdk;

import android.content.Context;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.smartlink.SmartLinkManager;
import com.brirolor.areasdk.task.ClearKeyTask;
import com.brirolor.areasdk.task.LearnKeyTask;
import com.brirolor.areasdk.task.SearchMachineTask;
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
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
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
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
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
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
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
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 局域网版sdk接口
 */
public class AreaNetClient {

    /**
     * 初始化sdk
     * @param context
     * @param port
     * @param searchTimeOut
     */
    public static void init(Context context, int port, long searchTimeOut) {
        // Every entry point in this class goes through the same AreaNetClient2 singleton, so the
        // port and search timeout set here apply to all later calls. This timeout is passed on
        // unchecked, unlike the one in searchMachine.
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.init(context, port, searchTimeOut);
    }

    /**
     * 启动sdk
     * @throws SocketException
     */
    public static void start() throws SocketException {
        // The SocketException from client.start() reaches the caller. Until start succeeds, the
        // methods that test isStarted() do nothing.
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.start();
    }

    /**
     * 停止sdk
     */
    public static void stop() {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.stop();
    }

    /**
     * 判断是否已启动sdk
     * @return true-已启动 false-未启动
     */
    public static boolean checkStart() {
        // Only searchMachine, startConnectWifi, learnInfraredKey and clearLearnedKeyByRemoteID
        // read this flag before acting. Every other method hands its request to the client
        // whatever the started state is.
        return AreaNetClient2.getInstance().isStarted();
    }

    /**
     * 搜索主机
     * @param timeOut 返回主机集合时的超时时间，不能小于0
     * @param callBack
     */
    public static void searchMachine(long timeOut, SearchMachineCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // A negative timeout throws an unchecked RuntimeException at once, even when the sdk is
        // not started. Zero passes this check.
        if (timeOut < 0) {
            throw new RuntimeException("searchMachine waitTime mast > 0");
        }
        // When the sdk is not started, the search is dropped silently and callBack is never
        // invoked. Callers waiting on the callback should test checkStart() first.
        if (client.isStarted()) {
            // Each call creates its own SearchMachineTask, and nothing here prevents two searches
            // from overlapping.
            new SearchMachineTask(client, timeOut, callBack).start();
        }
    }

    /**
     * 修改主机名称
     * @param ip
     * @param machineNo
     * @param password
     * @param machineName
     * @param callback
     */
    public static void editMachineName(String ip, String machineNo,
                                       String password, String machineName,
                                       EditMachineNameCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // Like most methods in this class, no argument is checked here. Null or empty strings go
        // straight to the client.
        client.editMachineName(ip, machineNo, password, machineName, callback);
    }

    /**
     * 向主机发送配置使主机连接上可用的Wifi
     * @param ip
     * @param machineNo
     * @param password
     * @param newPassword
     * @param port
     * @param callback
     */
    public static void machineConfig(String ip, String machineNo,
                                     String password, String newPassword,
                                     int port,
                                     MachineConfigCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.machineConfig(ip, machineNo, password, newPassword,
                port, callback);
    }
    /**
     * 校验密码
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void checkPassword(String ip, String machineNo,
                                     String password, CheckPasswordCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.checkPassword(ip, machineNo, password, callback);
    }

    /**
     * 开始连接Wifi，sdk未启动时不执行
     * @param context
     * @param wifiName
     * @param wifiPassword
     * @param callBack
     * @throws SocketException
     * @throws UnknownHostException
     */
    public static void startConnectWifi(Context context, String wifiName,
                                        String wifiPassword, WifiConnectCallBack callBack)
            throws SocketException, UnknownHostException {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // getApplicationContext() runs before the started check, so a null context throws
        // NullPointerException even when the sdk is not started. SmartLinkManager receives the
        // application context, not the context the caller passed.
        Context c = context.getApplicationContext();
        // When the sdk is not started, no connect is attempted and callBack is never called.
        if (client.isStarted()) {
            SmartLinkManager.getInstance().connect(c, wifiName, wifiPassword, callBack);
        }
    }

    /**
     * 停止连接Wifi
     */
    public static void stopConnectWifi() {
        AreaNetClient2.getInstance();
        // This runs whether or not the sdk is started, unlike startConnectWifi, which checks
        // first.
        SmartLinkManager.getInstance().stop();
    }

    /**
     * 开始监听添加的设备
     * @param callBack
     */
    public static void startListenAddDevice(AddDeviceCallBack callBack) {
        // The callback is handed to the client. stopListenAddDevice is the counterpart that
        // cancels it.
        AreaNetClient2.getInstance().addDevice(callBack);
    }

    /**
     * 取消监听添加的设备
     */
    public static void stopListenAddDevice() {
        // This is forwarded even if startListenAddDevice was never called.
        AreaNetClient2.getInstance().cancelAddDevice();
    }

    /**
     * 删除设备
     * @param ip
     * @param machineNo
     * @param password
     * @param device
     * @param callBack
     */
    public static void deleteDevice(String ip, String machineNo,
                                    String password, Device device, DeleteDeviceCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteDevice(ip, machineNo, password, device, callBack);
    }
    /**
     * 搜索设备
     * @param ip
     * @param machineNo
     * @param password
     * @param callBack
     */
    public static void searchDevice(String ip, String machineNo,
                                    String password, SearchDeviceListCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDeviceList(ip, machineNo, password, callBack);
    }

    /**
     * 搜索设备及房间列表
     * @param ip
     * @param machineNo
     * @param password
     * @param callBack
     */
    public static void searchDeviceAndRoom(String ip, String machineNo,
                                           String password, SearchDeviceAndRoomListCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDeviceAndRoomList(ip, machineNo, password, callBack);
    }

    /**
     * 根据设备type-num获取状态
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param num
     * @param callBack
     */
    public static void searchSingleDeviceStatus(String ip, String machineNo,
                                                String password, int type, int num,
                                                SearchSingleDeviceStatusCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // type and num together address one device. controlDevice takes the same pair.
        client.searchSingleDeviceStatus(ip, machineNo, password, type, num, callBack);
    }
    /**
     * 控制设备
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param num
     * @param opcode
     * @param callBack
     */
    public static void controlDevice(String ip, String machineNo,
                                     String password, int type, int num, int opcode,
                                     ControlDeviceCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // opcode is forwarded as any int, and no range check is made here.
        client.controlDevice(ip, machineNo, password, type, num, opcode, callBack);
    }

    /**
     * 编辑设备
     * @param ip
     * @param machineNo
     * @param password
     * @param device
     * @param callBack
     */
    public static void editDevice(String ip, String machineNo,
                                  String password, Device device, EditDeviceCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editDevice(ip, machineNo, password, device, callBack);
    }

    /**
     * 获取主机版本
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void getVersion(String ip, String machineNo,
                                  String password, GetVersionCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.getVersion(ip, machineNo, password, callback);
    }

    /**
     * 升级主机版本
     * @param ip
     * @param file
     * @param callback
     */
    public static void updateVersion(String ip, File file,
                                     UpdateVersionCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // Only ip and file are passed. No machineNo or password reaches the update call.
        client.updateVersion(ip, file, callback);
    }

    /**
     * 配置空气中央服务器地址
     * @param ip
     * @param machineNo
     * @param password
     * @param centerAddress
     * @param count
     * @param groupAddress
     * @param callback
     */
    public static void setCenterAirAddress(String ip, String machineNo,
                                           String password, int centerAddress,
                                           short count, short groupAddress,
                                           SetCenterAirAddressCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // count and groupAddress are shorts here, while setCenterAirCount takes ints. Callers
        // holding int values must cast, and a value above 32767 wraps; for example, 40000 becomes
        // -25536.
        client.setCenterAirAddress(ip, machineNo, password, centerAddress, count, groupAddress, callback);
    }
    /**
     * 设置空气中央空调的台数
     * @param ip
     * @param machineNo
     * @param password
     * @param group
     * @param count
     * @param callback
     */
    public static void setCenterAirCount(String ip, String machineNo,
                                         String password, int group, int count,
                                         SetCenterAirCountCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // group and count are ints here and are forwarded without range checks.
        client.setCenterAirCount(ip, machineNo, password, group, count, callback);
    }

    /**
     * 编辑安防设备
     * @param ip
     * @param machineNo
     * @param password
     * @param alarmDevice
     * @param callBack
     */
    public static void editAlarmDevice(String ip, String machineNo,
                                        String password, AlarmDevice alarmDevice,
                                       EditAlarmDeviceCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editAlarmDevice(ip, machineNo, password, alarmDevice, callBack);
    }

    /**
     * 搜索安防设备
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void searchAlarmDevice(String ip, String machineNo,
                                         String password, SearchAlarmDeviceCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchAlarmDevice(ip, machineNo, password, callback);
    }

    /**
     * 添加指定type设备的密码
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param passwordInfo
     * @param callBack
     */
    public static void addDoorLockPassword(String ip, String machineNo,
                                           String password, int type,
                                           DoorLockPassword passwordInfo,
                                           AddDoorLockKeyCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The password-adding entry point forwards to addDoorLockKey on the client, so the facade
        // name and the client name differ.
        client.addDoorLockKey(ip, machineNo, password, type, passwordInfo, callBack);
    }

    /**
     * 删除指定type设备的某个密码
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param keyId
     * @param callBack
     */
    public static void deleteDoorLockPassword(String ip, String machineNo,
                                              String password, int type,
                                              int keyId,
                                              DeleteDoorLockPasswordCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // keyId is forwarded as given. The type selects which device's password list it applies
        // to.
        client.deleteDoorLockPassword(ip, machineNo, password, type, keyId, callBack);
    }

    /**
     * 编辑指定type设备的某个密码
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param keyId
     * @param pwd
     * @param callBack
     */
    public static void editDoorLockKey(String ip, String machineNo,
                                       String password, int type,
                                       int keyId, String pwd,
                                       EditDoorLockKeyCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editDoorLockKey(ip, machineNo, password, type, keyId, pwd, callBack);
    }

    /**
     * 查询指定type设备的所有密码
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param callBack
     */
    public static void searchDoorLockPasswords(String ip, String machineNo,
                                               String password, int type,
                                               SearchDoorLockPasswordsCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDoorLockPasswords(ip, machineNo, password, type, callBack);
    }

    /**
     * 查询指定type设备的所有指纹
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param callBack
     */
    public static void searchDoorLockKeys(String ip, String machineNo,
                                          String password, int type,
                                          SearchDoorLockKeysCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDoorLockKeys(ip, machineNo, password, type, callBack);
    }

    /**
     * 设置指定type设备的报警联动
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param isPassWordAlarmLinkageOn 密码
     * @param isFingerAlarmLinkageOn 指纹
     * @param isICAlarmLinkageOn IC卡
     * @param isKeyAlarmLinkageOn 钥匙
     * @param callBack
     */
    public static void setDoorLockAlarmLinkage(String ip, String machineNo,
                                               String password, int type,
                                               boolean isPassWordAlarmLinkageOn, boolean isFingerAlarmLinkageOn,
                                               boolean isICAlarmLinkageOn, boolean isKeyAlarmLinkageOn,
                                               DoorLockAlarmLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The four flags go through in this order: password, fingerprint, IC card, key. Swapping
        // arguments would silently switch the wrong linkage.
        client.doorLockAlarmLinkage(ip, machineNo, password, type,
                isPassWordAlarmLinkageOn, isFingerAlarmLinkageOn, isICAlarmLinkageOn, isKeyAlarmLinkageOn,
                callBack);
    }

    /**
     * 设置指定type设备的开关门联动
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param isOn
     * @param remoteType
     * @param callBack
     */
    public static void setDoorLockOpenLinkage(String ip, String machineNo,
                                              String password, int type,
                                              boolean isOn, int remoteType,
                                              DoorLockOpenLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // remoteType is forwarded unchecked alongside the on/off flag.
        client.doorLockOpenLinkage(ip, machineNo, password, type, isOn, remoteType, callBack);
    }

    /**
     * 添加环境联动
     * @param ip
     * @param machineNo
     * @param password
     * @param linkage
     * @param callBack
     */
    public static void addEnvironmentLinkage(String ip, String machineNo,
                                             String password, EnvironmentLinkage linkage,
                                             AddEnvironmentLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addEnvironmentLinkage(ip, machineNo, password, linkage, callBack);
    }

    /**
     * 搜索环境联动
     * @param ip
     * @param machineNo
     * @param password
     * @param callBack
     */
    public static void searchEnvironmentLinkage(String ip, String machineNo,
                                                String password,
                                                SearchEnvironmentLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchEnvironmentLinkage(ip, machineNo, password, callBack);
    }

    /**
     * 编辑环境联动
     * @param ip
     * @param machineNo
     * @param password
     * @param linkage
     * @param callBack
     */
    public static void editEnvironmentLinkage(String ip, String machineNo,
                                              String password, EnvironmentLinkage linkage,
                                              EditEnvironmentLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editEnvironmentLinkage(ip, machineNo, password, linkage, callBack);
    }

    /**
     * 删除环境联动
     * @param ip
     * @param machineNo
     * @param password
     * @param eudemonId
     * @param callBack
     */
    public static void deleteEnvironmentLinkage(String ip, String machineNo,
                                                String password, int eudemonId,
                                                DeleteEnvironmentLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // eudemonId is the only identifier passed, and it is forwarded as given.
        client.deleteEnvironmentLinkage(ip, machineNo, password,eudemonId, callBack);
    }

    /**
     * 添加联动
     * @param ip
     * @param machineNo
     * @param password
     * @param linkage
     * @param callBack
     */
    public static void addDeviceLinkage(String ip, String machineNo,
                                        String password, DeviceLinkage linkage,
                                        AddDeviceLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addDeviceLinkage(ip, machineNo, password, linkage, callBack);
    }
    /**
     * 编辑联动
     * @param ip
     * @param machineNo
     * @param password
     * @param linkage
     * @param callBack
     */
    public static void editDeviceLinkage(String ip, String machineNo,
                                         String password, DeviceLinkage linkage,
                                         EditDeviceLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editDeviceLinkage(ip, machineNo, password, linkage, callBack);
    }

    /**
     * 删除联动
     * @param ip
     * @param machineNo
     * @param password
     * @param linkageid
     * @param callBack
     */
    public static void deleteDeviceLinkage(String ip, String machineNo,
                                           String password, int linkageid,
                                           DeleteDeviceLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteDeviceLinkage(ip, machineNo, password, linkageid, callBack);
    }
    /**
     * 查询联动
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void searchDeviceLinkage(String ip, String machineNo,
                                           String password, SearchDeviceLinkageCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDeviceLinkage(ip, machineNo, password, callback);
    }

    /**
     * 添加主机定时任务
     * @param ip
     * @param machineNo
     * @param password
     * @param task
     * @param callBack
     */
    public static void addTimedTask(String ip, String machineNo,
                                    String password, TimedTask task,
                                    AddTimedTaskCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addTimedTask(ip, machineNo, password, task, callBack);
    }

    /**
     * 搜索主机中的定时任务
     * @param ip
     * @param machineNo
     * @param password
     * @param callBack
     */
    public static void searchTimedTask(String ip, String machineNo,
                                       String password, SearchTimedTaskCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchTimedTask(ip, machineNo, password, callBack);
    }

    /**
     * 编辑主机中的定时任务
     * @param ip
     * @param machineNo
     * @param password
     * @param task
     * @param callBack
     */
    public static void editTimedTask(String ip, String machineNo,
                                     String password, TimedTask task,
                                     EditTimedTaskCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editTimedTask(ip, machineNo, password, task, callBack);
    }

    /**
     * 删除主机中的定时任务
     * @param ip
     * @param machineNo
     * @param password
     * @param taskId
     * @param callBack
     */
    public static void deleteTimedTask(String ip, String machineNo,
                                       String password, int taskId,
                                       DeleteTimedTaskCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteTimedTask(ip, machineNo, password, taskId, callBack);
    }

    /**
     * 更改主机中的情景面板
     * @param ip
     * @param machineNo
     * @param password
     * @param sceneId
     * @param count
     * @param callBack
     */
    public static void editScenePanel(String ip, String machineNo,
                                      String password, int sceneId, int count,
                                      EditScenePanelCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editScenePanel(ip, machineNo, password, sceneId, count, callBack);
    }

    /**
     * 双控操作
     * @param ip
     * @param machineNo
     * @param password
     * @param type
     * @param opcode {@link com.brirolor.areasdk.OperationCode#DoubleSet_ON LIFT_RIGHT_ON}{@link com.brirolor.areasdk.OperationCode#DoubleSet_OFF LIFT_RIGHT_OFF}
     *               {@link com.brirolor.areasdk.OperationCode#DoubleSet_LEFT_ON LIFT_ON}    {@link com.brirolor.areasdk.OperationCode#DoubleSet_LEFT_OFF LIFT_OFF}
     *               {@link com.brirolor.areasdk.OperationCode#DoubleSet_RIGHT_ON RIGHT_ON}   {@link com.brirolor.areasdk.OperationCode#DoubleSet_RIGHT_OFF RIGHT_OFF}
     * @param callBack
     */
    public static void doubleSet(String ip, String machineNo, String password,
                                 int type, int opcode, DoubleSetCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // opcode is expected to be one of the DoubleSet_* codes listed above, but any int is
        // forwarded without a check.
        client.doubleSet(ip, machineNo, password, type, opcode, callBack);
    }

    /**
     * 添加情景
     * @param ip
     * @param machineNo
     * @param password
     * @param scene
     * @param callBack
     */
    public static void addScene(String ip, String machineNo,
                                String password, Scene scene, AddSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addScene(ip, machineNo, password, scene, callBack);
    }
    /**
     * 删除情景
     * @param ip
     * @param machineNo
     * @param password
     * @param sceneId
     * @param callBack
     */
    public static void deleteScene(String ip, String machineNo,
                                   String password, int sceneId,
                                   DeleteSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteScene(ip, machineNo, password, sceneId, callBack);
    }
    /**
     * 编辑情景
     * @param ip
     * @param machineNo
     * @param password
     * @param scene
     * @param callBack
     */
    public static void editScene(String ip, String machineNo,
                                 String password, Scene scene,
                                 EditSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editScene(ip, machineNo, password, scene, callBack);
    }

    /**
     * 执行情景
     * @param ip
     * @param password
     * @param sceneId
     * @param callBack
     */
    public static void controlScene(String ip, String password,
                                    int sceneId, ControlSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The request carries only ip, password and sceneId. Unlike the other scene calls, this
        // method takes no machineNo.
        client.controlScene(ip, password, sceneId, callBack);
    }

    /**
     * 搜索情景
     * @param ip
     * @param machineNo
     * @param password
     * @param callBack
     */
    public static void searchScene(String ip, String machineNo,
                                   String password, SearchSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchScene(ip, machineNo, password, callBack);
    }

    /**
     * 搜索主机中的房间
     * @param ip
     * @param machineNo
     * @param password
     * @param callBack
     */
    public static void searchRoom(String ip, String machineNo,
                                  String password, SearchRoomCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchRoom(ip, machineNo, password, callBack);
    }

    /**
     * 向主机中添加一个房间
     * @param ip
     * @param machineNo
     * @param password
     * @param room
     * @param callBack
     */
    public static void addRoom(String ip, String machineNo,
                               String password, Room room, AddRoomCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addRoom(ip, machineNo, password, room, callBack);
    }

    /**
     * 删除主机中的一个房间
     * @param ip
     * @param machineNo
     * @param password
     * @param roomId
     * @param callBack
     */
    public static void deleteRoom(String ip, String machineNo,
                                  String password, int roomId,
                                  DeleteRoomCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteRoom(ip, machineNo, password, roomId, callBack);
    }

    /**
     * 修改房间
     * @param ip
     * @param machineNo
     * @param password
     * @param room
     * @param callBack
     */
    public static void editRoom(String ip, String machineNo,
                                String password, Room room,
                                EditRoomCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editRoom(ip, machineNo, password, room, callBack);
    }


    /**
     * 进入添加设备状态
     * @param ip
     * @param machineNo
     * @param password
     * @param callBack
     */
    public static void toAddDeviceStatus(String ip, String machineNo,
                                         String password, ToAddDeviceStatusCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // toQuitAddDeviceStatus is the counterpart. Nothing here tracks whether the machine is in
        // add mode, so a quit without a prior enter is still forwarded.
        client.toAddDeviceStatus(ip, machineNo, password, callBack);
    }

    /**
     * 退出添加设备状态
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void toQuitAddDeviceStatus(String ip, String machineNo,
                                             String password, ToQuitAddDeviceStatusCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.toQuitAddDeviceStatus(ip, machineNo, password, callback);
    }
    /**
     * 编辑红外设备
     * @param ip
     * @param machineNo
     * @param password
     * @param remote
     * @param callback
     */
    public static void editInfrared(String ip, String machineNo, String password,
                                    Remote remote, EditInfraredCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editInfrared(ip, machineNo, password, remote, callback);
    }
    /**
     * 搜索所有红外设备
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void searchAllInfrared(String ip, String machineNo,
                                         String password, SearchInfraredCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The 0 here, versus the 1 in searchLearnedInfrared, is the only difference between the
        // two searches. Both report through SearchInfraredCallBack.
        client.searchInfrared(ip, machineNo, password, 0, callback);
    }
    /**
     * 搜索已经学习的红外设备
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void searchLearnedInfrared(String ip, String machineNo,
                                             String password, SearchInfraredCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The 1 here selects the learned search; searchAllInfrared passes 0 instead.
        client.searchInfrared(ip, machineNo, password, 1, callback);
    }

    /**
     * 搜索红外网关
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void searchInfraredGateway( String ip, String machineNo,
                                              String password, SearchInfraredGatewayCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchInfraredGateway(ip, machineNo, password, callback);
    }

    /**
     * 发送红外码数据
     * @param ip
     * @param machineNo
     * @param password
     * @param keyId
     * @param callback
     */
    public static void sendInfraredKey( String ip, String machineNo,
                                        String password, int keyId, SendKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The facade name sendInfraredKey maps to sendKey on the client. keyId is forwarded
        // unchecked.
        client.sendKey(ip, machineNo, password, keyId, callback);
    }

    /**
     * 让主机学习红外设备码数据
     * @param ip
     * @param machineNo
     * @param password
     * @param remoteId
     * @param keyType
     * @param callback
     */
    public static void learnInfraredKey( String ip, String machineNo,
                                         String password, int remoteId, int keyType,
                                         LearnKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // Unlike most calls, this builds a LearnKeyTask here instead of delegating to the client,
        // and only when the sdk is started. Otherwise callback is never called.
        if (client.isStarted()) {
            // 7800 is passed as a fixed value in this position, the same value ClearKeyTask
            // receives in clearLearnedKeyByRemoteID. Changing one without the other would make the
            // two tasks differ.
            LearnKeyTask.create(client, ip, 7800, machineNo, password, remoteId, keyType, callback).start();
        }
    }

    /**
     * 修改指定红外按键
     * @param ip
     * @param machineNo
     * @param password
     * @param key
     * @param callback
     */
    public static void editInfraredKey( String ip, String machineNo,
                                        String password, InfraredKey key, EditKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editKey(ip, machineNo, password, key, callback);
    }

    /**
     * 根据指定的红外遥控ID搜索它的所有码数据
     * @param ip
     * @param machineNo
     * @param password
     * @param remoteId
     * @param callback
     */
    public static void searchInfraredKeyByRemoteID( String ip, String machineNo,
                                                    String password, int remoteId,
                                                    SearchInfraredKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchInfraredKey(ip, machineNo, password, remoteId, callback);
    }

    /**
     * 清除主机中已学习的红外码数据
     * @param ip
     * @param machineNo
     * @param password
     * @param keyType
     * @param callback
     */
    public static void clearLearnedKeyByRemoteID( String ip, String machineNo,
                                                  String password, int keyType, ClearKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // When the sdk is not started, nothing is sent and callback is never called.
        if (client.isStarted()) {
            // No remote ID is taken as a parameter. keyType and a fixed 0 are what reach
            // ClearKeyTask, along with the same 7800 used by learnInfraredKey.
            new ClearKeyTask(client, ip, 7800, machineNo, password, keyType, 0, callback).start();
        }
    }

    /**
     * 搜索已经学习的码数据
     * @param ip
     * @param machineNo
     * @param password
     * @param callback
     */
    public static void searchLearnedKey( String ip, String machineNo,
                                         String password, SearchLearnedKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchLearnedKey(ip, machineNo, password, callback);
    }

    /**
     * 创建情景面板按键联动
     * @param ip
     * @param password
     * @param sceneId
     * @param sceneLinkageList
     * @param callBack
     */
    public static void setSceneLinkage(String ip, String password,
                                       int sceneId,
                                       List<SceneLinkage> sceneLinkageList,
                                       SetSceneLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // This takes no machineNo, unlike searchSceneLinkage. The list is passed as given, so
        // null or empty lists are left to the client.
        client.setSceneLinkage(ip, password, sceneId, sceneLinkageList, callBack);
    }

    /**
     * 查询情景面板按键联动
     * @param ip
     * @param machineNo
     * @param password
     * @param sceneId
     * @param callBack
     */
    public static void searchSceneLinkage(String ip, String machineNo,
                                          String password, int sceneId,
                                          SearchSceneLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // Unlike setSceneLinkage, this query does take a machineNo, so the set and search calls
        // are not symmetric.
        client.searchSceneLinkage(ip, machineNo, password, sceneId, callBack);
    }

}
