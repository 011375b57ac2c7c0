package standin;

import static standin.Backend.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the community platform's camera and cat-eye endpoints that the camera pages call: add, update and
 * delete one of the account's surveillance cameras, and a cat eye's look-up, wake-up, sleep, add and rename. It works
 * on the same cameras and cat eyes as SmartHomeRoutes (seed-smarthome.json): a camera belongs to an account, a cat eye
 * to a room; a cat eye's "account" is its cloud-call account, "online" whether it is on the network, "awake" whether
 * it has been woken up for a call. The cat eyes' history records (files, calls, alarms, face recognitions) are in
 * seed-camera.json.
 */
final class CameraRoutes {

    private final JsonObject seed;
    private final JsonObject records;
    private final JsonObject accounts;

    private CameraRoutes(JsonObject seed, JsonObject records, JsonObject accounts) {
        this.seed = seed;
        this.records = records;
        this.accounts = accounts;
    }

    static void register(Backend b) {
        CameraRoutes r = new CameraRoutes(b.data("seed-smarthome.json"), b.data("seed-camera.json"),
                b.data("seed-account.json"));
        b.route("/api/app/smarthome/addCameraGun", r::addCamera);
        b.route("/api/app/smarthome/updateCameraGun", r::updateCamera);
        b.route("/api/app/smarthome/delCameraGun", r::deleteCamera);
        b.route("/api/app/cateye/findCatEyeById", r::catEye);
        b.route("/api/app/cateye/control/awaken", r::awaken);
        b.route("/api/app/cateye/control/dormant", r::dormant);
        b.route("/api/app/cateye/addCatEye", r::addCatEye);
        b.route("/api/app/cateye/updCatEye", r::updateCatEye);
        b.route("/api/app/cateye/findRecordListByDeviceId", r::catEyeRecords);
    }

    // ------------------------------------------------------------------ cameras

    /** Adds a camera to the account; one UID (cid) is added once per account. */
    private Object addCamera(Backend.Call call) {
        synchronized (seed) {
            String account = call.param("account");
            if (!isResident(account)) {
                return result("1", "账号不存在", null);
            }
            String missing = missing(call, "name", "cid", "type", "userName", "passWord");
            if (missing != null) {
                return result("1", missing + "不能为空", null);
            }
            int type;
            try {
                type = Integer.parseInt(call.param("type"));
            } catch (NumberFormatException e) {
                return result("1", "参数错误", null);
            }
            if (camera(account, call.param("cid")) != null) {
                return result("1", "该摄像枪已添加", null);
            }
            JsonObject camera = new JsonObject();
            int next = seed.get("nextId").getAsInt();
            seed.addProperty("nextId", next + 1);
            camera.addProperty("account", account);
            camera.addProperty("id", "c" + next);
            camera.addProperty("name", call.param("name"));
            camera.addProperty("cid", call.param("cid"));
            camera.addProperty("type", type);
            camera.addProperty("userName", call.param("userName"));
            camera.addProperty("passWord", call.param("passWord"));
            seed.getAsJsonArray("cameras").add(camera);
            return result("0", "添加成功", new JsonPrimitive(camera.get("id").getAsString()));
        }
    }

    /** Changes the name and account of the account's camera with that UID (the UID itself cannot change). */
    private Object updateCamera(Backend.Call call) {
        synchronized (seed) {
            String account = call.param("account");
            if (!isResident(account)) {
                return result("1", "账号不存在", null);
            }
            String missing = missing(call, "name", "cid", "userName", "passWord");
            if (missing != null) {
                return result("1", missing + "不能为空", null);
            }
            JsonObject camera = camera(account, call.param("cid"));
            if (camera == null) {
                return result("1", "摄像枪不存在", null);
            }
            camera.addProperty("name", call.param("name"));
            camera.addProperty("userName", call.param("userName"));
            camera.addProperty("passWord", call.param("passWord"));
            return result("0", "修改成功", null);
        }
    }

    /** Deletes one of the account's cameras, named by its id. */
    private Object deleteCamera(Backend.Call call) {
        synchronized (seed) {
            String account = call.param("account");
            if (!isResident(account)) {
                return result("1", "账号不存在", null);
            }
            for (JsonElement e : seed.getAsJsonArray("cameras")) {
                JsonObject row = e.getAsJsonObject();
                if (account.equals(str(row, "account")) && str(row, "id").equals(call.param("id"))) {
                    seed.getAsJsonArray("cameras").remove(row);
                    return result("0", "删除成功", null);
                }
            }
            return result("1", "摄像枪不存在", null);
        }
    }

    private JsonObject camera(String account, String cid) {
        for (JsonElement e : seed.getAsJsonArray("cameras")) {
            JsonObject row = e.getAsJsonObject();
            if (account.equals(str(row, "account")) && str(row, "cid").equals(cid)) {
                return row;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ cat eyes

    /** One cat eye by its id, with its online state. */
    private Object catEye(Backend.Call call) {
        synchronized (seed) {
            JsonObject catEye = find("cateyeId", call.param("cateyeId"));
            return catEye == null ? result("1", "猫眼不存在", null) : result("0", "成功", catEye.deepCopy());
        }
    }

    /** Wakes a cat eye up for a call: true when it is online, false when it cannot be reached. */
    private Object awaken(Backend.Call call) {
        synchronized (seed) {
            JsonObject catEye = find("deviceId", call.param("deviceId"));
            if (catEye == null) {
                return result("1", "猫眼不存在", null);
            }
            boolean online = catEye.get("online").getAsBoolean();
            if (online) {
                catEye.addProperty("awake", true);
            }
            return result("0", online ? "唤醒成功" : "猫眼不在线", new JsonPrimitive(online));
        }
    }

    /** Puts a cat eye back to sleep: true when it was online (and now sleeps). */
    private Object dormant(Backend.Call call) {
        synchronized (seed) {
            JsonObject catEye = find("deviceId", call.param("deviceId"));
            if (catEye == null) {
                return result("1", "猫眼不存在", null);
            }
            boolean online = catEye.get("online").getAsBoolean();
            catEye.addProperty("awake", false);
            return result("0", online ? "休眠成功" : "猫眼不在线", new JsonPrimitive(online));
        }
    }

    /**
     * Binds a cat eye (its body code, deviceId) to a room. A device is bound once; its cloud-call account is its body
     * code, and it counts as offline until it reports in.
     */
    private Object addCatEye(Backend.Call call) {
        synchronized (seed) {
            String missing = missing(call, "deviceName", "deviceId", "roomId");
            if (missing != null) {
                return result("1", missing + "不能为空", null);
            }
            if (find("deviceId", call.param("deviceId")) != null) {
                return result("1", "该猫眼已被添加", null);
            }
            JsonObject catEye = new JsonObject();
            int next = seed.get("nextId").getAsInt();
            seed.addProperty("nextId", next + 1);
            catEye.addProperty("cateyeId", "ce" + next);
            catEye.addProperty("deviceId", call.param("deviceId"));
            catEye.addProperty("deviceName", call.param("deviceName"));
            catEye.addProperty("account", call.param("deviceId"));
            catEye.addProperty("roomId", call.param("roomId"));
            catEye.addProperty("online", false);
            catEye.addProperty("awake", false);
            seed.getAsJsonArray("catEyes").add(catEye);
            return result("0", "添加成功", info(catEye));
        }
    }

    /** Renames a cat eye. */
    private Object updateCatEye(Backend.Call call) {
        synchronized (seed) {
            String missing = missing(call, "cateyeId", "deviceName");
            if (missing != null) {
                return result("1", missing + "不能为空", null);
            }
            JsonObject catEye = find("cateyeId", call.param("cateyeId"));
            if (catEye == null) {
                return result("1", "猫眼不存在", null);
            }
            catEye.addProperty("deviceName", call.param("deviceName"));
            return result("0", "修改成功", info(catEye));
        }
    }

    /** One page (pageNo from 1, pageSize) of a cat eye's history records of one type (0 file, 1 call, 2 alarm, 3 face), newest first. */
    private Object catEyeRecords(Backend.Call call) {
        synchronized (seed) {
            int page;
            int size;
            try {
                page = Integer.parseInt(call.param("pageNo"));
                size = Integer.parseInt(call.param("pageSize"));
            } catch (NumberFormatException e) {
                return result("1", "参数错误", null);
            }
            if (page < 1 || size < 1 || call.param("type") == null) {
                return result("1", "参数错误", null);
            }
            if (find("deviceId", call.param("deviceId")) == null) {
                return result("1", "猫眼不存在", null);
            }
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement e : records.getAsJsonArray("catEyeRecords")) {
                JsonObject row = e.getAsJsonObject();
                if (call.param("deviceId").equals(str(row, "deviceId")) && call.param("type").equals(str(row, "type"))) {
                    found.add(row);
                }
            }
            found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), (long) page * size); i++) {
                out.add(found.get(i).deepCopy());
            }
            return result("0", "成功", out);
        }
    }

    private static JsonObject info(JsonObject catEye) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"cateyeId", "deviceId", "deviceName"}) {
            info.add(key, catEye.get(key));
        }
        return info;
    }

    private JsonObject find(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray("catEyes")) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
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

    /** The first required parameter that is missing or empty, or null. */
    private static String missing(Backend.Call call, String... names) {
        for (String name : names) {
            if (call.param(name) == null || call.param(name).isEmpty()) {
                return name;
            }
        }
        return null;
    }

    /** The platform's result shape: resultCode "0" for success, msg, idnName (image host) and data. */
    private JsonObject result(String resultCode, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", resultCode);
        reply.addProperty("msg", msg);
        reply.addProperty("idnName", str(accounts, "idnName"));
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }

}
