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
     * @param username
     * @param password
     * @param serialNumber
     * @param machineName
     * @param callback
     */
    public static void editMachineName(String username, String password,
                                       String serialNumber, String machineName,
                                       EditMachineNameCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // Like most methods in this class, no argument is checked here. Null or empty strings go
        // straight to the client.
        client.editMachineName(username, password, serialNumber, machineName, callback);
    }

    /**
     * 向主机发送配置使主机连接上可用的Wifi
     * @param username
     * @param password
     * @param serialNumber
     * @param wifiName
     * @param encryption 安全模式
     * @param callback
     */
    public static void machineConfig(String username, String password,
                                     String serialNumber, String wifiName,
                                     int encryption,
                                     MachineConfigCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.machineConfig(username, password, serialNumber, wifiName,
                encryption, callback);
    }
    /**
     * 校验密码
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void checkPassword(String username, String password,
                                     String serialNumber, CheckPasswordCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.checkPassword(username, password, serialNumber, callback);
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
     * @param username
     * @param password
     * @param serialNumber
     * @param device
     * @param callBack
     */
    public static void deleteDevice(String username, String password,
                                    String serialNumber, Device device, DeleteDeviceCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteDevice(username, password, serialNumber, device, callBack);
    }
    /**
     * 搜索设备
     * @param username
     * @param password
     * @param serialNumber
     * @param callBack
     */
    public static void searchDevice(String username, String password,
                                    String serialNumber, SearchDeviceListCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDeviceList(username, password, serialNumber, callBack);
    }

    /**
     * 搜索设备及房间列表
     * @param username
     * @param password
     * @param serialNumber
     * @param callBack
     */
    public static void searchDeviceAndRoom(String username, String password,
                                           String serialNumber, SearchDeviceAndRoomListCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDeviceAndRoomList(username, password, serialNumber, callBack);
    }

    /**
     * 根据设备type-num获取状态
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param num
     * @param callBack
     */
    public static void searchSingleDeviceStatus(String username, String password,
                                                String serialNumber, int type, int num,
                                                SearchSingleDeviceStatusCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // type and num together address one device. controlDevice takes the same pair.
        client.searchSingleDeviceStatus(username, password, serialNumber, type, num, callBack);
    }
    /**
     * 控制设备
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param num
     * @param opcode
     * @param callBack
     */
    public static void controlDevice(String username, String password,
                                     String serialNumber, int type, int num, int opcode,
                                     ControlDeviceCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // opcode is forwarded as any int, and no range check is made here.
        client.controlDevice(username, password, serialNumber, type, num, opcode, callBack);
    }

    /**
     * 编辑设备
     * @param username
     * @param password
     * @param serialNumber
     * @param device
     * @param callBack
     */
    public static void editDevice(String username, String password,
                                  String serialNumber, Device device, EditDeviceCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editDevice(username, password, serialNumber, device, callBack);
    }

    /**
     * 获取主机版本
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void getVersion(String username, String password,
                                  String serialNumber, GetVersionCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.getVersion(username, password, serialNumber, callback);
    }

    /**
     * 升级主机版本
     * @param username
     * @param file
     * @param callback
     */
    public static void updateVersion(String username, File file,
                                     UpdateVersionCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // Only username and file are passed. No password or serialNumber reaches the update call.
        client.updateVersion(username, file, callback);
    }

    /**
     * 配置空气中央服务器地址
     * @param username
     * @param password
     * @param serialNumber
     * @param centerAddress
     * @param count
     * @param groupAddress
     * @param callback
     */
    public static void setCenterAirAddress(String username, String password,
                                           String serialNumber, int centerAddress,
                                           short count, short groupAddress,
                                           SetCenterAirAddressCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // count and groupAddress are shorts here, while setCenterAirCount takes ints. Callers
        // holding int values must cast, and a value above 32767 wraps; for example, 40000 becomes
        // -25536.
        client.setCenterAirAddress(username, password, serialNumber, centerAddress, count, groupAddress, callback);
    }
    /**
     * 设置空气中央空调的台数
     * @param username
     * @param password
     * @param serialNumber
     * @param group
     * @param count
     * @param callback
     */
    public static void setCenterAirCount(String username, String password,
                                         String serialNumber, int group, int count,
                                         SetCenterAirCountCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // group and count are ints here and are forwarded without range checks.
        client.setCenterAirCount(username, password, serialNumber, group, count, callback);
    }

    /**
     * 编辑安防设备
     * @param username
     * @param password
     * @param serialNumber
     * @param alarmDevice
     * @param callBack
     */
    public static void editAlarmDevice(String username, String password,
                                        String serialNumber, AlarmDevice alarmDevice,
                                       EditAlarmDeviceCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editAlarmDevice(username, password, serialNumber, alarmDevice, callBack);
    }

    /**
     * 搜索安防设备
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void searchAlarmDevice(String username, String password,
                                         String serialNumber, SearchAlarmDeviceCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchAlarmDevice(username, password, serialNumber, callback);
    }

    /**
     * 添加指定type设备的密码
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param passwordInfo
     * @param callBack
     */
    public static void addDoorLockPassword(String username, String password,
                                           String serialNumber, int type,
                                           DoorLockPassword passwordInfo,
                                           AddDoorLockKeyCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The password-adding entry point forwards to addDoorLockKey on the client, so the facade
        // name and the client name differ.
        client.addDoorLockKey(username, password, serialNumber, type, passwordInfo, callBack);
    }

    /**
     * 删除指定type设备的某个密码
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param keyId
     * @param callBack
     */
    public static void deleteDoorLockPassword(String username, String password,
                                              String serialNumber, int type,
                                              int keyId,
                                              DeleteDoorLockPasswordCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // keyId is forwarded as given. The type selects which device's password list it applies
        // to.
        client.deleteDoorLockPassword(username, password, serialNumber, type, keyId, callBack);
    }

    /**
     * 编辑指定type设备的某个密码
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param keyId
     * @param pwd
     * @param callBack
     */
    public static void editDoorLockKey(String username, String password,
                                       String serialNumber, int type,
                                       int keyId, String pwd,
                                       EditDoorLockKeyCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editDoorLockKey(username, password, serialNumber, type, keyId, pwd, callBack);
    }

    /**
     * 查询指定type设备的所有密码
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param callBack
     */
    public static void searchDoorLockPasswords(String username, String password,
                                               String serialNumber, int type,
                                               SearchDoorLockPasswordsCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDoorLockPasswords(username, password, serialNumber, type, callBack);
    }

    /**
     * 查询指定type设备的所有指纹
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param callBack
     */
    public static void searchDoorLockKeys(String username, String password,
                                          String serialNumber, int type,
                                          SearchDoorLockKeysCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDoorLockKeys(username, password, serialNumber, type, callBack);
    }

    /**
     * 设置指定type设备的报警联动
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param isPassWordAlarmLinkageOn 密码
     * @param isFingerAlarmLinkageOn 指纹
     * @param isICAlarmLinkageOn IC卡
     * @param isKeyAlarmLinkageOn 钥匙
     * @param callBack
     */
    public static void setDoorLockAlarmLinkage(String username, String password,
                                               String serialNumber, int type,
                                               boolean isPassWordAlarmLinkageOn, boolean isFingerAlarmLinkageOn,
                                               boolean isICAlarmLinkageOn, boolean isKeyAlarmLinkageOn,
                                               DoorLockAlarmLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The four flags go through in this order: password, fingerprint, IC card, key. Swapping
        // arguments would silently switch the wrong linkage.
        client.doorLockAlarmLinkage(username, password, serialNumber, type,
                isPassWordAlarmLinkageOn, isFingerAlarmLinkageOn, isICAlarmLinkageOn, isKeyAlarmLinkageOn,
                callBack);
    }

    /**
     * 设置指定type设备的开关门联动
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param isOn
     * @param remoteType
     * @param callBack
     */
    public static void setDoorLockOpenLinkage(String username, String password,
                                              String serialNumber, int type,
                                              boolean isOn, int remoteType,
                                              DoorLockOpenLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // remoteType is forwarded unchecked alongside the on/off flag.
        client.doorLockOpenLinkage(username, password, serialNumber, type, isOn, remoteType, callBack);
    }

    /**
     * 添加环境联动
     * @param username
     * @param password
     * @param serialNumber
     * @param linkage
     * @param callBack
     */
    public static void addEnvironmentLinkage(String username, String password,
                                             String serialNumber, EnvironmentLinkage linkage,
                                             AddEnvironmentLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addEnvironmentLinkage(username, password, serialNumber, linkage, callBack);
    }

    /**
     * 搜索环境联动
     * @param username
     * @param password
     * @param serialNumber
     * @param callBack
     */
    public static void searchEnvironmentLinkage(String username, String password,
                                                String serialNumber,
                                                SearchEnvironmentLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchEnvironmentLinkage(username, password, serialNumber, callBack);
    }

    /**
     * 编辑环境联动
     * @param username
     * @param password
     * @param serialNumber
     * @param linkage
     * @param callBack
     */
    public static void editEnvironmentLinkage(String username, String password,
                                              String serialNumber, EnvironmentLinkage linkage,
                                              EditEnvironmentLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editEnvironmentLinkage(username, password, serialNumber, linkage, callBack);
    }

    /**
     * 删除环境联动
     * @param username
     * @param password
     * @param serialNumber
     * @param eudemonId
     * @param callBack
     */
    public static void deleteEnvironmentLinkage(String username, String password,
                                                String serialNumber, int eudemonId,
                                                DeleteEnvironmentLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // eudemonId is the only identifier passed, and it is forwarded as given.
        client.deleteEnvironmentLinkage(username, password, serialNumber,eudemonId, callBack);
    }

    /**
     * 添加联动
     * @param username
     * @param password
     * @param serialNumber
     * @param linkage
     * @param callBack
     */
    public static void addDeviceLinkage(String username, String password,
                                        String serialNumber, DeviceLinkage linkage,
                                        AddDeviceLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addDeviceLinkage(username, password, serialNumber, linkage, callBack);
    }
    /**
     * 编辑联动
     * @param username
     * @param password
     * @param serialNumber
     * @param linkage
     * @param callBack
     */
    public static void editDeviceLinkage(String username, String password,
                                         String serialNumber, DeviceLinkage linkage,
                                         EditDeviceLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editDeviceLinkage(username, password, serialNumber, linkage, callBack);
    }

    /**
     * 删除联动
     * @param username
     * @param password
     * @param serialNumber
     * @param linkageid
     * @param callBack
     */
    public static void deleteDeviceLinkage(String username, String password,
                                           String serialNumber, int linkageid,
                                           DeleteDeviceLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteDeviceLinkage(username, password, serialNumber, linkageid, callBack);
    }
    /**
     * 查询联动
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void searchDeviceLinkage(String username, String password,
                                           String serialNumber, SearchDeviceLinkageCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchDeviceLinkage(username, password, serialNumber, callback);
    }

    /**
     * 添加主机定时任务
     * @param username
     * @param password
     * @param serialNumber
     * @param task
     * @param callBack
     */
    public static void addTimedTask(String username, String password,
                                    String serialNumber, TimedTask task,
                                    AddTimedTaskCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addTimedTask(username, password, serialNumber, task, callBack);
    }

    /**
     * 搜索主机中的定时任务
     * @param username
     * @param password
     * @param serialNumber
     * @param callBack
     */
    public static void searchTimedTask(String username, String password,
                                       String serialNumber, SearchTimedTaskCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchTimedTask(username, password, serialNumber, callBack);
    }

    /**
     * 编辑主机中的定时任务
     * @param username
     * @param password
     * @param serialNumber
     * @param task
     * @param callBack
     */
    public static void editTimedTask(String username, String password,
                                     String serialNumber, TimedTask task,
                                     EditTimedTaskCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editTimedTask(username, password, serialNumber, task, callBack);
    }

    /**
     * 删除主机中的定时任务
     * @param username
     * @param password
     * @param serialNumber
     * @param taskId
     * @param callBack
     */
    public static void deleteTimedTask(String username, String password,
                                       String serialNumber, int taskId,
                                       DeleteTimedTaskCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteTimedTask(username, password, serialNumber, taskId, callBack);
    }

    /**
     * 更改主机中的情景面板
     * @param username
     * @param password
     * @param serialNumber
     * @param sceneId
     * @param count
     * @param callBack
     */
    public static void editScenePanel(String username, String password,
                                      String serialNumber, int sceneId, int count,
                                      EditScenePanelCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editScenePanel(username, password, serialNumber, sceneId, count, callBack);
    }

    /**
     * 双控操作
     * @param username
     * @param password
     * @param serialNumber
     * @param type
     * @param opcode {@link com.brirolor.areasdk.OperationCode#DoubleSet_ON LIFT_RIGHT_ON}{@link com.brirolor.areasdk.OperationCode#DoubleSet_OFF LIFT_RIGHT_OFF}
     *               {@link com.brirolor.areasdk.OperationCode#DoubleSet_LEFT_ON LIFT_ON}    {@link com.brirolor.areasdk.OperationCode#DoubleSet_LEFT_OFF LIFT_OFF}
     *               {@link com.brirolor.areasdk.OperationCode#DoubleSet_RIGHT_ON RIGHT_ON}   {@link com.brirolor.areasdk.OperationCode#DoubleSet_RIGHT_OFF RIGHT_OFF}
     * @param callBack
     */
    public static void doubleSet(String username, String password, String serialNumber,
                                 int type, int opcode, DoubleSetCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // opcode is expected to be one of the DoubleSet_* codes listed above, but any int is
        // forwarded without a check.
        client.doubleSet(username, password, serialNumber, type, opcode, callBack);
    }

    /**
     * 添加情景
     * @param username
     * @param password
     * @param serialNumber
     * @param scene
     * @param callBack
     */
    public static void addScene(String username, String password,
                                String serialNumber, Scene scene, AddSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addScene(username, password, serialNumber, scene, callBack);
    }
    /**
     * 删除情景
     * @param username
     * @param password
     * @param serialNumber
     * @param sceneId
     * @param callBack
     */
    public static void deleteScene(String username, String password,
                                   String serialNumber, int sceneId,
                                   DeleteSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteScene(username, password, serialNumber, sceneId, callBack);
    }
    /**
     * 编辑情景
     * @param username
     * @param password
     * @param serialNumber
     * @param scene
     * @param callBack
     */
    public static void editScene(String username, String password,
                                 String serialNumber, Scene scene,
                                 EditSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editScene(username, password, serialNumber, scene, callBack);
    }

    /**
     * 执行情景
     * @param username
     * @param password
     * @param sceneId
     * @param callBack
     */
    public static void controlScene(String username, String password,
                                    int sceneId, ControlSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The request carries only username, password and sceneId. Unlike the other scene calls,
        // this method takes no serialNumber.
        client.controlScene(username, password, sceneId, callBack);
    }

    /**
     * 搜索情景
     * @param username
     * @param password
     * @param serialNumber
     * @param callBack
     */
    public static void searchScene(String username, String password,
                                   String serialNumber, SearchSceneCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchScene(username, password, serialNumber, callBack);
    }

    /**
     * 搜索主机中的房间
     * @param username
     * @param password
     * @param serialNumber
     * @param callBack
     */
    public static void searchRoom(String username, String password,
                                  String serialNumber, SearchRoomCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchRoom(username, password, serialNumber, callBack);
    }

    /**
     * 向主机中添加一个房间
     * @param username
     * @param password
     * @param serialNumber
     * @param room
     * @param callBack
     */
    public static void addRoom(String username, String password,
                               String serialNumber, Room room, AddRoomCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.addRoom(username, password, serialNumber, room, callBack);
    }

    /**
     * 删除主机中的一个房间
     * @param username
     * @param password
     * @param serialNumber
     * @param roomId
     * @param callBack
     */
    public static void deleteRoom(String username, String password,
                                  String serialNumber, int roomId,
                                  DeleteRoomCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.deleteRoom(username, password, serialNumber, roomId, callBack);
    }

    /**
     * 修改房间
     * @param username
     * @param password
     * @param serialNumber
     * @param room
     * @param callBack
     */
    public static void editRoom(String username, String password,
                                String serialNumber, Room room,
                                EditRoomCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editRoom(username, password, serialNumber, room, callBack);
    }


    /**
     * 进入添加设备状态
     * @param username
     * @param password
     * @param serialNumber
     * @param callBack
     */
    public static void toAddDeviceStatus(String username, String password,
                                         String serialNumber, ToAddDeviceStatusCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // toQuitAddDeviceStatus is the counterpart. Nothing here tracks whether the machine is in
        // add mode, so a quit without a prior enter is still forwarded.
        client.toAddDeviceStatus(username, password, serialNumber, callBack);
    }

    /**
     * 退出添加设备状态
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void toQuitAddDeviceStatus(String username, String password,
                                             String serialNumber, ToQuitAddDeviceStatusCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.toQuitAddDeviceStatus(username, password, serialNumber, callback);
    }
    /**
     * 编辑红外设备
     * @param username
     * @param password
     * @param serialNumber
     * @param remote
     * @param callback
     */
    public static void editInfrared(String username, String password, String serialNumber,
                                    Remote remote, EditInfraredCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editInfrared(username, password, serialNumber, remote, callback);
    }
    /**
     * 搜索所有红外设备
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void searchAllInfrared(String username, String password,
                                         String serialNumber, SearchInfraredCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The 0 here, versus the 1 in searchLearnedInfrared, is the only difference between the
        // two searches. Both report through SearchInfraredCallBack.
        client.searchInfrared(username, password, serialNumber, 0, callback);
    }
    /**
     * 搜索已经学习的红外设备
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void searchLearnedInfrared(String username, String password,
                                             String serialNumber, SearchInfraredCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The 1 here selects the learned search; searchAllInfrared passes 0 instead.
        client.searchInfrared(username, password, serialNumber, 1, callback);
    }

    /**
     * 搜索红外网关
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void searchInfraredGateway( String username, String password,
                                              String serialNumber, SearchInfraredGatewayCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchInfraredGateway(username, password, serialNumber, callback);
    }

    /**
     * 发送红外码数据
     * @param username
     * @param password
     * @param serialNumber
     * @param keyId
     * @param callback
     */
    public static void sendInfraredKey( String username, String password,
                                        String serialNumber, int keyId, SendKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // The facade name sendInfraredKey maps to sendKey on the client. keyId is forwarded
        // unchecked.
        client.sendKey(username, password, serialNumber, keyId, callback);
    }

    /**
     * 让主机学习红外设备码数据
     * @param username
     * @param password
     * @param serialNumber
     * @param remoteId
     * @param keyType
     * @param callback
     */
    public static void learnInfraredKey( String username, String password,
                                         String serialNumber, int remoteId, int keyType,
                                         LearnKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // Unlike most calls, this builds a LearnKeyTask here instead of delegating to the client,
        // and only when the sdk is started. Otherwise callback is never called.
        if (client.isStarted()) {
            // 7800 is passed as a fixed value in this position, the same value ClearKeyTask
            // receives in clearLearnedKeyByRemoteID. Changing one without the other would make the
            // two tasks differ.
            LearnKeyTask.create(client, username, 7800, password, serialNumber, remoteId, keyType, callback).start();
        }
    }

    /**
     * 修改指定红外按键
     * @param username
     * @param password
     * @param serialNumber
     * @param key
     * @param callback
     */
    public static void editInfraredKey( String username, String password,
                                        String serialNumber, InfraredKey key, EditKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.editKey(username, password, serialNumber, key, callback);
    }

    /**
     * 根据指定的红外遥控ID搜索它的所有码数据
     * @param username
     * @param password
     * @param serialNumber
     * @param remoteId
     * @param callback
     */
    public static void searchInfraredKeyByRemoteID( String username, String password,
                                                    String serialNumber, int remoteId,
                                                    SearchInfraredKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchInfraredKey(username, password, serialNumber, remoteId, callback);
    }

    /**
     * 清除主机中已学习的红外码数据
     * @param username
     * @param password
     * @param serialNumber
     * @param keyType
     * @param callback
     */
    public static void clearLearnedKeyByRemoteID( String username, String password,
                                                  String serialNumber, int keyType, ClearKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // When the sdk is not started, nothing is sent and callback is never called.
        if (client.isStarted()) {
            // No remote ID is taken as a parameter. keyType and a fixed 0 are what reach
            // ClearKeyTask, along with the same 7800 used by learnInfraredKey.
            new ClearKeyTask(client, username, 7800, password, serialNumber, keyType, 0, callback).start();
        }
    }

    /**
     * 搜索已经学习的码数据
     * @param username
     * @param password
     * @param serialNumber
     * @param callback
     */
    public static void searchLearnedKey( String username, String password,
                                         String serialNumber, SearchLearnedKeyCallBack callback) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        client.searchLearnedKey(username, password, serialNumber, callback);
    }

    /**
     * 创建情景面板按键联动
     * @param userName
     * @param password
     * @param sceneId
     * @param sceneLinkageList
     * @param callBack
     */
    public static void setSceneLinkage(String userName, String password,
                                       int sceneId,
                                       List<SceneLinkage> sceneLinkageList,
                                       SetSceneLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // This takes no serialNumber, unlike searchSceneLinkage. The list is passed as given, so
        // null or empty lists are left to the client.
        client.setSceneLinkage(userName, password, sceneId, sceneLinkageList, callBack);
    }

    /**
     * 查询情景面板按键联动
     * @param userName
     * @param password
     * @param serialNumber
     * @param sceneId
     * @param callBack
     */
    public static void searchSceneLinkage(String userName, String password,
                                          String serialNumber, int sceneId,
                                          SearchSceneLinkageCallBack callBack) {
        AreaNetClient2 client = AreaNetClient2.getInstance();
        // Unlike setSceneLinkage, this query does take a serialNumber, so the set and search calls
        // are not symmetric.
        client.searchSceneLinkage(userName, password, serialNumber, sceneId, callBack);
    }

}
