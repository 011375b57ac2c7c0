package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the community platform's home and mine endpoints (the app's RestClient and OkHttpRequest): the home
 * page modules of the user's community (adverts, function icons, shortcuts, property notices, the store's marketing
 * floors with the cart count), the mine page summary and the user's houses. Users and their community come from
 * seed-account.json (so a change of a resident's communityId there shows on the next refresh); the modules, houses
 * and summaries from seed-home.json. Both are loaded once per Backend and kept in memory.
 */
final class HomeRoutes {

    private final JsonObject seed;
    private final JsonObject accounts;

    private HomeRoutes(JsonObject seed, JsonObject accounts) {
        this.seed = seed;
        this.accounts = accounts;
    }

    static void register(Backend b) {
        HomeRoutes r = new HomeRoutes(b.data("seed-home.json"), b.data("seed-account.json"));
        b.route("/api/app/V4/index/getAdvertModelList", call -> r.communityList(call, "adverts"));
        b.route("/api/app/V4/index/getFunModelList", call -> r.communityList(call, "funModels"));
        b.route("/api/app/V4/index/getShortcutModelList", call -> r.communityList(call, "shortcutModels"));
        b.route("/api/app/wyRepair/getWyggList", r::notices);
        b.route("/api/app/store/getIndex", r::storeIndex);
        b.route("/api/app/user/getUserSummary", r::userSummary);
        b.route("/api/app/user/getMyHouseInfo", r::myHouses);
    }

    // ------------------------------------------------------------------ home page

    /** One module list of the caller's community, as is. */
    private synchronized Object communityList(Backend.Call call, String module) {
        JsonObject community = communityOf(call);
        if (community == null) {
            return refusal(call);
        }
        JsonArray list = community.getAsJsonArray(module);
        return result("0", "成功", list == null ? new JsonArray() : list.deepCopy());
    }

    /** The community's property notices, newest first as seeded, one page: ofset is the page (from 1), psize its size. */
    private synchronized Object notices(Backend.Call call) {
        JsonObject community = communityOf(call);
        if (community == null) {
            return refusal(call);
        }
        int page;
        int size;
        try {
            page = Integer.parseInt(param(call, "ofset"));
            size = Integer.parseInt(param(call, "psize"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        if (page < 1 || size < 1) {
            return result("1", "参数错误", null);
        }
        JsonArray all = community.getAsJsonArray("notices");
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; all != null && i < Math.min(all.size(), page * size); i++) {
            slice.add(all.get(i).deepCopy());
        }
        return result("0", "成功", slice);
    }

    /** The store's index: the marketing floors of the community ("activity") and the caller's cart count. */
    private synchronized Object storeIndex(Backend.Call call) {
        JsonObject community = communityOf(call);
        if (community == null) {
            return refusal(call);
        }
        JsonObject user = homeUser(param(call, "account"));
        JsonObject index = new JsonObject();
        JsonArray floors = community.getAsJsonArray("storeFloors");
        index.add("activity", floors == null ? new JsonArray() : floors.deepCopy());
        index.addProperty("queryCartCount", user == null ? 0 : user.get("cartCount").getAsInt());
        return result("0", "成功", index);
    }

    // ------------------------------------------------------------------ mine page

    /** Service tel, the H5 links of the mine page and the caller's red packets and coupons about to expire. */
    private synchronized Object userSummary(Backend.Call call) {
        String account = param(call, "account");
        if (find(accounts, "residents", "account", account) == null) {
            return result("1", "账号不存在", null);
        }
        JsonObject user = homeUser(account);
        JsonObject summary = new JsonObject();
        summary.addProperty("tel", user == null ? "" : str(user, "serviceTel"));
        summary.add("linkUrls", seed.getAsJsonObject("linkUrls").deepCopy());
        summary.addProperty("expireRedpocket", user == null ? "0" : str(user, "expireRedpocket"));
        summary.addProperty("expireCoupon", user == null ? "0" : str(user, "expireCoupon"));
        return result("0", "成功", summary);
    }

    /** The caller's houses, in the intercom platform's result shape {code, state, msg, data}. */
    private synchronized Object myHouses(Backend.Call call) {
        String account = param(call, "account");
        JsonObject reply = new JsonObject();
        if (find(accounts, "residents", "account", account) == null) {
            reply.addProperty("code", 1);
            reply.addProperty("state", false);
            reply.addProperty("msg", "账号不存在");
            reply.add("data", JsonNull.INSTANCE);
            return reply;
        }
        JsonObject user = homeUser(account);
        JsonArray houses = user == null ? null : user.getAsJsonArray("houses");
        reply.addProperty("code", 0);
        reply.addProperty("state", true);
        reply.addProperty("msg", "成功");
        reply.add("data", houses == null ? new JsonArray() : houses.deepCopy());
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    /** The home modules of the community of the resident named by the "account" parameter, or null. */
    private JsonObject communityOf(Backend.Call call) {
        JsonObject resident = find(accounts, "residents", "account", param(call, "account"));
        return resident == null ? null : find(seed, "communities", "id", str(resident, "communityId"));
    }

    /** Why communityOf found nothing. */
    private JsonObject refusal(Backend.Call call) {
        if (find(accounts, "residents", "account", param(call, "account")) == null) {
            return result("1", "账号不存在", null);
        }
        return result("1", "未绑定社区", null);
    }

    private JsonObject homeUser(String account) {
        return find(seed, "users", "account", account);
    }

    /** A query or form parameter, or a field of a JSON body. */
    private static String param(Backend.Call call, String name) {
        String value = call.param(name);
        if (value == null && call.body != null && call.body.trim().startsWith("{")) {
            JsonElement e = JsonParser.parseString(call.body).getAsJsonObject().get(name);
            value = e == null || e.isJsonNull() ? null : e.getAsString();
        }
        return value;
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

    private static JsonObject find(JsonObject from, String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : Backend.table(from, table)) {
            JsonObject row = e.getAsJsonObject();
            if (value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
