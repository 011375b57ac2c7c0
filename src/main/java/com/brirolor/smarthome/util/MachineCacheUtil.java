/*
 * Keeps per-account lists of gateway Equipment in shared preferences as JSON, and finds gateways
 * on the local network by device number. Every change reads a whole list, edits it in memory and
 * writes it back, matching entries by device number. A LAN search starts the area network client
 * when needed and waits for the SDK's result. It then puts the found IP on the cached Equipment,
 * or on a new one, and can write that entry back into the gateway list. Results and errors reach
 * GetAreaMachineCallBack, errors as text.
 */
package com.brirolor.smarthome.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主机的本地缓存（按账号保存）：服务器的网关列表、只存在本地的老主机、上次选择的主机，
 * 以及在局域网里按机身码查找主机的 IP
 */
public class MachineCacheUtil {

    /**
     * Suffixes added after the current account to form each preference key.
     */
    private static final String KEY_GATEWAYS = "_smarthome_gateways";
    private static final String KEY_ADDED_MACHINES = "_smarthome_added_machines";
    private static final String KEY_LAST_SELECT = "_smarthome_last_select_machine";

    /**
     * 局域网搜索主机的默认等待时间（毫秒）
     */
    private static final long DEFAULT_SEARCH_TIME = 3000L;

    /**
     * Shared Gson instance used both to read and to write the lists.
     */
    private static final Gson GSON = new Gson();

    private static String key(String name) {
        // Prefixes the current session account, so each account reads and writes its own lists and
        // last selection.
        return SessionCache.get().getAccount() + name;
    }

    private static List<Equipment> readList(String name) {
        String json = SPUtils.get().getString(key(name));
        // No saved value gives a fresh empty list, so callers can add to it without null checks.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<Equipment> list = GSON.fromJson(json, new TypeToken<List<Equipment>>() {
        }.getType());
        // Gson returns null for the JSON text null; that case also becomes an empty list.
        return list == null ? new ArrayList<Equipment>() : list;
    }

    private static void saveList(String name, List<Equipment> list) {
        SPUtils.get().putString(key(name), GSON.toJson(list));
    }

    /**
     * Linear scan for the first entry with this device number; TextUtils.equals treats two nulls
     * as equal. Returns -1 when there is no match.
     */
    private static int indexOf(List<Equipment> list, String num) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getDevice_num(), num)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 本地添加的老主机
     */
    public static List<Equipment> getAddedMachine() {
        return readList(KEY_ADDED_MACHINES);
    }

    /**
     * 保存本地添加的老主机，机身码相同时替换
     */
    public static void saveAddedMachine(Equipment equipment) {
        List<Equipment> list = readList(KEY_ADDED_MACHINES);
        int index = indexOf(list, equipment.getDevice_num());
        if (index >= 0) {
            list.set(index, equipment);
        } else {
            list.add(equipment);
        }
        saveList(KEY_ADDED_MACHINES, list);
    }

    /**
     * Writes back only when an entry was removed; an unknown number leaves storage untouched.
     */
    public static void deleteAddedMachine(String num) {
        List<Equipment> list = readList(KEY_ADDED_MACHINES);
        int index = indexOf(list, num);
        if (index >= 0) {
            list.remove(index);
            saveList(KEY_ADDED_MACHINES, list);
        }
    }

    /**
     * 缓存最新的网关列表（已知的局域网 IP 保留下来）
     */
    public static void cacheGateways(List<Equipment> gateways) {
        // The previous list supplies LAN IPs that the server's list lacks.
        List<Equipment> old = readList(KEY_GATEWAYS);
        List<Equipment> list = new ArrayList<>();
        // A null list stores an empty list and so erases the cached gateways.
        if (gateways != null) {
            for (Equipment equipment : gateways) {
                int index = indexOf(old, equipment.getDevice_num());
                // Keeps the server's IP when it has one; otherwise copies the cached IP for the
                // same device. Gateways missing from the new list are dropped.
                if (TextUtils.isEmpty(equipment.getAreaIP()) && index >= 0) {
                    // Sets the IP on the caller's own Equipment objects, not on copies.
                    equipment.setAreaIP(old.get(index).getAreaIP());
                }
                list.add(equipment);
            }
        }
        saveList(KEY_GATEWAYS, list);
    }

    /**
     * 更新缓存中的一个网关（本地添加的老主机也一起更新）
     */
    public static void cacheGateway(Equipment equipment) {
        List<Equipment> list = readList(KEY_GATEWAYS);
        // Replaces the gateway with the same number, or appends it when there is none.
        int index = indexOf(list, equipment.getDevice_num());
        if (index >= 0) {
            list.set(index, equipment);
        } else {
            list.add(equipment);
        }
        saveList(KEY_GATEWAYS, list);
        // The device is updated in the added list only if it is already there; it is never added
        // to that list from here.
        List<Equipment> added = readList(KEY_ADDED_MACHINES);
        int addedIndex = indexOf(added, equipment.getDevice_num());
        if (addedIndex >= 0) {
            added.set(addedIndex, equipment);
            saveList(KEY_ADDED_MACHINES, added);
        }
    }

    /**
     * 修改缓存中这个机身码的控制密码
     */
    public static void cachePassWord(String num, String password) {
        // Sets the password in both lists wherever the number appears, and saves a list only when
        // it held that number.
        for (String name : new String[]{KEY_GATEWAYS, KEY_ADDED_MACHINES}) {
            List<Equipment> list = readList(name);
            int index = indexOf(list, num);
            if (index >= 0) {
                list.get(index).setDevice_pwd(password);
                saveList(name, list);
            }
        }
    }

    public static String getLastSelectMachine() {
        return SPUtils.get().getString(key(KEY_LAST_SELECT));
    }

    /**
     * Stored per account, like the lists.
     */
    public static void cacheLastSelectMachine(String number) {
        SPUtils.get().putString(key(KEY_LAST_SELECT), number);
    }

    /**
     * 在局域网里查找主机（需要连着 WiFi）
     *
     * @param isCache 找到后是否把 IP 记到缓存的网关里
     */
    public static void getAreaGatewayByNum(Context context, String num, boolean isCache, GetAreaMachineCallBack callBack) {
        // Fails at once without WiFi, before any network search starts.
        if (!NetWorkUtil.isConnectWifi(context)) {
            callBack.onFail("未连接WiFi");
            return;
        }
        // Waits the 3000 ms default.
        searchAreaNetMachineByNum(num, DEFAULT_SEARCH_TIME, isCache, callBack);
    }

    /**
     * 在局域网里搜索 timeOut 毫秒，找到这个机身码的主机后回调带 IP 的 Equipment
     * （缓存里有这台主机时带上缓存的名称、密码、类型）
     *
     * @param isCache 找到后是否把 IP 记到缓存的网关里
     */
    public static void searchAreaNetMachineByNum(final String num, long timeOut, final boolean isCache, final GetAreaMachineCallBack callBack) {
        // Starts the LAN client on first use; if its socket cannot open, the callback gets a
        // failure and no search runs.
        if (!AreaNetClient.checkStart()) {
            try {
                AreaNetClient.start();
            } catch (SocketException e) {
                callBack.onFail("局域网通讯启动失败");
                return;
            }
        }
        // Results arrive through the SDK callback after the wait; the first machine whose number
        // matches is the one used.
        AreaNetClient.searchMachine(timeOut, new SearchMachineCallBack() {
            @Override
            public void onSuccess(List<Machine> machines) {
                if (machines != null) {
                    for (Machine machine : machines) {
                        if (TextUtils.equals(machine.getNum(), num)) {
                            callBack.onSuccess(foundMachine(machine, isCache));
                            return;
                        }
                    }
                }
                // Reached when the result list is null, empty or holds no match.
                callBack.onFail("局域网内没有搜索到该主机");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Turns the SDK error code into text; e.g. -1 becomes the timeout message.
                callBack.onFail(SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }

    /**
     * Looks first for a cached gateway entry, then for a locally added entry, and otherwise builds
     * a new Equipment from the machine's number and name, so a cached name, password and type are
     * kept. The found IP is always set.
     */
    private static Equipment foundMachine(Machine machine, boolean isCache) {
        List<Equipment> gateways = readList(KEY_GATEWAYS);
        int index = indexOf(gateways, machine.getNum());
        Equipment equipment;
        if (index >= 0) {
            equipment = gateways.get(index);
        } else {
            List<Equipment> added = readList(KEY_ADDED_MACHINES);
            int addedIndex = indexOf(added, machine.getNum());
            if (addedIndex >= 0) {
                equipment = added.get(addedIndex);
            } else {
                equipment = new Equipment();
                equipment.setDevice_num(machine.getNum());
                equipment.setDevice_name(machine.getName());
            }
        }
        equipment.setAreaIP(machine.getIp());
        // readList builds new objects on each call, so without isCache the IP exists only on the
        // returned object. cacheGateway also adds a gateway entry for a device that was only in
        // the added list, or in neither list.
        if (isCache) {
            cacheGateway(equipment);
        }
        return equipment;
    }

    /**
     * Receives either the found Equipment or a failure message.
     */
    public interface GetAreaMachineCallBack {

        void onSuccess(Equipment equipment);

        void onFail(String msg);
    }
}
