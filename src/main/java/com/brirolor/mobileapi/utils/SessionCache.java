/*
 * Keeps the app's login session in one SharedPreferences file so it survives restarts. This covers
 * the account and password, the resident's House, the current room, lists of houses, doors,
 * communities and cat eyes, service hosts, tokens and assorted flags. Objects are stored as Gson
 * JSON strings and parsed again on each read, so every getter returns a fresh object, and callers
 * must write changes back through a setter. Some keys are scoped to an account by prefixing its
 * name; the rest are shared, and logout clears many of the shared ones but none of the scoped
 * ones. init(Context) must run before get() or any accessor, since every read and write goes
 * through the static preferences field it fills.
 */
package com.brirolor.mobileapi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.mobileapi.pub.MyHouseEntity;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.OpenDoorType;
import com.brirolor.smartentryapi.entity.SecurityLoginBean;

import java.util.List;

/**
 * 会话（登录）缓存类
 */
public class SessionCache {
    private static final String TAG = "SessionCache";
    /**
     * Single instance created by init; the preferences and Gson fields below are static and shared
     * by it and the static accessors.
     */
    private static SessionCache mSessionCache;
    private static SharedPreferences mPreferences;
    private static Gson mGson;

    /**
     * Suffixes like this are appended to an account name, so account "u1" gives key "u1_seUrl".
     * The smart-entry and cloud-parking suffixes are also used alone as shared boolean keys that
     * record whether a non-empty URL was last set.
     */
    private static final String KEY_SMART_ENTRY_URL = "_seUrl";
    private static final String KEY_CLOUD_PARKING_URL = "_cpUrl";
    private static final String KEY_TOKEN = "_token";
    private static final String KEY_PRI_URL = "_priUrl";
    private static final String KEY_HOUSE = "house";
    private static final String KEY_ACCOUNT = "ac";
    private static final String KEY_PWD = "pw";
    private static final String KEY_ROOM = "room";
    private static final String KEY_MYHOUSES = "myhouses";
    private static final String KEY_DOORS_U9 = "u9_doors";
    private static final String KEY_DOORS_5K = "5k_doors";
    private static final String KEY_DOORS_2k3k = "2k3k_doors";
    private static final String KEY_DOORS_All = "all_doors";
    private static final String KEY_COMMUNITIES = "communities";
    private static final String KEY_CAT_EYE_LIST = "catEyeList";
    private static final String KEY_OPEN_DOOR_QRCODE = "type_open_door_qrcode";
    private static final String KEY_OPEN_DOOR_RANDOM_PWD = "type_open_door_random_pwd";

    private static final String KEY_SECURITY = "security";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    /**
     * 住户账号登陆类型
     */
    public static final int ACCOUNT_TYPE_HOUSE = 0;
    /**
     * 安保账号登陆类型
     */
    public static final int ACCOUNT_TYPE_SECURITY = 1;
    private static final String IS5K_USER = "is5Kuser";
    /**
     * Held only in memory, not in the preferences, so it returns to false whenever the process
     * restarts.
     */
    private static boolean isAutoLock = false;

    /**
     * 键 - 是否保持后台运行
     */
    private static final String KEY_KEEP_BACKGROUND_RUN = "keep_background_run";

    private static final String KEY_LAST_LOCATION_LATITUDE = "last_location_latitude";
    private static final String KEY_LAST_LOCATION_LONGITUTE = "last_location_longitute";

    /**
     * 是否允许前台启动的悬浮窗口存在
     */
    private static final String KEY_DIALOG_SCREEN_SHOW_ALLOW = "dialog_screen_show_allow";

    /**
     * Creates the instance only once, and later calls keep it. initSP likewise opens the file only
     * on its first call, so the first Context passed is the one whose preferences are used.
     */
    public static void init(Context context) {
        if (mSessionCache == null) {
            mSessionCache = new SessionCache();
            Log.d(TAG, "init: SessionCache context" + context.hashCode());
            Log.d(TAG, "init: SessionCache " + mSessionCache.hashCode());
        }
        initSP(context, "tc_sdk");
    }

    public static SessionCache get() {
        // Throws NullPointerException if init has not run, because this log line reads the
        // instance's hash code.
        Log.i(TAG, "get: " + mSessionCache.hashCode());
        return mSessionCache;
    }

    // 获取 Token
    public String getToken() {
        // The token is stored per account under account + "_token" by the login methods, so it
        // follows whichever account getAccount currently reports.
        Log.i(TAG, "getToken: " + getAccount());
        return getString(getAccount() + KEY_TOKEN);
    }

    // ------------------- 获取 Pri 地址 ---------------------

    /*
     * 获取（指定账号的）私有服务Host
     * 获取（当前账号的）私有服务Host
     */

    public String getPriUrl() {
        return getPriUrl(getAccount());
    }

    // 为当前账号保存 私有服务Host
    public void setPriUrl(String priUrl) {
        setPriUrl(getAccount(), priUrl);
    }

    public String getPriUrl(String account) {
        // An empty account reads the bare "_priUrl" key.
        return getString(account + KEY_PRI_URL);
    }

    /**
     * 为指定 账号 保存 私有服务Host
     */
    public void setPriUrl(String account, String priUrl) {
        saveString(account + KEY_PRI_URL, priUrl);
    }

    // ----------------- SmartEntry 相关 -------------------

    public String getSmartEntryUrl(String account) {
        // With no account there is no scoped key to read, so an empty string is returned.
        if (TextUtils.isEmpty(account)) return "";
        return getString(account + KEY_SMART_ENTRY_URL);
    }

    public void setSmartEntryUrl(String account, String seUrl) {
        // The shared flag is written before the account check, so hasSmartEntry reflects this call
        // even when no account is known and the URL itself is not saved.
        saveBoolean(KEY_SMART_ENTRY_URL, !TextUtils.isEmpty(seUrl));
        if (!TextUtils.isEmpty(account)) saveString(account + KEY_SMART_ENTRY_URL, seUrl);
    }

    public String getSmartEntryUrl() {
        return getSmartEntryUrl(getAccount());
    }

    public void setSmartEntryUrl(String seUrl) {
        setSmartEntryUrl(getAccount(), seUrl);
    }

    // 判断是否有智慧入口（当前账号）
    public boolean hasSmartEntry() {
        // Reads the shared flag, not the account-scoped URL, so it reflects the most recent
        // setSmartEntryUrl call for any account.
        return getBoolean(KEY_SMART_ENTRY_URL);
    }

    public String getCloudParkingUrl() {
        String account = getAccount();
        if (TextUtils.isEmpty(account)) return "";
        return getString(account + KEY_CLOUD_PARKING_URL);
    }

    public void setCloudParkingUrl(String cpUrl) {
        // As with smart entry, the shared flag is saved first, and hasCloudParking reads only that
        // flag.
        saveBoolean(KEY_CLOUD_PARKING_URL, !TextUtils.isEmpty(cpUrl));
        String account = getAccount();
        if (!TextUtils.isEmpty(account)) saveString(account + KEY_CLOUD_PARKING_URL, cpUrl);
    }

    // 判断 是否有云停车（当前登陆的账号）
    public boolean hasCloudParking() {
        return getBoolean(KEY_CLOUD_PARKING_URL);
    }

    /**
     * 获取登录的 账号
     */
    public String getAccount() {
        // Falls back to the account inside the cached House JSON and saves it under the account
        // key, so the next call reads it directly. Returns an empty string when neither the
        // account key nor a House is stored.
        String ac = getString(KEY_ACCOUNT);
        if (TextUtils.isEmpty(ac)) {
            House house = getHouse();
            if (house != null) {
                ac = house.getAccount();
                saveString(KEY_ACCOUNT, ac);
            }
        }
        return ac;
    }

    /**
     * 获取登录密码
     */
    public String getPwd() {
        // Uses the same fallback as getAccount, taking the password kept inside the cached House.
        String pw = getString(KEY_PWD);
        if (TextUtils.isEmpty(pw)) {
            House house = getHouse();
            if (house != null) {
                pw = house.getPassword();
                //noinspection UnusedAssignment
                saveString(KEY_PWD, pw);
            }
        }
        return pw;
    }

    // 保存密码
    public void setPwd(String pwd) {
        // Writes the password both to the pwd key and into the House JSON, so getPwd and
        // getHouse().getPassword() agree.
        saveString(KEY_PWD, pwd);
        House house = getHouse();
        if (house != null) {
            house.setPassword(pwd);
            saveString(KEY_HOUSE, getGson().toJson(house));
        }
    }

    public House getHouse() {
        // A missing key reads as an empty string, which yields null without any parsing.
        String jsonHouse = getString(KEY_HOUSE);
        if (TextUtils.isEmpty(jsonHouse)) {
            return null;
        } else {
            return getGson().fromJson(jsonHouse, House.class);
        }
    }

    public void setHouse(House house) {
        saveString(KEY_HOUSE, getGson().toJson(house));
    }

    public List<MyHouseEntity> getMyHouses() {
        String jsonMyHouses = getString(KEY_MYHOUSES);
        if (TextUtils.isEmpty(jsonMyHouses)) {
            return null;
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MyHouseEntity items instead of maps.
            return getGson().fromJson(jsonMyHouses, new TypeToken<List<MyHouseEntity>>() {
            }.getType());
        }
    }

    public void setMyHouses(List<MyHouseEntity> houses) {
        saveString(KEY_MYHOUSES, getGson().toJson(houses));
    }

    /**
     * 设置默认选中的 RoomId
     *
     * @param curDefRoomId cur 的 RoomId
     */
    public void setDefRoomId(String curDefRoomId) {
        // Read-modify-write on the House JSON; nothing happens when no House is cached.
        House house = getHouse();
        if (house == null) return;
        house.setDefaultRoomId(curDefRoomId);
        saveString(KEY_HOUSE, getGson().toJson(house));
    }

    public void setNickName(String nickName) {
        // Same read-modify-write pattern as setDefRoomId, doing nothing without a cached House.
        House house = getHouse();
        if (house == null) return;
        house.setNickName(nickName);
        saveString(KEY_HOUSE, getGson().toJson(house));
    }

    public void setRoom(PriRoomView room) {
        // A null room removes the key, so getCurRoom and hasBoundRoom then see no room.
        if (room == null) {
            remove(KEY_ROOM);
        } else {
            saveString(KEY_ROOM, getGson().toJson(room));
        }
    }

    public PriRoomView getCurRoom() {
        String jsonRoom = getString(KEY_ROOM);
        if (TextUtils.isEmpty(jsonRoom)) {
            return null;
        } else {
            return getGson().fromJson(jsonRoom, PriRoomView.class);
        }
    }

    public List<Equipment_Mobile> getAllDoors() {
        String jsonDoor = getString(KEY_DOORS_All);
        List<Equipment_Mobile> allDoors = null;
        if (TextUtils.isEmpty(jsonDoor)) {

            return allDoors;
        } else {
            return getGson().fromJson(jsonDoor, new TypeToken<List<Equipment_Mobile>>() {
            }.getType());
        }
    }

    public void setAllDoors(List<Equipment_Mobile> allDoors) {
        if (allDoors == null) {
            remove(KEY_DOORS_All);
        } else {
            saveString(KEY_DOORS_All, getGson().toJson(allDoors));
        }
    }

    public List<Equipment_Mobile> getU9Doors() {
        String jsonDoor = getString(KEY_DOORS_U9);
        List<Equipment_Mobile> u9Doors = null;
        if (TextUtils.isEmpty(jsonDoor)) {
            return u9Doors;
        } else {
            return getGson().fromJson(jsonDoor, new TypeToken<List<Equipment_Mobile>>() {
            }.getType());
        }
    }

    public List<CatEyeMachine> getCatEyes() {
        String jsonCatEyes = getString(KEY_CAT_EYE_LIST);
        List<CatEyeMachine> catEyeMachines = null;
        if (TextUtils.isEmpty(jsonCatEyes)) {
            return catEyeMachines;
        } else {
            return getGson().fromJson(jsonCatEyes, new TypeToken<List<CatEyeMachine>>() {
            }.getType());
        }
    }

    public void setU9Doors(List<Equipment_Mobile> u9Doors) {
        if (u9Doors == null) {
            remove(KEY_DOORS_U9);
        } else {
            saveString(KEY_DOORS_U9, getGson().toJson(u9Doors));
        }
    }

    /**
     * 设置猫眼
     *
     * @param catEyeList 猫眼
     */
    public void setCatEyeList(List<CatEyeMachine> catEyeList) {
        // An empty list is treated like null and removes the key, so getCatEyes then returns null
        // rather than an empty list.
        if (catEyeList == null || catEyeList.size() == 0) {
            remove(KEY_CAT_EYE_LIST);
        } else {
            saveString(KEY_CAT_EYE_LIST, getGson().toJson(catEyeList));
        }
    }

    public void set5KDoors(List<Equipment_5k> fiveKDoors) {
        if (fiveKDoors == null) {
            remove(KEY_DOORS_5K);
        } else {
            saveString(KEY_DOORS_5K, getGson().toJson(fiveKDoors));
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public List<Equipment_5k> get5KDoors() {
        String jsonDoor = getString(KEY_DOORS_5K);
        List<Equipment_5k> fiveKDoors = null;
        if (TextUtils.isEmpty(jsonDoor)) {
            return fiveKDoors;
        } else {
            return getGson().fromJson(jsonDoor, new TypeToken<List<Equipment_5k>>() {
            }.getType());
        }
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public List<Equipment_2k3k> get2k3kDoors() {
        String jsonDoor = getString(KEY_DOORS_2k3k);
        List<Equipment_2k3k> kDoors = null;
        if (TextUtils.isEmpty(jsonDoor)) {
            return kDoors;
        } else {
            return getGson().fromJson(jsonDoor, new TypeToken<List<Equipment_2k3k>>() {
            }.getType());
        }
    }

    public void set2k3kDoors(List<Equipment_2k3k> k2k3kDoors) {
        if (k2k3kDoors == null) {
            remove(KEY_DOORS_2k3k);
        } else {
            saveString(KEY_DOORS_2k3k, getGson().toJson(k2k3kDoors));
        }
    }

    public void removeDoors() {
        // Clears only the four door lists; the cat-eye list is removed separately by logout.
        remove(KEY_DOORS_All);
        remove(KEY_DOORS_U9);
        remove(KEY_DOORS_2k3k);
        remove(KEY_DOORS_5K);
    }

    public List<MyCommunity> getCommunities() {
        String jsonCommunities = getString(KEY_COMMUNITIES);
        List<MyCommunity> communities = null;
        if (TextUtils.isEmpty(jsonCommunities)) {
            return communities;
        } else {
            return getGson().fromJson(jsonCommunities, new TypeToken<List<MyCommunity>>() {
            }.getType());
        }
    }

    public void setCommunities(List<MyCommunity> communities) {
        saveString(KEY_COMMUNITIES, getGson().toJson(communities));
    }

    public MyCommunity getCurCommunity() {
        // Matches the current room's CO_ID against each community's ID, returning null when there
        // is no room, no list or no match. Null entries and entries with an empty ID are skipped.
        PriRoomView curRoom = getCurRoom();
        if (curRoom == null) {
            return null;
        }
        Log.d(TAG, "getCurCommunity: cur room coid = " + curRoom.getCO_ID());
        List<MyCommunity> communities = getCommunities();
        if (communities == null) {
            return null;
        }
        for (MyCommunity community : communities) {
            if (community != null) {
                String id = community.getID();
                Log.d(TAG, "getCurCommunity: " + community.toString());
                if (!TextUtils.isEmpty(id) && id.equals(curRoom.getCO_ID())) {
                    return community;
                }
            }
        }
        return null;
    }

    public int getCurCommunityType() {
        // Returns 0 when no community matches, otherwise the matched community's EqSerial. Each of
        // the two getCurCommunity calls parses the room and community JSON again.
        return getCurCommunity() == null ? 0 : getCurCommunity().getEqSerial();
    }

    public void removeCommunities() {
        remove(KEY_COMMUNITIES);
    }

    // 判断是否已 审核
    public boolean isAuthorized() {
        // Both the House and the current room must be cached, and both must report isAudited().
        House house = getHouse();
        PriRoomView room = getCurRoom();
        return house != null && room != null && house.isAudited() && room.isAudited();
    }

    /**
     * 有 默认房屋 并且缓存了 房屋信息
     */
    public boolean hasBoundRoom() {
        // Requires a non-empty default room id in the House and a cached current room; the two are
        // not compared with each other.
        House house = getHouse();
        return house != null && !TextUtils.isEmpty(house.getDefaultRoomId()) && getCurRoom() != null;
    }

    public boolean isAutoLock() {
        return isAutoLock;
    }

    public void setIsAutoLock(boolean isAutoLock) {
        SessionCache.isAutoLock = isAutoLock;
    }

    // 将 House 相关信息落地缓存
    public void loginPubSuccessful(Login login, String account, String pwd) {
        // A null login leaves the cache unchanged. The account and password are written into the
        // House as well as under their own keys, and the private host is saved for this account.
        if (login != null) {
            House house = login.getHouse();
            house.setAccount(account);
            house.setPassword(pwd);
            Log.i(TAG, "loginPubSuccessful: " + house.toString());

            saveString(KEY_HOUSE, getGson().toJson(house));
            saveString(KEY_ACCOUNT, account);
            saveString(KEY_PWD, pwd);

            setPriUrl(account, login.getPrivateHost());
        }
    }

    /**
     * 将 Room + 私有服务 相关信息落地缓存
     */
    public void loginPriSuccessful(HouseAndRoom houseAndRoom, String priUrl, String account, String pwd) {
        if (houseAndRoom != null) {
            /*
                将应用在使用的 Account + Pwd + Token 捆绑起来
             */
            Log.i(TAG, "loginPriSuccessful: " + account + "_token saved");
            // The token is bound to this account through the scoped key, so getToken finds it only
            // while getAccount returns the same account.
            saveString(account + KEY_TOKEN, houseAndRoom.getToken());

            House house = houseAndRoom.getHouse();
            house.setAccount(account);
            house.setPassword(pwd);
            saveString(KEY_HOUSE, getGson().toJson(house));
            saveString(KEY_ACCOUNT, account);
            saveString(KEY_PWD, pwd);

            setPriUrl(account, priUrl);
            // A null PriRoomView here clears the cached room through setRoom.
            setRoom(houseAndRoom.getPriRoomView());
        }
    }

    // 退出登录要删除的数据
    public void logout() {
        // Clears the shared session keys and lists. The account-scoped token, private host,
        // smart-entry URL and cloud-parking URL are kept, and so are the shared URL flags, the
        // account type, the agreement flag, the background and dialog settings and the last
        // location.
        remove(KEY_ACCOUNT);
        remove(KEY_PWD);
        remove(KEY_HOUSE);
        remove(KEY_MYHOUSES);
        remove(KEY_SECURITY);
        remove(KEY_ROOM);
        remove(IS5K_USER);
        remove(KEY_CAT_EYE_LIST);
        removeDoors();
        removeCommunities();
        removeOpenDoorType();
    }

    public void removeOpenDoorType() {
        remove(KEY_OPEN_DOOR_QRCODE);
        remove(KEY_OPEN_DOOR_RANDOM_PWD);
    }

    // 判断 缓存是否已存有完整数据（已登陆）
    public boolean checkCacheIsComplete() {
        // The first three checks use keys scoped to getAccount(), so the token, private host and
        // smart-entry URL must all have been saved for the same account. KEY_ACCOUNT itself is
        // then checked directly, without getAccount's House fallback, and the remaining checks are
        // on shared keys.
        return !TextUtils.isEmpty(getString(getAccount() + KEY_TOKEN))
                && !TextUtils.isEmpty(getString(getAccount() + KEY_PRI_URL))
                && !TextUtils.isEmpty(getString(getAccount() + KEY_SMART_ENTRY_URL))
                && !(TextUtils.isEmpty(getString(KEY_ACCOUNT))
                || TextUtils.isEmpty(getString(KEY_PWD)))
                && !TextUtils.isEmpty(getString(KEY_HOUSE))
                && !TextUtils.isEmpty(getString(KEY_ROOM))
                && !TextUtils.isEmpty(getString(KEY_COMMUNITIES));
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public int getCurAccountType() {
        // Returns ACCOUNT_TYPE_HOUSE when no type has been saved, through getInt's default.
        return getInt(KEY_ACCOUNT_TYPE);
    }

    public void setHouseLogin() {
        saveInt(KEY_ACCOUNT_TYPE, ACCOUNT_TYPE_HOUSE);
    }

    public void setSecurityLogin() {
        saveInt(KEY_ACCOUNT_TYPE, ACCOUNT_TYPE_SECURITY);
    }

    public SecurityLoginBean.DGuardHouse getSecurity() {
        String jsonSecurity = getString(KEY_SECURITY);
        if (TextUtils.isEmpty(jsonSecurity)) {
            return null;
        } else {
            return getGson().fromJson(jsonSecurity, SecurityLoginBean.DGuardHouse.class);
        }
    }

    public void setIsAgree(boolean isAgree) {
        saveBoolean("isAgree", isAgree);
    }

    public boolean isAgree() {
        return getBoolean("isAgree");
    }

    public void uploadSecurityFace(String img) {
        SecurityLoginBean.DGuardHouse security = getSecurity();
        // Rewrites the cached guard-house JSON with the new face image, so later getSecurity calls
        // see it.
        security.setFaceImg(img);
        saveString(KEY_SECURITY, getGson().toJson(security));
    }

    public static boolean getIs5Kuser() {
        // Static, so it can be called without get(), but it still needs init to have filled the
        // preferences.
        return getBoolean(IS5K_USER);
    }

    public static void setIs5Kuser(boolean is5Kuser) {
        saveBoolean(IS5K_USER, is5Kuser);
    }

    public void loginSecuritySuccessful(SecurityLoginBean securityLogin, String ac, String pwd) {
        // Unlike the resident logins, this writes no House, room or private host. It saves only
        // the token for ac, the guard-house JSON, the account and the password, and the account
        // type is set separately through setSecurityLogin.
        if (securityLogin != null) {
            saveString(ac + KEY_TOKEN, securityLogin.getToken());
            saveString(KEY_SECURITY, getGson().toJson(securityLogin.getGuardHouse()));
            saveString(KEY_ACCOUNT, ac);
            saveString(KEY_PWD, pwd);
        }
    }

    public void setKeepBackgroundRun(boolean keepBackgroundRun) {
        saveBoolean(KEY_KEEP_BACKGROUND_RUN, keepBackgroundRun);
    }

    public void setLastLocation(float latitude, float longitute) {
        saveFloat(KEY_LAST_LOCATION_LATITUDE, latitude);
        saveFloat(KEY_LAST_LOCATION_LONGITUTE, longitute);
    }

    public float[] getLastLocation() {
        // Index 0 is latitude and index 1 is longitude; both are 0 when nothing has been saved.
        return new float[]{getFloat(KEY_LAST_LOCATION_LATITUDE), getFloat(KEY_LAST_LOCATION_LONGITUTE)};
    }

    public void setShouldShowScreenShowDialog(boolean screenShowAllow) {
        saveBoolean(KEY_DIALOG_SCREEN_SHOW_ALLOW, screenShowAllow);
    }

    public boolean getShouldShowScreenShowDialog() {
        // Defaults to true, unlike getBoolean's false, so the dialog is allowed until it is set
        // otherwise.
        return mPreferences.getBoolean(KEY_DIALOG_SCREEN_SHOW_ALLOW, true);
    }

    public void setOpenDoorType(boolean isQRCode, boolean isRandomsPwd) {
        saveBoolean(KEY_OPEN_DOOR_QRCODE, isQRCode);
        saveBoolean(KEY_OPEN_DOOR_RANDOM_PWD, isRandomsPwd);
    }

    public OpenDoorType getOpenDoorType() {
        // Both options default to false when never saved or after removeOpenDoorType.
        OpenDoorType type = new OpenDoorType();
        type.setQRcode(mPreferences.getBoolean(KEY_OPEN_DOOR_QRCODE, false));
        type.setRandoms(mPreferences.getBoolean(KEY_OPEN_DOOR_RANDOM_PWD, false));
        return type;
    }

    public boolean isKeepBackgroundRun() {
        return getBoolean(KEY_KEEP_BACKGROUND_RUN);
    }

    /**
     * Lazily created Gson instance shared by every read and write.
     */
    private static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    private static void initSP(Context context, String fileName) {
        if (mPreferences == null) {
            Log.d(TAG, "init: init SharedPreferences");
            // The file name gets an "_sp" suffix, giving "tc_sdk_sp" from init, and is opened in
            // private mode.
            mPreferences = context.getSharedPreferences(fileName + "_sp", Context.MODE_PRIVATE);
        }
    }

    @SuppressWarnings("unused")
    private static SharedPreferences.Editor getEditor() {
        return mPreferences.edit();
    }

    private static void saveString(String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background. A read
        // right after sees the new value, but a process crash before the write finishes can lose
        // it.
        mPreferences.edit().putString(key, value).apply();
    }

    private static void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    private static void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    private static void saveFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    private static String getString(String key) {
        // Missing keys read as an empty string, which is why callers test the result with
        // TextUtils.isEmpty.
        return mPreferences.getString(key, "");
    }

    private static boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    private static float getFloat(String key) {
        return mPreferences.getFloat(key, 0F);
    }

    private static int getInt(String key) {
        // Falls back to ACCOUNT_TYPE_HOUSE when no value is stored.
        return mPreferences.getInt(KEY_ACCOUNT_TYPE, ACCOUNT_TYPE_HOUSE);
    }

    private static void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
