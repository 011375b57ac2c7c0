/*
 * Answers the app's public-cloud, private-cloud and smart-entry paths from one in-memory object
 * built in register, with each handler synchronized on it and reading or changing rows of the seed
 * tables in place. A handler first resolves who is calling, either from a token it issued at login
 * or from the payload of a three-part bearer token whose role and user_name select a guard or
 * house row, and answers code 401 when neither resolves. Lookups go through find, which returns
 * the live row or null for an empty value, and select, which returns copies. Door openings and
 * door-unit messages are appended to arrays that the constructor attaches to the seed. SMS codes
 * are keyed by type and account and are removed once matched.
 */
package standin;

import static standin.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the intercom clouds that the app reaches through com.brirolor.http (Retrofit): the public cloud
 * (accounts, SMS codes, areas, communities, rooms; PublicApi), the private cloud (house login, third accounts,
 * unlocking, sub-systems and their config, a house's communities, rooms, room binding, default room, push binding;
 * PrivateApi, TcLoginProcess) and the smart-entry platform (guards, doors, messages to door units, a house's doors,
 * open-door modes, notices, 5K doors; SecurityEntryApi, SmartEntryApi). Data: seed-intercom.json, loaded once per Backend and kept in memory.
 * Replies use the SDK's result shape {state, code, msg, data}. An SMS code is "sent" by adding
 * "SMS account code" to the backend's log.
 */
final class IntercomRoutes {

    private static final String GUARD_ROLE = "UHOME_GUARD";
    private static final String USER_5K_ROLE = "UHOME_USER_5K";

    private final Backend backend;
    private final JsonObject seed;
    /** Private-cloud tokens (TcLoginProcess) to house rows. */
    private final Map<String, JsonObject> houseTokens = new LinkedHashMap<>();
    /** Smart-entry tokens (SecurityEntryApi.Login) to guard rows. */
    private final Map<String, JsonObject> guardTokens = new LinkedHashMap<>();
    /** SMS codes sent, by "type:account". */
    private final Map<String, String> mobileCodes = new LinkedHashMap<>();
    /** Every door opened: EQ_Num, By, Way, Time. */
    private final JsonArray unlocks = new JsonArray();
    /** Every message published to a door unit: EQ_Num, By, Msg, Time. */
    private final JsonArray messages = new JsonArray();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private IntercomRoutes(Backend backend, JsonObject seed) {
        this.backend = backend;
        this.seed = seed;
        seed.add("unlocks", unlocks);
        seed.add("messages", messages);
    }

    static void register(Backend b) {
        IntercomRoutes r = new IntercomRoutes(b, b.data("seed-intercom.json"));
        // public cloud
        b.route("/pub/House/GetMobileCode", r::mobileCode);
        b.route("/pub/House/Registry", r::registry);
        b.route("/pub/House/GetMyPrivateHost", r::privateHost);
        b.route("/pub/House/UpdatePasswordByCode", r::updatePassword);
        b.route("/pub/House/Login", r::pubLogin);
        b.route("/pub/Area/GetChildById", r::areas);
        b.route("/pub/Community/GetByArea", r::communities);
        b.route("/pub/CommunityStruct/GetChildByCoIdCsId", r::structs);
        b.route("/pub/Room/GetByCsID", r::rooms);
        // private cloud
        b.route("/pri/House/Login", r::priLogin);
        b.route("/pri/HouseThirdAccount/GetByType", r::thirdAccounts);
        b.route("/pri/HouseThirdAccount/Add", r::addThirdAccount);
        b.route("/pri/Equipment/Unlock", r::houseUnlock);
        b.route("/pri/Equipment/NewUnlock", r::newUnlock);
        b.route("/pri/Equipment/Unlock5K", r::unlock5k);
        b.route("/pri/SubSystem/GetConfig", r::subSystemConfig);
        b.route("/pri/SubSystem/GetList", r::subSystems);
        b.route("/pri/House/GetCommunities", r::houseCommunityList);
        b.route("/pri/House/BindJPush", r::bindJPush);
        b.route("/pri/House/BindRoom", r::bindRoom);
        b.route("/pri/House/GetRooms", r::myRooms);
        b.route("/pri/House/SetDefaultRoom", r::setDefaultRoom);
        // smart entry
        b.route("/se/Guard/Login", r::guardLogin);
        b.route("/se/Guard/GetInfo", r::guardInfo);
        b.route("/se/Guard/GetCommunities", r::guardCommunities);
        b.route("/se/Guard/GetCommunitiesByPost", r::guardCommunities);
        b.route("/se/Equipment/Search", r::guardDoors);
        b.route("/se/Equipment/SearchByPost", r::guardDoors);
        b.route("/se/Equipment/GetByCoid", r::guardDoorsOf);
        b.route("/se/Equipment/GetByCoidAndPost", r::guardDoorsOf);
        b.route("/se/Equipment/Publish", r::publish);
        b.route("/se/Equipment/PublishByPost", r::publish);
        b.route("/se/Equipment/OpenDoor", r::openDoor);
        b.route("/se/Equipment/GetBy5kUser", r::doors5k);
        b.route("/se/Equipment/GetList", r::houseDoors);
        b.route("/se/Room/GetOpenDoorMode", r::openDoorMode);
        b.route("/se/Affiche/GetSummary", r::bulletins);
    }

    // ------------------------------------------------------------------ public cloud

    /** Type 0: registration (the account must be new); type 1: forgotten password (the account must exist). */
    private synchronized Object mobileCode(Backend.Call call) {
        String account = call.param("Account");
        String type = call.param("Type");
        if (isEmpty(account)) {
            return fail(1, "账号不能为空");
        }
        boolean exists = find("houses", "account", account) != null;
        if ("0".equals(type) && exists) {
            return fail(1, "该账号已注册");
        }
        if ("1".equals(type) && !exists) {
            return fail(1, "账号不存在");
        }
        if (!"0".equals(type) && !"1".equals(type)) {
            return fail(1, "验证码类型错误");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        mobileCodes.put(type + ":" + account, code);
        backend.log.add("SMS " + account + " " + code);
        return ok(text("验证码已发送"));
    }

    /** Multipart: Mobile, Account, Password, mobileCode, RegMethod, Gender. */
    private synchronized Object registry(Backend.Call call) {
        Map<String, String> form = multipart(call);
        String account = form.get("Account");
        String password = form.get("Password");
        if (isEmpty(account) || isEmpty(password)) {
            return fail(1, "账号或密码不能为空");
        }
        if (find("houses", "account", account) != null) {
            return fail(1, "该账号已注册");
        }
        if (!takeCode("0", account, form.get("mobileCode"))) {
            return fail(1, "验证码错误");
        }
        JsonObject house = new JsonObject();
        house.addProperty("id", "h" + (9000 + nextId++));
        house.addProperty("account", account);
        house.addProperty("password", password);
        house.addProperty("nickName", account);
        house.addProperty("mobile", isEmpty(form.get("Mobile")) ? account : form.get("Mobile"));
        house.addProperty("gender", form.get("Gender"));
        house.addProperty("regMethod", form.get("RegMethod"));
        house.addProperty("headImage", "");
        house.addProperty("defaultRoomId", "");
        house.addProperty("audited", false);
        house.add("rooms", new JsonArray());
        house.addProperty("privateHost", str(seed, "defaultPrivateHost"));
        Backend.table(seed, "houses").add(house);
        return ok(houseView(house));
    }

    private synchronized Object privateHost(Backend.Call call) {
        JsonObject house = find("houses", "account", call.param("Account"));
        if (house == null) {
            return fail(1, "账号不存在");
        }
        return ok(text(str(house, "privateHost")));
    }

    private synchronized Object updatePassword(Backend.Call call) {
        String account = call.param("Account");
        String newPwd = call.param("NewPassword");
        JsonObject house = find("houses", "account", account);
        if (house == null) {
            return fail(1, "账号不存在");
        }
        if (isEmpty(newPwd)) {
            return fail(1, "新密码不能为空");
        }
        if (!takeCode("1", account, call.param("mobileCode"))) {
            return fail(1, "验证码错误");
        }
        house.addProperty("password", newPwd);
        // the old private-cloud sessions of this house end with the old password
        houseTokens.values().removeIf(h -> h == house);
        return ok(houseView(house));
    }

    private synchronized Object pubLogin(Backend.Call call) {
        JsonObject house = checkPassword(call.param("Account"), call.param("Password"));
        if (house == null) {
            return fail(1, find("houses", "account", call.param("Account")) == null ? "账号不存在" : "密码错误");
        }
        JsonObject login = new JsonObject();
        login.add("House", houseView(house));
        login.addProperty("PrivateHost", str(house, "privateHost"));
        return ok(login);
    }

    /** Child areas of ID; the top level when ID is empty. */
    private synchronized Object areas(Backend.Call call) {
        String parent = nullToEmpty(call.param("ID"));
        if (!parent.isEmpty() && find("areas", "ID", parent) == null) {
            return fail(1, "区域不存在");
        }
        return ok(select("areas", "ParentID", parent));
    }

    private synchronized Object communities(Backend.Call call) {
        String areaId = call.param("AreaID");
        if (find("areas", "ID", areaId) == null) {
            return fail(1, "区域不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : select("communities", "AreaID", areaId)) {
            JsonObject c = e.getAsJsonObject();
            JsonObject view = new JsonObject();
            view.addProperty("ID", str(c, "ID"));
            view.addProperty("Name", str(c, "Name"));
            view.addProperty("AreaID", str(c, "AreaID"));
            list.add(view);
        }
        return ok(list);
    }

    /** Child structures of CS_ID in the community CO_ID; the top level when CS_ID is empty. */
    private synchronized Object structs(Backend.Call call) {
        String coId = call.param("CO_ID");
        if (find("communities", "ID", coId) == null) {
            return fail(1, "小区不存在");
        }
        String parent = nullToEmpty(call.param("CS_ID"));
        JsonArray list = new JsonArray();
        for (JsonElement e : select("communityStructs", "ParentID", parent)) {
            if (coId.equals(str(e.getAsJsonObject(), "CO_ID"))) {
                list.add(e);
            }
        }
        return ok(list);
    }

    private synchronized Object rooms(Backend.Call call) {
        String csId = call.param("CS_ID");
        if (find("communityStructs", "ID", csId) == null) {
            return fail(1, "小区结构不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : select("rooms", "CS_ID", csId)) {
            JsonObject room = e.getAsJsonObject();
            JsonObject community = find("communities", "ID", str(room, "CO_ID"));
            JsonObject view = new JsonObject();
            view.addProperty("ID", str(room, "ID"));
            view.addProperty("CO_ID", str(room, "CO_ID"));
            view.addProperty("CS_ID", str(room, "CS_ID"));
            view.addProperty("Name", str(room, "Name"));
            view.addProperty("FullName", str(room, "FullName"));
            view.addProperty("PrivateHost", community == null ? "" : str(community, "PrivateHost"));
            list.add(view);
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ private cloud

    /** Account, Password, Version; code 10 when Version is below minVersion (the app asks for an update). */
    private synchronized Object priLogin(Backend.Call call) {
        int version;
        try {
            version = Integer.parseInt(nullToEmpty(call.param("Version")));
        } catch (NumberFormatException e) {
            version = 0;
        }
        if (version < seed.get("minVersion").getAsInt()) {
            return fail(10, "客户端版本过低，请下载最新版APP");
        }
        JsonObject house = checkPassword(call.param("Account"), call.param("Password"));
        if (house == null) {
            return fail(1, find("houses", "account", call.param("Account")) == null ? "账号不存在" : "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        houseTokens.put(token, house);
        JsonObject room = find("rooms", "ID", str(house, "defaultRoomId"));
        JsonObject reply = new JsonObject();
        reply.addProperty("Token", token);
        reply.add("House", houseView(house));
        reply.add("PriRoomView", room == null ? JsonNull.INSTANCE : room.deepCopy());
        return ok(reply);
    }

    private synchronized Object thirdAccounts(Backend.Call call) {
        JsonObject house = houseTokens.get(call.param("token"));
        if (house == null) {
            return fail(401, "请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : select("thirdAccounts", "HouseID", str(house, "id"))) {
            if (nullToEmpty(call.param("ThirdType")).equals(str(e.getAsJsonObject(), "ThirdType"))) {
                list.add(e);
            }
        }
        return ok(list);
    }

    /** A house links one account per third-party type. */
    private synchronized Object addThirdAccount(Backend.Call call) {
        JsonObject house = houseTokens.get(call.param("token"));
        if (house == null) {
            return fail(401, "请重新登录");
        }
        if (!str(house, "id").equals(call.param("HouseID"))) {
            return fail(1, "住户不匹配");
        }
        int type;
        try {
            type = Integer.parseInt(nullToEmpty(call.param("ThirdType")));
        } catch (NumberFormatException e) {
            return fail(1, "第三方类型错误");
        }
        if (isEmpty(call.param("AccountID"))) {
            return fail(1, "第三方账号不能为空");
        }
        for (JsonElement e : select("thirdAccounts", "HouseID", str(house, "id"))) {
            if (String.valueOf(type).equals(str(e.getAsJsonObject(), "ThirdType"))) {
                return fail(1, "已绑定该类第三方账号");
            }
        }
        JsonObject third = new JsonObject();
        third.addProperty("ID", "t" + (9000 + nextId++));
        third.addProperty("HouseID", str(house, "id"));
        third.addProperty("ThirdType", type);
        third.addProperty("AccountID", call.param("AccountID"));
        third.addProperty("AccountJson", nullToEmpty(call.param("AccountJson")));
        Backend.table(seed, "thirdAccounts").add(third);
        return ok(third.deepCopy());
    }

    /** A house (private-cloud token) opens a door of a community where it has a room. */
    private synchronized Object houseUnlock(Backend.Call call) {
        JsonObject house = houseTokens.get(call.param("token"));
        if (house == null) {
            return fail(401, "请重新登录");
        }
        if (!str(house, "id").equals(call.param("UID"))) {
            return fail(1, "住户不匹配");
        }
        JsonObject door = find("equipments", "EQ_Num", call.param("EQ_Num"));
        if (door == null) {
            return fail(1, "门口机不存在");
        }
        if (!houseCommunities(house).contains(str(door, "EQ_CommunityID"))) {
            return fail(1, "没有该门的开门权限");
        }
        recordUnlock(door, str(house, "id"), "App");
        return ok(JsonNull.INSTANCE, "开锁成功");
    }

    /** By the platform's bearer token: a guard opens a door of a community he manages, a resident one of his own. */
    private synchronized Object newUnlock(Backend.Call call) {
        JsonObject claims = claims(bearer(call));
        if (claims == null) {
            return fail(401, "请重新登录");
        }
        JsonObject door = find("equipments", "EQ_Num", call.param("EQ_Num"));
        if (door == null) {
            return fail(1, "门口机不存在");
        }
        String by;
        List<String> allowed;
        if (GUARD_ROLE.equals(str(claims, "role"))) {
            JsonObject guard = find("guards", "Account", str(claims, "user_name"));
            if (guard == null) {
                return fail(1, "保安不存在");
            }
            by = str(guard, "ID");
            allowed = strings(guard.getAsJsonArray("Communities"));
        } else {
            JsonObject house = find("houses", "account", str(claims, "user_name"));
            if (house == null) {
                return fail(1, "住户不存在");
            }
            by = str(house, "id");
            allowed = houseCommunities(house);
        }
        if (!allowed.contains(str(door, "EQ_CommunityID"))) {
            return fail(1, "没有该门的开门权限");
        }
        recordUnlock(door, by, "App");
        return ok(text(str(door, "EQ_Num")), "开锁成功");
    }

    /** A 5K resident (platform bearer token, role UHOME_USER_5K) opens one of his 5K doors. */
    private synchronized Object unlock5k(Backend.Call call) {
        JsonObject claims = claims(bearer(call));
        if (claims == null || !USER_5K_ROLE.equals(str(claims, "role"))) {
            return fail(401, "请重新登录");
        }
        JsonObject door = find("equipments5k", "Num", call.param("Num"));
        if (door == null) {
            return fail(1, "门口机不存在");
        }
        if (!strings(door.getAsJsonArray("Accounts")).contains(str(claims, "user_name"))) {
            return fail(1, "没有该门的开门权限");
        }
        JsonObject unlock = new JsonObject();
        unlock.addProperty("EQ_Num", str(door, "Num"));
        unlock.addProperty("By", str(claims, "user_name"));
        unlock.addProperty("Way", "App5K");
        unlock.addProperty("Time", now());
        unlocks.add(unlock);
        return ok(text(str(door, "Num")), "开锁成功");
    }

    /** SubSystem 0: the house's cloud-call account (a private-cloud or a platform token). */
    private synchronized Object subSystemConfig(Backend.Call call) {
        JsonObject house = house(call);
        if (house == null) {
            return fail(401, "请重新登录");
        }
        if (!"0".equals(call.param("SubSystem"))) {
            return fail(1, "不支持的子系统");
        }
        JsonElement talk = house.get("talk");
        if (talk == null || talk.isJsonNull()) {
            return fail(1, "未开通云对讲");
        }
        return ok(talk.deepCopy());
    }

    /** The sub-systems of the private cloud and their hosts (1 smart entry, 3 cloud parking). */
    private synchronized Object subSystems(Backend.Call call) {
        return ok(Backend.table(seed, "subSystems").deepCopy());
    }

    /** The communities of the house's rooms, with their door series. */
    private synchronized Object houseCommunityList(Backend.Call call) {
        JsonObject house = house(call);
        if (house == null) {
            return fail(401, "请重新登录");
        }
        JsonArray list = new JsonArray();
        for (String id : houseCommunities(house)) {
            JsonObject community = find("communities", "ID", id);
            boolean listed = false;
            for (JsonElement e : list) {
                listed |= id.equals(str(e.getAsJsonObject(), "ID"));
            }
            if (community != null && !listed) {
                JsonObject view = new JsonObject();
                view.addProperty("ID", id);
                view.addProperty("Name", str(community, "Name"));
                view.addProperty("EqSerial", community.get("EqSerial").getAsInt());
                list.add(view);
            }
        }
        return ok(list);
    }

    private synchronized Object bindJPush(Backend.Call call) {
        JsonObject house = house(call);
        if (house == null) {
            return fail(401, "请重新登录");
        }
        if (isEmpty(call.param("RegistrationID"))) {
            return fail(1, "推送注册ID不能为空");
        }
        house.addProperty("jpushId", call.param("RegistrationID"));
        return ok(JsonNull.INSTANCE);
    }

    /**
     * Account, Password, RoomID: the house adds the room (the first one becomes its default room) and is logged in as
     * by /pri/House/Login.
     */
    private synchronized Object bindRoom(Backend.Call call) {
        JsonObject house = checkPassword(call.param("Account"), call.param("Password"));
        if (house == null) {
            return fail(1, find("houses", "account", call.param("Account")) == null ? "账号不存在" : "密码错误");
        }
        JsonObject room = find("rooms", "ID", call.param("RoomID"));
        if (room == null) {
            return fail(1, "房间不存在");
        }
        if (strings(house.getAsJsonArray("rooms")).contains(str(room, "ID"))) {
            return fail(1, "已绑定该房间");
        }
        house.getAsJsonArray("rooms").add(str(room, "ID"));
        if (isEmpty(str(house, "defaultRoomId"))) {
            house.addProperty("defaultRoomId", str(room, "ID"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        houseTokens.put(token, house);
        JsonObject defaultRoom = find("rooms", "ID", str(house, "defaultRoomId"));
        JsonObject reply = new JsonObject();
        reply.addProperty("Token", token);
        reply.add("House", houseView(house));
        reply.add("PriRoomView", defaultRoom == null ? JsonNull.INSTANCE : defaultRoom.deepCopy());
        return ok(reply);
    }

    private synchronized Object myRooms(Backend.Call call) {
        JsonObject house = house(call);
        if (house == null) {
            return fail(401, "请重新登录");
        }
        JsonArray list = new JsonArray();
        for (String roomId : strings(house.getAsJsonArray("rooms"))) {
            JsonObject room = find("rooms", "ID", roomId);
            if (room != null) {
                list.add(room.deepCopy());
            }
        }
        return ok(list);
    }

    /** The room must be one of the house's rooms. */
    private synchronized Object setDefaultRoom(Backend.Call call) {
        JsonObject house = house(call);
        if (house == null) {
            return fail(401, "请重新登录");
        }
        String roomId = call.param("RoomID");
        if (!strings(house.getAsJsonArray("rooms")).contains(nullToEmpty(roomId))) {
            return fail(1, "不是您的房间");
        }
        house.addProperty("defaultRoomId", roomId);
        return ok(JsonNull.INSTANCE, "设置成功");
    }

    // ------------------------------------------------------------------ smart entry (residents)

    /** The U9 doors of the communities of the house's rooms. */
    private synchronized Object houseDoors(Backend.Call call) {
        JsonObject house = house(call);
        if (house == null) {
            return fail(401, "请重新登录");
        }
        List<String> communities = houseCommunities(house);
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.table(seed, "equipments")) {
            if (communities.contains(str(e.getAsJsonObject(), "EQ_CommunityID"))) {
                list.add(e.deepCopy());
            }
        }
        return ok(list);
    }

    /** How the doors of the room's community open besides the app: QR code, random password. */
    private synchronized Object openDoorMode(Backend.Call call) {
        JsonObject house = house(call);
        if (house == null) {
            return fail(401, "请重新登录");
        }
        JsonObject room = find("rooms", "ID", call.param("RoomID"));
        if (room == null || !strings(house.getAsJsonArray("rooms")).contains(str(room, "ID"))) {
            return fail(1, "不是您的房间");
        }
        JsonObject community = find("communities", "ID", str(room, "CO_ID"));
        JsonObject mode = new JsonObject();
        mode.addProperty("QRcode", community != null && community.has("QRcode") && community.get("QRcode").getAsBoolean());
        mode.addProperty("Randoms", community != null && community.has("Randoms") && community.get("Randoms").getAsBoolean());
        return ok(mode);
    }

    /** The notices of the community of the house's default room, newest first. */
    private synchronized Object bulletins(Backend.Call call) {
        JsonObject house = house(call);
        if (house == null) {
            return fail(401, "请重新登录");
        }
        JsonObject room = find("rooms", "ID", str(house, "defaultRoomId"));
        if (room == null) {
            return fail(1, "请先绑定房间");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Backend.table(seed, "affiches")) {
            if (str(room, "CO_ID").equals(str(e.getAsJsonObject(), "CO_ID"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> str(b, "ReleaseTime").compareTo(str(a, "ReleaseTime")));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject view = new JsonObject();
            view.addProperty("Title", str(row, "Title"));
            view.addProperty("Summary", str(row, "Summary"));
            view.addProperty("ReleaseTime", str(row, "ReleaseTime"));
            list.add(view);
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ smart entry

    private synchronized Object guardLogin(Backend.Call call) {
        JsonObject guard = find("guards", "Account", call.param("Account"));
        if (guard == null) {
            return fail(1, "账号不存在");
        }
        if (!str(guard, "Password").equals(call.param("Password"))) {
            return fail(1, "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        guardTokens.put(token, guard);
        JsonObject reply = new JsonObject();
        reply.addProperty("Token", token);
        reply.add("GuardHouse", guardView(guard));
        return ok(reply);
    }

    private synchronized Object guardInfo(Backend.Call call) {
        JsonObject guard = guard(call);
        return guard == null ? fail(401, "请重新登录") : ok(guardView(guard));
    }

    private synchronized Object guardCommunities(Backend.Call call) {
        JsonObject guard = guard(call);
        if (guard == null) {
            return fail(401, "请重新登录");
        }
        JsonArray list = new JsonArray();
        for (String id : strings(guard.getAsJsonArray("Communities"))) {
            JsonObject community = find("communities", "ID", id);
            if (community != null) {
                JsonObject view = new JsonObject();
                view.addProperty("ID", id);
                view.addProperty("Name", str(community, "Name"));
                list.add(view);
            }
        }
        return ok(list);
    }

    /** The doors of every community the guard manages. */
    private synchronized Object guardDoors(Backend.Call call) {
        JsonObject guard = guard(call);
        if (guard == null) {
            return fail(401, "请重新登录");
        }
        List<String> communities = strings(guard.getAsJsonArray("Communities"));
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.table(seed, "equipments")) {
            if (communities.contains(str(e.getAsJsonObject(), "EQ_CommunityID"))) {
                list.add(e.deepCopy());
            }
        }
        return ok(list);
    }

    private synchronized Object guardDoorsOf(Backend.Call call) {
        JsonObject guard = guard(call);
        if (guard == null) {
            return fail(401, "请重新登录");
        }
        String coId = call.param("CO_ID");
        if (!strings(guard.getAsJsonArray("Communities")).contains(coId)) {
            return fail(1, "没有该小区的权限");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : select("equipments", "EQ_CommunityID", coId)) {
            list.add(e.deepCopy());
        }
        return ok(list);
    }

    /** Msg is a JSON command (Cmd Unlock or Reboot; From, when given, must be the guard's ID). */
    private synchronized Object publish(Backend.Call call) {
        JsonObject guard = guard(call);
        if (guard == null) {
            return fail(401, "请重新登录");
        }
        JsonObject door = guardDoor(guard, call.param("EQ_Num"));
        if (door == null) {
            return fail(1, "门口机不存在或没有权限");
        }
        JsonObject msg;
        try {
            msg = JsonParser.parseString(nullToEmpty(call.param("Msg"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(1, "消息格式错误");
        }
        String cmd = str(msg, "Cmd");
        if (!"Unlock".equals(cmd) && !"Reboot".equals(cmd)) {
            return fail(1, "不支持的命令");
        }
        if (msg.has("From") && !str(guard, "ID").equals(str(msg, "From"))) {
            return fail(1, "发送者不匹配");
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("EQ_Num", str(door, "EQ_Num"));
        sent.addProperty("By", str(guard, "ID"));
        sent.add("Msg", msg);
        sent.addProperty("Time", now());
        messages.add(sent);
        if ("Unlock".equals(cmd)) {
            recordUnlock(door, str(guard, "ID"), "Publish");
        }
        return ok(JsonNull.INSTANCE, "Unlock".equals(cmd) ? "开锁成功" : "正在重启");
    }

    private synchronized Object openDoor(Backend.Call call) {
        JsonObject guard = guard(call);
        if (guard == null) {
            return fail(401, "请重新登录");
        }
        JsonObject door = guardDoor(guard, call.param("EQ_Num"));
        if (door == null) {
            return fail(1, "门口机不存在或没有权限");
        }
        recordUnlock(door, str(guard, "ID"), "App");
        return ok(JsonNull.INSTANCE, "开锁成功");
    }

    /** The 5K doors of the user of the token (parameter token, else the bearer token). */
    private synchronized Object doors5k(Backend.Call call) {
        String token = isEmpty(call.param("token")) ? bearer(call) : call.param("token");
        JsonObject claims = claims(token);
        if (claims == null || !USER_5K_ROLE.equals(str(claims, "role"))) {
            return fail(401, "请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.table(seed, "equipments5k")) {
            JsonObject door = e.getAsJsonObject();
            if (strings(door.getAsJsonArray("Accounts")).contains(str(claims, "user_name"))) {
                JsonObject view = door.deepCopy();
                view.remove("Accounts");
                list.add(view);
            }
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ identities

    /**
     * The guard of the request: the token parameter, else the bearer token; either a token of /se/Guard/Login or a
     * platform token (AccountRoutes) with role UHOME_GUARD, whose user_name is the guard's account.
     */
    private JsonObject guard(Backend.Call call) {
        String token = isEmpty(call.param("token")) ? bearer(call) : call.param("token");
        if (token == null) {
            return null;
        }
        JsonObject guard = guardTokens.get(token);
        if (guard != null) {
            return guard;
        }
        JsonObject claims = claims(token);
        if (claims == null || !GUARD_ROLE.equals(str(claims, "role"))) {
            return null;
        }
        return find("guards", "Account", str(claims, "user_name"));
    }

    /**
     * The house of the request: a private-cloud token, or a platform token whose user_name is the house's account
     * (parameter token, else the bearer token).
     */
    private JsonObject house(Backend.Call call) {
        String token = isEmpty(call.param("token")) ? bearer(call) : call.param("token");
        if (token != null && houseTokens.containsKey(token)) {
            return houseTokens.get(token);
        }
        JsonObject claims = claims(token);
        return claims == null ? null : find("houses", "account", str(claims, "user_name"));
    }

    private JsonObject guardDoor(JsonObject guard, String eqNum) {
        JsonObject door = find("equipments", "EQ_Num", eqNum);
        if (door == null || !strings(guard.getAsJsonArray("Communities")).contains(str(door, "EQ_CommunityID"))) {
            return null;
        }
        return door;
    }

    private static String bearer(Backend.Call call) {
        String auth = call.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    /**
     * The payload of an unexpired JWT-shaped platform token (base64url JSON), or null. The platform's signing key is
     * its own, so the signature is not checked here.
     */
    private static JsonObject claims(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.has("exp") && claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
                return null;
            }
            return claims;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject checkPassword(String account, String password) {
        JsonObject house = find("houses", "account", account);
        return house != null && str(house, "password").equals(password) ? house : null;
    }

    /** Takes the SMS code sent for this type and account; a code serves once. */
    private boolean takeCode(String type, String account, String code) {
        String sent = mobileCodes.get(type + ":" + account);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        mobileCodes.remove(type + ":" + account);
        return true;
    }

    private List<String> houseCommunities(JsonObject house) {
        List<String> communities = new ArrayList<>();
        for (String roomId : strings(house.getAsJsonArray("rooms"))) {
            JsonObject room = find("rooms", "ID", roomId);
            if (room != null) {
                communities.add(str(room, "CO_ID"));
            }
        }
        return communities;
    }

    private void recordUnlock(JsonObject door, String by, String way) {
        JsonObject unlock = new JsonObject();
        unlock.addProperty("EQ_Num", str(door, "EQ_Num"));
        unlock.addProperty("By", by);
        unlock.addProperty("Way", way);
        unlock.addProperty("Time", now());
        unlocks.add(unlock);
    }

    // ------------------------------------------------------------------ views and helpers

    /** A house as the app's House bean reads it (no password, no server-side fields). */
    private static JsonObject houseView(JsonObject house) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"id", "account", "nickName", "mobile", "headImage", "defaultRoomId"}) {
            view.addProperty(key, str(house, key));
        }
        view.addProperty("audited", house.get("audited").getAsBoolean());
        return view;
    }

    /** A guard as DGuardHouse reads it (no password, no community list). */
    private static JsonObject guardView(JsonObject guard) {
        JsonObject view = guard.deepCopy();
        view.remove("Password");
        view.remove("Communities");
        return view;
    }

    static JsonObject ok(JsonElement data) {
        return ok(data, "成功");
    }

    static JsonObject ok(JsonElement data, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", true);
        reply.addProperty("code", 0);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", false);
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", JsonNull.INSTANCE);
        return reply;
    }

    private static JsonElement text(String value) {
        return new com.google.gson.JsonPrimitive(value);
    }

    private JsonObject find(String table, String key, String value) {
        if (isEmpty(value)) {
            return null;
        }
        for (JsonElement e : Backend.table(seed, table)) {
            JsonObject row = e.getAsJsonObject();
            if (value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** Copies of the rows whose key equals value (empty value matches empty or missing keys). */
    private JsonArray select(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : Backend.table(seed, table)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                rows.add(e.deepCopy());
            }
        }
        return rows;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The text parts of a multipart/form-data body, by name. */
    private static Map<String, String> multipart(Backend.Call call) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (type == null || !type.startsWith("multipart/form-data") || at < 0) {
            throw new Backend.Refusal(400, "{\"msg\":\"multipart/form-data expected\"}");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        Map<String, String> form = new LinkedHashMap<>();
        String[] chunks = call.body.split(java.util.regex.Pattern.quote(boundary));
        for (int i = 1; i < chunks.length; i++) {
            String chunk = chunks[i];
            int split = chunk.indexOf("\r\n\r\n");
            if (chunk.startsWith("--") || split < 0) {
                continue;
            }
            String name = null;
            for (String line : chunk.substring(0, split).trim().split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    for (String piece : line.split(";")) {
                        String p = piece.trim();
                        if (p.startsWith("name=")) {
                            name = p.substring(5).replace("\"", "");
                        }
                    }
                }
            }
            String content = chunk.substring(split + 4);
            if (name != null) {
                form.put(name, content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            }
        }
        return form;
    }
}
