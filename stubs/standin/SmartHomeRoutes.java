package standin;

import static standin.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the community platform's smart-home endpoints (the app's RestClient, on the api host and on
 * Config.BASE_URL): the account's indoor gateways (list, add, update, delete), its cameras, the cat eyes of a room and
 * the cameras' capture records (one page, delete). Gateways, cameras and captures
 * are kept per account, as seed-smarthome.json holds them; the accounts themselves come from seed-account.json.
 * Also the IoT control hosts (https://iot.vendor.example/v1|v2/CtrlMachine/..., https://api.smarthome.example/v1/...,
 * reached through the backend's TLS tunnel): the v1 commands of the gateways' devices (central ACs, floor heating,
 * background music, fresh air, air switch), which change the device's state held in iotDevices, and the v2 device
 * schemas, scenes and scene start of the 5000-series gateways (iotGateways); each one only for a gateway of the
 * account whose bearer token the request carries.
 */
final class SmartHomeRoutes {

    private final JsonObject seed;
    private final JsonObject accounts;

    private SmartHomeRoutes(JsonObject seed, JsonObject accounts) {
        this.seed = seed;
        this.accounts = accounts;
    }

    static void register(Backend b) {
        SmartHomeRoutes r = new SmartHomeRoutes(b.data("seed-smarthome.json"), b.data("seed-account.json"));
        b.route("/api/app/smarthome/getHostDeviceList", r::gateways);
        b.route("/api/app/smarthome/addHostDevice", r::addGateway);
        b.route("/api/app/smarthome/updateHostDevice", r::updateGateway);
        b.route("/api/app/smarthome/delHostDevice", r::deleteGateway);
        b.route("/api/app/smarthome/getCameraGunList", r::cameras);
        b.route("/api/app/cateye/findCatEyeListByRoomId", r::catEyes);
        b.route("/api/app/photoRecord/queryPage", r::captures);
        b.route("/api/app/photoRecord/deleteById", r::deleteCapture);
        b.route("/v1/CtrlMachine/SetMideaCentralAir", call -> r.command(call, 49, r::centralAir));
        b.route("/v1/CtrlMachine/SetHitachiCentralAir", call -> r.command(call, 53, r::centralAir));
        b.route("/v1/CtrlMachine/SetDaiKinAir", call -> r.command(call, 35, r::daiKinAir));
        b.route("/v1/CtrlMachine/SetHesGroundHeatingControl", call -> r.command(call, 55, r::floorHeating));
        b.route("/v1/CtrlMachine/SetHesGroundHeatingSetting", call -> r.command(call, 55, r::antiFreeze));
        b.route("/v1/CtrlMachine/SetBackgroundMusic", call -> r.command(call, 52, r::backgroundMusic));
        b.route("/v1/CtrlMachine/SetYiupFreshAir", call -> r.command(call, 54, r::aiFreshAir));
        b.route("/v1/CtrlMachine/CM_SetAirSwitch3", call -> r.command(call, 36, r::airSwitch3));
        b.route("/v1/CtrlMachine/SetBLFreshAir", call -> r.command(call, 31, r::blFreshAir));
        b.route("/v2/CtrlMachine/GetDeviceSchemaList", r::deviceSchemas);
        b.route("/v2/CtrlMachine/GetSceneInfoList", r::scenes);
        b.route("/v2/CtrlMachine/StartScene", r::startScene);
    }

    // ------------------------------------------------------------------ gateways

    /** The account's gateways, in the order they were added. */
    private synchronized Object gateways(Backend.Call call) {
        String account = call.param("account");
        if (!isResident(account)) {
            return result("1", "账号不存在", null);
        }
        return result("0", "成功", ownRows("gateways", account));
    }

    /** Adds a gateway to the account; one number is added once per account. */
    private synchronized Object addGateway(Backend.Call call) {
        String account = call.param("account");
        if (!isResident(account)) {
            return result("1", "账号不存在", null);
        }
        String missing = missing(call, "device_name", "device_num", "device_pwd", "dtid");
        if (missing != null) {
            return result("1", missing + "不能为空", null);
        }
        int dtid;
        try {
            dtid = Integer.parseInt(call.param("dtid"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        for (JsonObject row : ownRows("gateways", account)) {
            if (call.param("device_num").equals(str(row, "device_num"))) {
                return result("1", "该主机已添加", null);
            }
        }
        JsonObject gateway = new JsonObject();
        gateway.addProperty("id", nextId("g"));
        gateway.addProperty("account", account);
        copyGatewayFields(call, gateway);
        gateway.addProperty("dtid", dtid);
        seed.getAsJsonArray("gateways").add(gateway);
        return result("0", "添加成功", new com.google.gson.JsonPrimitive(str(gateway, "id")));
    }

    /** Changes the name, code and password of one of the account's gateways (the number may not move to a taken one). */
    private synchronized Object updateGateway(Backend.Call call) {
        String account = call.param("account");
        if (!isResident(account)) {
            return result("1", "账号不存在", null);
        }
        JsonObject gateway = ownRow("gateways", account, call.param("id"));
        if (gateway == null) {
            return result("1", "主机不存在", null);
        }
        String missing = missing(call, "device_name", "device_num", "device_pwd");
        if (missing != null) {
            return result("1", missing + "不能为空", null);
        }
        for (JsonObject row : ownRows("gateways", account)) {
            if (row != gateway && call.param("device_num").equals(str(row, "device_num"))) {
                return result("1", "该主机已添加", null);
            }
        }
        copyGatewayFields(call, gateway);
        return result("0", "修改成功", null);
    }

    /** Deletes one of the account's gateways, named by its id ("did"). */
    private synchronized Object deleteGateway(Backend.Call call) {
        String account = call.param("account");
        if (!isResident(account)) {
            return result("1", "账号不存在", null);
        }
        JsonObject gateway = ownRow("gateways", account, call.param("did"));
        if (gateway == null) {
            return result("1", "主机不存在", null);
        }
        seed.getAsJsonArray("gateways").remove(gateway);
        return result("0", "删除成功", null);
    }

    private static void copyGatewayFields(Backend.Call call, JsonObject gateway) {
        for (String field : Arrays.asList("device_name", "device_num", "device_code", "device_pwd", "tx_port1",
                "domain", "pid")) {
            String value = call.param(field);
            if (value != null) {
                gateway.addProperty(field, value);
            }
        }
    }

    // ------------------------------------------------------------------ cameras and cat eyes

    /** The account's surveillance cameras. */
    private synchronized Object cameras(Backend.Call call) {
        String account = call.param("account");
        if (!isResident(account)) {
            return result("1", "账号不存在", null);
        }
        return result("0", "成功", ownRows("cameras", account));
    }

    /** The cat eyes of a room: page pageNo (from 1) of pageSize. */
    private synchronized Object catEyes(Backend.Call call) {
        String roomId = call.param("roomId");
        int page;
        int size;
        try {
            page = Integer.parseInt(call.param("pageNo"));
            size = Integer.parseInt(call.param("pageSize"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        if (roomId == null || roomId.isEmpty() || page < 1 || size < 1) {
            return result("1", "参数错误", null);
        }
        List<JsonObject> inRoom = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("catEyes")) {
            if (roomId.equals(str(e.getAsJsonObject(), "roomId"))) {
                inRoom.add(e.getAsJsonObject());
            }
        }
        return result("0", "成功", slice(inRoom, page, size));
    }

    // ------------------------------------------------------------------ capture records

    /**
     * One page of the capture records of the account's cameras named in childNum (comma-joined cids), newest first;
     * num and childId narrow it further when sent.
     */
    private synchronized Object captures(Backend.Call call) {
        String account = call.param("account");
        if (!isResident(account)) {
            return result("1", "账号不存在", null);
        }
        int page;
        int rows;
        try {
            page = Integer.parseInt(call.param("pageNum"));
            rows = Integer.parseInt(call.param("rows"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        if (page < 1 || rows < 1) {
            return result("1", "参数错误", null);
        }
        List<String> cids = call.param("childNum") == null || call.param("childNum").isEmpty()
                ? new ArrayList<String>() : Arrays.asList(call.param("childNum").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : ownRows("captures", account)) {
            if (cids.contains(str(row, "childNum"))
                    && (call.param("num") == null || call.param("num").equals(str(row, "num")))
                    && (call.param("childId") == null || call.param("childId").equals(str(row, "childId")))) {
                found.add(row);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("recordTime").getAsLong(), a.get("recordTime").getAsLong()));
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("dataList", slice(found, page, rows));
        return result("0", "成功", data);
    }

    /** Deletes one capture record by its id. */
    private synchronized Object deleteCapture(Backend.Call call) {
        String id = call.param("id");
        Iterator<JsonElement> it = seed.getAsJsonArray("captures").iterator();
        while (it.hasNext()) {
            if (str(it.next().getAsJsonObject(), "id").equals(id)) {
                it.remove();
                return result("0", "删除成功", null);
            }
        }
        return result("1", "记录不存在", null);
    }

    // ------------------------------------------------------------------ IoT hosts, v1: device commands

    /** Applies one command's parameters to a device's state, or returns the refusal's message. */
    private interface Command {
        String apply(Backend.Call call, JsonObject state);
    }

    /**
     * A v1 command: the gateway (num) must be the token holder's, the device (id) one of that gateway's devices
     * of the type that the command serves; its state changes only when every parameter is valid.
     */
    private synchronized Object command(Backend.Call call, int type, Command command) {
        JsonObject gateway = iotGateway(call);
        if (gateway == null) {
            return iotResult(401, "请重新登录", null);
        }
        JsonObject device = null;
        for (JsonElement e : seed.getAsJsonArray("iotDevices")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "num").equals(str(gateway, "device_num")) && str(row, "id").equals(call.param("id"))) {
                device = row;
            }
        }
        if (device == null) {
            return iotResult(1, "设备不存在", null);
        }
        if (device.get("type").getAsInt() != type) {
            return iotResult(1, "设备类型不符", null);
        }
        JsonObject changed = device.getAsJsonObject("state").deepCopy();
        String refusal;
        try {
            refusal = command.apply(call, changed);
        } catch (NumberFormatException e) {
            refusal = "参数错误";
        }
        if (refusal != null) {
            return iotResult(1, refusal, null);
        }
        device.add("state", changed);
        return iotResult(0, "控制成功", new com.google.gson.JsonPrimitive(true));
    }

    /** cmSwitch 0/1, temperature (16-32 when on, 0 allowed when off), mode 0-4, speed 0-3. */
    private String centralAir(Backend.Call call, JsonObject state) {
        int on = intParam(call, "cmSwitch");
        int temperature = intParam(call, "temperature");
        int mode = intParam(call, "mode");
        int speed = intParam(call, "speed");
        if (on < 0 || on > 1 || mode < 0 || mode > 4 || speed < 0 || speed > 3
                || (on == 1 ? temperature < 16 || temperature > 32 : temperature != 0 && (temperature < 16 || temperature > 32))) {
            return "参数错误";
        }
        state.addProperty("cmSwitch", on);
        if (temperature != 0) {
            state.addProperty("temperature", temperature);
        }
        state.addProperty("mode", mode);
        state.addProperty("speed", speed);
        return null;
    }

    /** One value: 0 off, 16-30 cooling at that temperature, 31-45 heating at value - 15. */
    private String daiKinAir(Backend.Call call, JsonObject state) {
        int value = intParam(call, "daiKinAir");
        if (value != 0 && (value < 16 || value > 45)) {
            return "参数错误";
        }
        state.addProperty("daiKinAir", value);
        return null;
    }

    /** cmSwitch 0/1 and the temperature 16-32. */
    private String floorHeating(Backend.Call call, JsonObject state) {
        int on = intParam(call, "cmSwitch");
        int temperature = intParam(call, "temperature");
        if (on < 0 || on > 1 || temperature < 16 || temperature > 32) {
            return "参数错误";
        }
        state.addProperty("cmSwitch", on);
        state.addProperty("temperature", temperature);
        return null;
    }

    /** The anti-freeze setting: cmSwitch 0/1 and the temperature 5-15 it keeps. */
    private String antiFreeze(Backend.Call call, JsonObject state) {
        int on = intParam(call, "cmSwitch");
        int temperature = intParam(call, "temperature");
        if (on < 0 || on > 1 || temperature < 5 || temperature > 15) {
            return "参数错误";
        }
        state.addProperty("antifreezeSwitch", on);
        state.addProperty("antifreezeTemperature", temperature);
        return null;
    }

    /** One of musicCtrl (1 play, 2 stop, 3 previous, 4 next), volume 0-100, switchMode 1-4. */
    private String backgroundMusic(Backend.Call call, JsonObject state) {
        if (call.param("musicCtrl") != null) {
            int ctrl = intParam(call, "musicCtrl");
            if (ctrl < 1 || ctrl > 4) {
                return "参数错误";
            }
            state.addProperty("playing", ctrl != 2);
            if (ctrl >= 3) {
                state.addProperty("track", Math.max(1, state.get("track").getAsInt() + (ctrl == 3 ? -1 : 1)));
            }
        } else if (call.param("volume") != null) {
            int volume = intParam(call, "volume");
            if (volume < 0 || volume > 100) {
                return "参数错误";
            }
            state.addProperty("volume", volume);
        } else if (call.param("switchMode") != null) {
            int mode = intParam(call, "switchMode");
            if (mode < 1 || mode > 4) {
                return "参数错误";
            }
            state.addProperty("mode", mode);
        } else {
            return "参数错误";
        }
        return null;
    }

    /** cmSwitch 0/1 and windSpeed 1-3 (0 allowed when off). */
    private String aiFreshAir(Backend.Call call, JsonObject state) {
        int on = intParam(call, "cmSwitch");
        int speed = intParam(call, "windSpeed");
        if (on < 0 || on > 1 || speed < 0 || speed > 3 || on == 1 && speed == 0) {
            return "参数错误";
        }
        state.addProperty("cmSwitch", on);
        if (speed != 0) {
            state.addProperty("windSpeed", speed);
        }
        return null;
    }

    /** airSwitch: 0 off, 1-3 on at low, middle or high speed. */
    private String airSwitch3(Backend.Call call, JsonObject state) {
        int value = intParam(call, "airSwitch");
        if (value < 0 || value > 3) {
            return "参数错误";
        }
        state.addProperty("airSwitch", value);
        return null;
    }

    /** blFreshAir: 0 off, 1 on, 2-4 the speed, 5-9 the mode. */
    private String blFreshAir(Backend.Call call, JsonObject state) {
        int value = intParam(call, "blFreshAir");
        if (value < 0 || value > 9) {
            return "参数错误";
        }
        state.addProperty(value <= 1 ? "power" : value <= 4 ? "speed" : "mode", value);
        return null;
    }

    private static int intParam(Backend.Call call, String name) {
        String value = call.param(name);
        if (value == null) {
            throw new NumberFormatException(name);
        }
        return Integer.parseInt(value.trim());
    }

    // ------------------------------------------------------------------ IoT hosts, v2: 5000-series gateways

    /** The rooms and the device schemas of a gateway. */
    private synchronized Object deviceSchemas(Backend.Call call) {
        if (iotGateway(call) == null) {
            return iotResult(401, "请重新登录", null);
        }
        JsonObject gateway = v2Gateway(call);
        if (gateway == null) {
            return iotResult(1, "主机不在线", null);
        }
        JsonObject data = new JsonObject();
        data.add("rooms", gateway.get("rooms").deepCopy());
        data.add("devices", gateway.get("devices").deepCopy());
        return iotResult(0, "成功", data);
    }

    /** The scenes of a gateway (without their actions). */
    private synchronized Object scenes(Backend.Call call) {
        if (iotGateway(call) == null) {
            return iotResult(401, "请重新登录", null);
        }
        JsonObject gateway = v2Gateway(call);
        if (gateway == null) {
            return iotResult(1, "主机不在线", null);
        }
        JsonArray scenes = new JsonArray();
        for (JsonElement e : gateway.getAsJsonArray("scenes")) {
            JsonObject scene = new JsonObject();
            scene.add("id", e.getAsJsonObject().get("id"));
            scene.add("name", e.getAsJsonObject().get("name"));
            scenes.add(scene);
        }
        return iotResult(0, "成功", scenes);
    }

    /** Runs a scene: each of its actions sets one property of one device schema. */
    private synchronized Object startScene(Backend.Call call) {
        if (iotGateway(call) == null) {
            return iotResult(401, "请重新登录", null);
        }
        JsonObject gateway = v2Gateway(call);
        if (gateway == null) {
            return iotResult(1, "主机不在线", null);
        }
        for (JsonElement e : gateway.getAsJsonArray("scenes")) {
            JsonObject scene = e.getAsJsonObject();
            if (str(scene, "id").equals(call.param("sceneId"))) {
                for (JsonElement a : scene.getAsJsonArray("actions")) {
                    JsonObject action = a.getAsJsonObject();
                    for (JsonElement d : gateway.getAsJsonArray("devices")) {
                        if (str(d.getAsJsonObject(), "id").equals(str(action, "device"))) {
                            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("properties")) {
                                if (str(p.getAsJsonObject(), "name").equals(str(action, "property"))) {
                                    p.getAsJsonObject().add("value", action.get("value"));
                                }
                            }
                        }
                    }
                }
                return iotResult(0, "成功", new com.google.gson.JsonPrimitive(true));
            }
        }
        return iotResult(1, "情景不存在", null);
    }

    /** The 5000-series gateway named by num (its device schemas and scenes as the IoT host holds them), or null. */
    private JsonObject v2Gateway(Backend.Call call) {
        for (JsonElement e : seed.getAsJsonArray("iotGateways")) {
            if (str(e.getAsJsonObject(), "num").equals(call.param("num"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The gateway named by num among the gateways of the account whose bearer token the request carries. */
    private JsonObject iotGateway(Backend.Call call) {
        String account = tokenAccount(call.header("Authorization"));
        if (account == null || call.param("num") == null) {
            return null;
        }
        for (JsonObject row : ownRows("gateways", account)) {
            if (call.param("num").equals(str(row, "device_num"))) {
                return row;
            }
        }
        return null;
    }

    /** The account ("user_name") that the main platform's token names (the IoT hosts trust the platform's tokens). */
    private static String tokenAccount(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String[] parts = authorization.substring(7).trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            JsonObject claims = com.google.gson.JsonParser.parseString(new String(
                    java.util.Base64.getUrlDecoder().decode(parts[1]), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.has("user_name") ? claims.get("user_name").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The IoT hosts' result shape: code 0 for success, msg and data. */
    private static JsonObject iotResult(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private boolean isResident(String account) {
        if (account == null || account.isEmpty()) {
            return false;
        }
        for (JsonElement e : Backend.table(accounts, "residents")) {
            if (account.equals(str(e.getAsJsonObject(), "account"))) {
                return true;
            }
        }
        return false;
    }

    /** The rows of a table that belong to the account (live, not copies). */
    private List<JsonObject> ownRows(String table, String account) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(table)) {
            if (account.equals(str(e.getAsJsonObject(), "account"))) {
                own.add(e.getAsJsonObject());
            }
        }
        return own;
    }

    private JsonObject ownRow(String table, String account, String id) {
        for (JsonObject row : ownRows(table, account)) {
            if (str(row, "id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The first required parameter that is missing or empty, or null. */
    private static String missing(Backend.Call call, String... names) {
        for (String name : names) {
            if (call.param(name) == null || call.param(name).isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private String nextId(String prefix) {
        int next = seed.get("nextId").getAsInt();
        seed.addProperty("nextId", next + 1);
        return prefix + next;
    }

    private static JsonArray slice(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), (long) page * size); i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    /** The platform's result shape: resultCode "0" for success, msg, idnName (image host) and data. */
    private JsonObject result(String resultCode, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", resultCode);
        reply.addProperty("msg", msg);
        reply.addProperty("idnName", str(accounts, "idnName"));
        if (data instanceof List) {
            JsonArray array = new JsonArray();
            for (Object row : (List<?>) data) {
                array.add(((JsonObject) row).deepCopy());
            }
            reply.add("data", array);
        } else {
            reply.add("data", data == null ? JsonNull.INSTANCE : (JsonElement) data);
        }
        return reply;
    }

}
