package standin;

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
 * Config.BASE_URL): the account's indoor gateways (list, add, update, delete), its cameras, the cat eyes of a room,
 * and the cameras' capture records (one page, delete). Gateways, cameras and captures are kept per account, as
 * seed-smarthome.json holds them; the accounts themselves come from seed-account.json. The IoT control hosts are
 * https and are not answered here.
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

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
