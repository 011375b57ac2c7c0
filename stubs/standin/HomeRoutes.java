package standin;

import static standin.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the community platform's home and mine endpoints (the app's RestClient and OkHttpRequest): the home
 * page modules of the user's community (adverts, function icons, shortcuts, property notices, the store's marketing
 * floors with the cart count), the mine page summary and the user's houses; binding a room of the community
 * (building, unit, room tree), and the owner, family and tenants of each room, which an owner adds and deletes.
 * Users and their community come from seed-account.json (so a change of a resident's communityId there shows on the
 * next refresh); the modules, houses, summaries, room trees and room members from seed-home.json. Both are loaded once per Backend and kept in memory.
 */
final class HomeRoutes {

    private final JsonObject seed;
    private final JsonObject accounts;
    private int memberCount = 1000;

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
        b.route("/api/app/community/getCommunityRoomList", r::roomTree);
        b.route("/api/app/community/bindCommunityRoom", r::bindRoom);
        b.route("/api/app/family/getMyRoomAddress", r::myRooms);
        b.route("/api/app/family/getMyRoomFamilyList", r::roomMembers);
        b.route("/api/app/family/deleteMyRoomFamilyMember", r::deleteMember);
        b.route("/api/app/family/addMyFamilyMember", r::addMember);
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

    // ------------------------------------------------------------------ rooms and family

    /** The room tree (buildings, units, rooms) of the caller's community. */
    private synchronized Object roomTree(Backend.Call call) {
        JsonObject community = communityOf(call);
        if (community == null) {
            return refusal(call);
        }
        JsonArray tree = community.getAsJsonArray("roomTree");
        return result("0", "成功", tree == null ? new JsonArray() : tree.deepCopy());
    }

    /**
     * Binds a room of the caller's community to the caller, who becomes its owner: the room joins the caller's houses
     * and becomes the resident's room. Refused for a room not in the community, one already bound, or one with an
     * owner.
     */
    private synchronized Object bindRoom(Backend.Call call) {
        JsonObject community = communityOf(call);
        if (community == null) {
            return refusal(call);
        }
        String roomId = param(call, "roomId");
        List<JsonObject> path = new ArrayList<>();
        if (roomId == null || !pathTo(community.getAsJsonArray("roomTree"), roomId, path)) {
            return result("1", "房间不存在", null);
        }
        String account = param(call, "account");
        JsonObject user = homeUser(account);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("account", account);
            user.addProperty("serviceTel", "");
            user.addProperty("expireRedpocket", "0");
            user.addProperty("expireCoupon", "0");
            user.addProperty("cartCount", 0);
            user.add("houses", new JsonArray());
            seed.getAsJsonArray("users").add(user);
        }
        for (JsonElement e : user.getAsJsonArray("houses")) {
            if (roomId.equals(str(e.getAsJsonObject(), "RId"))) {
                return result("1", "您已绑定该房间", null);
            }
        }
        JsonObject room = room(roomId, true);
        for (JsonElement e : room.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("Relation").getAsInt() == 0) {
                return result("1", "该房间已有业主，请联系业主添加", null);
            }
        }
        JsonObject resident = find(accounts, "residents", "account", account);
        JsonObject owner = new JsonObject();
        owner.addProperty("HId", "h" + (++memberCount));
        owner.addProperty("Name", str(resident, "name"));
        owner.addProperty("Mobile", str(resident, "mobile"));
        owner.addProperty("HeadImage", "");
        owner.addProperty("IsAudit", true);
        owner.addProperty("Relation", 0);
        room.getAsJsonArray("members").add(owner);
        StringBuilder fullName = new StringBuilder();
        for (JsonObject node : path) {
            fullName.append(str(node, "name"));
        }
        JsonObject house = new JsonObject();
        house.addProperty("CoName", str(find(accounts, "communities", "id", str(resident, "communityId")), "name"));
        house.addProperty("RName", fullName.toString());
        house.addProperty("RId", roomId);
        house.addProperty("HName", str(resident, "name"));
        house.addProperty("HGender", Integer.parseInt(str(resident, "gender").isEmpty() ? "0" : str(resident, "gender")));
        house.addProperty("HIdentityNo", "");
        house.addProperty("HMobile", str(resident, "mobile"));
        house.addProperty("HHeadImage", "");
        house.addProperty("FamilyCount", room.getAsJsonArray("members").size() - 1);
        house.addProperty("RoomName", str(path.get(path.size() - 1), "name"));
        house.addProperty("RelationName", "业主");
        house.add("EList", new JsonArray());
        user.getAsJsonArray("houses").add(house);
        resident.addProperty("roomId", roomId);
        resident.addProperty("roomName", fullName.toString());
        return result("0", "绑定成功", new com.google.gson.JsonPrimitive("绑定成功"));
    }

    /** Finds the room in the tree, filling path with the nodes from the building down to the room. */
    private static boolean pathTo(JsonArray nodes, String roomId, List<JsonObject> path) {
        for (JsonElement e : nodes == null ? new JsonArray() : nodes) {
            JsonObject node = e.getAsJsonObject();
            path.add(node);
            JsonArray children = "1".equals(str(node, "islast")) ? node.getAsJsonArray("units")
                    : "0".equals(str(node, "islast")) ? node.getAsJsonArray("rooms") : null;
            if (children == null ? roomId.equals(str(node, "id")) : pathTo(children, roomId, path)) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    /** The members of a room (owner relation 0, family 1-6, tenants 7), made when create is set, else null. */
    private JsonObject room(String roomId, boolean create) {
        JsonObject room = find(seed, "rooms", "RId", roomId);
        if (room == null && create) {
            room = new JsonObject();
            room.addProperty("RId", roomId);
            room.add("members", new JsonArray());
            seed.getAsJsonArray("rooms").add(room);
        }
        return room;
    }

    /** The caller's house in that room, or null. */
    private JsonObject houseOf(String account, String roomId) {
        JsonObject user = homeUser(account);
        if (user == null || roomId == null) {
            return null;
        }
        for (JsonElement e : user.getAsJsonArray("houses")) {
            if (roomId.equals(str(e.getAsJsonObject(), "RId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The caller's rooms: id and full name. */
    private synchronized Object myRooms(Backend.Call call) {
        String account = param(call, "account");
        if (find(accounts, "residents", "account", account) == null) {
            return platform(1, "账号不存在", null);
        }
        JsonArray rooms = new JsonArray();
        JsonObject user = homeUser(account);
        for (JsonElement e : user == null ? new JsonArray() : user.getAsJsonArray("houses")) {
            JsonObject house = e.getAsJsonObject();
            JsonObject room = new JsonObject();
            room.addProperty("RId", str(house, "RId"));
            room.addProperty("CSName", str(house, "CoName") + str(house, "RName"));
            rooms.add(room);
        }
        return platform(0, "成功", rooms);
    }

    /** The owner (House), family (Family) and tenants (Renter) of one of the caller's rooms. */
    private synchronized Object roomMembers(Backend.Call call) {
        String roomId = param(call, "RId");
        if (houseOf(param(call, "account"), roomId) == null) {
            return platform(1, "您没有绑定该房间", null);
        }
        JsonObject room = room(roomId, false);
        JsonObject info = new JsonObject();
        JsonArray family = new JsonArray();
        JsonArray renter = new JsonArray();
        for (JsonElement e : room == null ? new JsonArray() : room.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            int relation = member.get("Relation").getAsInt();
            if (relation == 0) {
                info.add("House", member.deepCopy());
            } else {
                (relation == 7 ? renter : family).add(member.deepCopy());
            }
        }
        info.add("Family", family);
        info.add("Renter", renter);
        return platform(0, "成功", info);
    }

    /** Whether the account is the owner of the room. */
    private boolean isOwner(String account, String roomId) {
        JsonObject room = houseOf(account, roomId) == null ? null : room(roomId, false);
        for (JsonElement e : room == null ? new JsonArray() : room.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            if (member.get("Relation").getAsInt() == 0 && account.equals(str(member, "Mobile"))) {
                return true;
            }
        }
        return false;
    }

    /** Removes a family member or tenant of the caller's room (owner only); data "删除成功". */
    private synchronized Object deleteMember(Backend.Call call) {
        String roomId = param(call, "RId");
        if (!isOwner(param(call, "account"), roomId)) {
            return platform(1, "您不是业主，无权删除", "删除失败");
        }
        JsonArray members = room(roomId, false).getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            JsonObject member = members.get(i).getAsJsonObject();
            if (str(member, "HId").equals(param(call, "HId")) && member.get("Relation").getAsInt() != 0) {
                members.remove(i);
                countFamily(roomId);
                return platform(0, "成功", "删除成功");
            }
        }
        return platform(1, "成员不存在", "删除失败");
    }

    /** Adds a family member (relation 1-6) or tenant (7) to the caller's room (owner only); data "添加成功". */
    private synchronized Object addMember(Backend.Call call) {
        String roomId = param(call, "RId");
        if (!isOwner(param(call, "account"), roomId)) {
            return platform(1, "您不是业主，无权添加", "添加失败");
        }
        String name = param(call, "Name");
        String mobile = param(call, "Mobile");
        boolean child = "true".equals(param(call, "IsChild"));
        int relation;
        try {
            relation = Integer.parseInt(param(call, "Relation"));
        } catch (NumberFormatException e) {
            return platform(1, "关系错误", null);
        }
        if (name == null || name.trim().isEmpty() || relation < 1 || relation > 7) {
            return platform(1, name == null || name.trim().isEmpty() ? "姓名不能为空" : "关系错误", null);
        }
        if (!child && (mobile == null || !mobile.matches("1\\d{10}"))) {
            return platform(1, "手机号格式错误", null);
        }
        JsonArray members = room(roomId, false).getAsJsonArray("members");
        for (JsonElement e : members) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(str(e.getAsJsonObject(), "Mobile"))) {
                return platform(1, "该手机号已是房屋成员", null);
            }
        }
        JsonObject member = new JsonObject();
        member.addProperty("HId", "h" + (++memberCount));
        member.addProperty("Name", name.trim());
        member.addProperty("Mobile", mobile == null ? "" : mobile);
        member.addProperty("HeadImage", "");
        member.addProperty("IsAudit", false);
        member.addProperty("Relation", relation);
        member.addProperty("IdentityType", param(call, "IdentityType"));
        member.addProperty("IdentityNo", param(call, "IdentityNo"));
        member.addProperty("IsChild", child);
        members.add(member);
        countFamily(roomId);
        return platform(0, "成功", "添加成功");
    }

    /** Keeps FamilyCount of every house in the room equal to its members other than the owner. */
    private void countFamily(String roomId) {
        int count = room(roomId, false).getAsJsonArray("members").size() - 1;
        for (JsonElement u : seed.getAsJsonArray("users")) {
            for (JsonElement h : u.getAsJsonObject().getAsJsonArray("houses")) {
                if (roomId.equals(str(h.getAsJsonObject(), "RId"))) {
                    h.getAsJsonObject().addProperty("FamilyCount", count);
                }
            }
        }
    }

    /** The intercom platform's result shape {code, state, msg, data}. */
    private static JsonObject platform(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("state", code == 0);
        reply.addProperty("msg", msg);
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        } else if (data == null) {
            reply.add("data", JsonNull.INSTANCE);
        } else {
            reply.addProperty("data", data.toString());
        }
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

}
