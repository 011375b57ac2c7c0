/*
 * Answers door, password, QR-code and elevator requests from in-memory JSON tables, which the
 * handlers read and append to. The handlers are synchronized methods; the login wrappers lock the
 * same instance only to record a token. register needs the private-cloud login and bind-room
 * routes to be registered first, because learnTokens finds them with routeOf and otherwise wraps
 * nothing; each Token in a reply whose state is true is mapped to that call's Account parameter,
 * which houseOfToken later looks up to reach the intercom house. A bearer token is read only from
 * its Base64url middle part: a past exp gives null, and user_name must be a resident. Doors are
 * the intercom equipments of the account's communities, and elevators are the Num values of the
 * EList of each house of the home user. Every password, QR code, 2K/3K unlock and elevator call is
 * appended to its table.
 */
package standin;

import static standin.Backend.str;
import static standin.IntercomRoutes.fail;
import static standin.IntercomRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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

/**
 * Stand-in for the door-access and elevator services: the door lists of a resident (the smart-entry platform's "all
 * doors" list, the private cloud's 2K/3K doors and their unlock), the random door passwords, and the community
 * platform's door list,
 * dynamic password, door QR code, elevator QR code and elevator call (OkHttpRequest).
 * <p>
 * Doors, houses, rooms and communities are those of seed-intercom.json, platform residents and their houses with
 * elevators those of seed-account.json and seed-home.json; the 2K/3K doors and what this service
 * hands out (passwords, QR codes, elevator calls) are in seed-door.json. A 2K/3K unlock is added to the intercom
 * data's "unlocks" beside the other unlocks. A private-cloud house token is the one that /pri/House/Login (served by
 * IntercomRoutes) answered: that endpoint is wrapped here to learn which account it belongs to. The U9 door list, the
 * sub-systems and a house's communities are IntercomRoutes' too.
 */
final class DoorRoutes {

    private final JsonObject seed;
    private final JsonObject intercom;
    private final JsonObject accounts;
    private final JsonObject home;
    /** Private-cloud house tokens to accounts. */
    private final Map<String, String> houseTokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private DoorRoutes(Backend b) {
        seed = b.data("seed-door.json");
        intercom = b.data("seed-intercom.json");
        accounts = b.data("seed-account.json");
        home = b.data("seed-home.json");
    }

    static void register(Backend b) {
        DoorRoutes r = new DoorRoutes(b);
        r.learnTokens(b, "/pri/House/Login");
        r.learnTokens(b, "/pri/House/BindRoom");
        // smart entry (resident)
        b.route("/se/Equipment/GetAll", r::allDoors);
        b.route("/se/Unlock/GetRandomPwd", r::randomPwd);
        b.route("/se/Unlock/GetNewRandomPwd", r::newRandomPwd);
        // private cloud
        b.route("/pri/Equipment2k3k/GetByCommunity", r::doors2k3k);
        b.route("/pri/Equipment2k3k/Unlock", r::unlock2k3k);
        // community platform
        b.route("/api/app/door/getEquipmentList", r::platformDoors);
        b.route("/api/app/door/getDynamicPwd", r::platformPwd);
        b.route("/api/app/door/getQRCode", r::doorQrCode);
        b.route("/api/app/elevator/getQRCode", r::elevatorQrCode);
        b.route("/api/app/elevator/callElevator", r::callElevator);
    }

    /** Wraps a private-cloud login endpoint (when served) to note the account of each token it hands out. */
    private void learnTokens(Backend b, String path) {
        final Backend.Route login = b.routeOf(path);
        if (login == null) {
            return;
        }
        b.route(path, call -> {
            Object reply = login.handle(call);
            if (reply instanceof JsonObject && ((JsonObject) reply).get("state").getAsBoolean()) {
                JsonElement data = ((JsonObject) reply).get("data");
                if (data != null && data.isJsonObject() && data.getAsJsonObject().has("Token")) {
                    synchronized (this) {
                        houseTokens.put(data.getAsJsonObject().get("Token").getAsString(), call.param("Account"));
                    }
                }
            }
            return reply;
        });
    }

    // ------------------------------------------------------------------ smart entry

    /** The doors of the resident of the platform's bearer token (a new account). */
    private synchronized Object allDoors(Backend.Call call) {
        String account = bearerAccount(call);
        return account == null ? fail(401, "请重新登录") : ok(doorsOf(account));
    }

    private synchronized Object randomPwd(Backend.Call call) {
        JsonObject house = houseOfToken(call.param("token"));
        return house == null ? fail(401, "请重新登录") : ok(new JsonPrimitive(newPassword(str(house, "account"), "")));
    }

    private synchronized Object newRandomPwd(Backend.Call call) {
        String account = bearerAccount(call);
        return account == null ? fail(401, "请重新登录") : ok(new JsonPrimitive(newPassword(account, "")));
    }

    // ------------------------------------------------------------------ private cloud

    private synchronized Object doors2k3k(Backend.Call call) {
        JsonObject house = houseOfToken(call.param("token"));
        if (house == null) {
            return fail(401, "请重新登录");
        }
        String coId = call.param("CO_ID");
        if (!communitiesOf(house).contains(coId)) {
            return fail(1, "没有该小区的权限");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.table(seed, "doors2k3k")) {
            if (str(e.getAsJsonObject(), "CO_ID").equals(coId)) {
                list.add(e.deepCopy());
            }
        }
        return ok(list);
    }

    /** data true when the door opened; the unlock is recorded with the intercom's unlocks. */
    private synchronized Object unlock2k3k(Backend.Call call) {
        JsonObject house = houseOfToken(call.param("token"));
        if (house == null) {
            return fail(401, "请重新登录");
        }
        JsonObject door = find(seed, "doors2k3k", "ID", call.param("EQ_ID"));
        if (door == null || !str(door, "CO_ID").equals(call.param("CO_ID"))) {
            return fail(1, "门口机不存在");
        }
        if (!communitiesOf(house).contains(str(door, "CO_ID"))) {
            return ok(new JsonPrimitive(false), "没有该门的开门权限");
        }
        JsonObject unlock = new JsonObject();
        unlock.addProperty("EQ_Num", str(door, "ID"));
        unlock.addProperty("By", str(house, "id"));
        unlock.addProperty("Way", "2k3k");
        unlock.addProperty("Time", now());
        Backend.table(intercom, "unlocks").add(unlock);
        return ok(new JsonPrimitive(true), "开锁成功");
    }

    // ------------------------------------------------------------------ community platform

    /** Platform shape {resultCode, msg, data} with the doors as EquipmentDoor reads them. */
    private synchronized Object platformDoors(Backend.Call call) {
        String account = call.param("account");
        if (!isResident(account)) {
            return platform("1", "账号不存在", JsonNull.INSTANCE);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : doorsOf(account)) {
            JsonObject door = e.getAsJsonObject();
            JsonObject view = new JsonObject();
            view.addProperty("equipmentNum", str(door, "EQ_Num"));
            view.addProperty("equipmentName", str(door, "EQ_Name"));
            view.addProperty("talkName", str(door, "EQ_TalkName"));
            list.add(view);
        }
        return platform("0", "成功", list);
    }

    private synchronized Object platformPwd(Backend.Call call) {
        String account = call.param("account");
        if (!isResident(account)) {
            return platform("1", "账号不存在", JsonNull.INSTANCE);
        }
        if (!numbers(doorsOf(account)).contains(call.param("equipmentNum"))) {
            return platform("1", "没有该门的开门权限", JsonNull.INSTANCE);
        }
        return platform("0", "成功", new JsonPrimitive(newPassword(account, call.param("equipmentNum"))));
    }

    /** A code that the door units accept for the given doors (all the caller's) during the given minutes. */
    private synchronized Object doorQrCode(Backend.Call call) {
        String account = call.param("account");
        List<String> wanted = split(call.param("equipmentNums"));
        int minutes = number(call.param("minutes"));
        if (!isResident(account) || wanted.isEmpty() || minutes <= 0) {
            return qrFail(1, "参数错误");
        }
        if (!numbers(doorsOf(account)).containsAll(wanted)) {
            return qrFail(2, "没有该门的开门权限");
        }
        JsonObject code = newCode(account, "door", wanted, minutes * 60000L);
        return qrOk(code);
    }

    /** A code that takes the caller to his floor in the given elevators of his houses. */
    private synchronized Object elevatorQrCode(Backend.Call call) {
        String account = call.param("account");
        List<String> wanted = split(call.param("elevatorNums"));
        int floor = number(call.param("floor"));
        if (!isResident(account) || wanted.isEmpty() || floor == 0) {
            return qrFail(1, "参数错误");
        }
        if (!elevatorsOf(account).containsAll(wanted)) {
            return qrFail(2, "没有该电梯的权限");
        }
        JsonObject code = newCode(account, "elevator", wanted, number(call.param("validity")) * 60000L);
        code.addProperty("floor", floor);
        code.addProperty("ladderControlNums", call.param("ladderControlNums"));
        return qrOk(code);
    }

    /** Intercom shape: msg "呼叫成功" when the call is placed. */
    private synchronized Object callElevator(Backend.Call call) {
        String account = call.param("account");
        String elevator = call.param("elevatorNum");
        String direction = call.param("direction");
        if (!isResident(account)) {
            return fail(1, "账号不存在");
        }
        if (!elevatorsOf(account).contains(elevator)) {
            return fail(1, "没有该电梯的权限");
        }
        if (!"0".equals(direction) && !"1".equals(direction)) {
            return fail(1, "方向错误");
        }
        JsonObject placed = new JsonObject();
        placed.addProperty("account", account);
        placed.addProperty("elevatorNum", elevator);
        placed.addProperty("roomName", call.param("roomName"));
        placed.addProperty("direction", "0".equals(direction) ? "up" : "down");
        placed.addProperty("time", now());
        Backend.table(seed, "elevatorCalls").add(placed);
        return ok(JsonNull.INSTANCE, "呼叫成功");
    }

    // ------------------------------------------------------------------ identities and data

    private JsonObject houseOfToken(String token) {
        String account = token == null ? null : houseTokens.get(token);
        return account == null ? null : find(intercom, "houses", "account", account);
    }

    /** The account (user_name) of an unexpired platform token of a resident, or null. */
    private String bearerAccount(Backend.Call call) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        String[] parts = auth.substring(7).trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.has("exp") && claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
                return null;
            }
            String account = str(claims, "user_name");
            return isResident(account) ? account : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean isResident(String account) {
        return find(accounts, "residents", "account", account) != null
                || find(intercom, "houses", "account", account) != null;
    }

    /** Communities of the intercom house's rooms; for a platform-only resident, his community. */
    private List<String> communitiesOf(String account) {
        JsonObject house = find(intercom, "houses", "account", account);
        if (house != null) {
            return communitiesOf(house);
        }
        List<String> list = new ArrayList<>();
        JsonObject resident = find(accounts, "residents", "account", account);
        if (resident != null && !str(resident, "communityId").isEmpty()) {
            list.add(str(resident, "communityId"));
        }
        return list;
    }

    private List<String> communitiesOf(JsonObject house) {
        List<String> list = new ArrayList<>();
        for (JsonElement roomId : house.getAsJsonArray("rooms")) {
            JsonObject room = find(intercom, "rooms", "ID", roomId.getAsString());
            if (room != null && !list.contains(str(room, "CO_ID"))) {
                list.add(str(room, "CO_ID"));
            }
        }
        return list;
    }

    /** Copies of the doors (Equipment_Mobile rows) of the account's communities. */
    private JsonArray doorsOf(String account) {
        List<String> communities = communitiesOf(account);
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.table(intercom, "equipments")) {
            if (communities.contains(str(e.getAsJsonObject(), "EQ_CommunityID"))) {
                list.add(e.deepCopy());
            }
        }
        return list;
    }

    private List<String> elevatorsOf(String account) {
        List<String> list = new ArrayList<>();
        JsonObject user = find(home, "users", "account", account);
        if (user != null) {
            for (JsonElement house : user.getAsJsonArray("houses")) {
                for (JsonElement elevator : house.getAsJsonObject().getAsJsonArray("EList")) {
                    list.add(str(elevator.getAsJsonObject(), "Num"));
                }
            }
        }
        return list;
    }

    /** A 6-digit password, valid passwordMinutes, for one door or (door empty) all the account's doors. */
    private String newPassword(String account, String door) {
        String pwd = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        JsonObject row = new JsonObject();
        row.addProperty("account", account);
        row.addProperty("equipmentNum", door);
        row.addProperty("pwd", pwd);
        row.addProperty("expires", System.currentTimeMillis() + seed.get("passwordMinutes").getAsLong() * 60000L);
        Backend.table(seed, "dynamicPasswords").add(row);
        return pwd;
    }

    private JsonObject newCode(String account, String kind, List<String> targets, long validMillis) {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        JsonObject code = new JsonObject();
        code.addProperty("qrcode", kind.toUpperCase(Locale.ROOT) + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
        code.addProperty("account", account);
        code.addProperty("kind", kind);
        JsonArray list = new JsonArray();
        for (String target : targets) {
            list.add(target);
        }
        code.add("targets", list);
        code.addProperty("expires", System.currentTimeMillis() + validMillis);
        Backend.table(seed, "qrCodes").add(code);
        return code;
    }

    private static JsonObject qrOk(JsonObject code) {
        JsonObject data = new JsonObject();
        data.addProperty("qrcode", str(code, "qrcode"));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 10000);
        reply.addProperty("msg", "成功");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject qrFail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", JsonNull.INSTANCE);
        return reply;
    }

    private static List<String> numbers(JsonArray doors) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : doors) {
            list.add(str(e.getAsJsonObject(), "EQ_Num"));
        }
        return list;
    }

    private static List<String> split(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject platform(String resultCode, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", resultCode);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject find(JsonObject data, String table, String key, String value) {
        if (value == null || value.isEmpty() || data.getAsJsonArray(table) == null) {
            return null;
        }
        for (JsonElement e : Backend.table(data, table)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
