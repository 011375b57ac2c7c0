/*
 * Serves these endpoints from in-memory JSON: the static register binds each path to a handler on
 * the Backend, and the handlers read and change the seed's rows in place, each under this
 * instance's lock, so changes last as long as the Backend does. A token call must come first for
 * the routes that check the bearer header, and a token is honoured only when this instance issued
 * it and holds it in its tokens map. A code from sendSms is spent by one successful register or
 * forgotPwd. A picture's path must come from an upload handler before modifyUser,
 * submitRepairResult or saveFaceImg accept it.
 */
package standin;

import static standin.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the community platform's account, start-up and repair endpoints (the app's OkHttpRequest): tokens,
 * user and house info, the platform login, app version and update, gateway config, main index, repair workers and
 * their orders, picture and guard-face uploads; registration, forgotten and changed passwords with the SMS codes
 * "sent" (kept in the seed's smsSent), profile changes, the province/city/community list, feedback and the files
 * the app downloads (the seed's "files", by path). Data: seed-account.json, loaded once per Backend and kept in memory.
 */
final class AccountRoutes {

    /** What a bearer token was issued to. */
    private static final class Holder {
        final String kind;
        final JsonObject user;

        Holder(String kind, JsonObject user) {
            this.kind = kind;
            this.user = user;
        }
    }

    /** One part of a multipart/form-data body; the content of a file part is only counted. */
    private static final class Part {
        String name;
        String fileName;
        String content = "";
    }

    private static final String RESIDENT = "resident";
    private static final String GUARD = "guard";

    private final JsonObject seed;
    private final String idnName;
    private final Map<String, Holder> tokens = new LinkedHashMap<>();
    /** Uploaded pictures: relative path to size. */
    private final Map<String, Integer> uploads = new LinkedHashMap<>();
    private final byte[] signingKey = new byte[32];
    private final SecureRandom random = new SecureRandom();
    private int uploadCount;

    private AccountRoutes(JsonObject seed) {
        this.seed = seed;
        this.idnName = seed.get("idnName").getAsString();
        new SecureRandom().nextBytes(signingKey);
    }

    static void register(Backend b) {
        AccountRoutes r = new AccountRoutes(b.data("seed-account.json"));
        b.route("/oauth/token", r::token);
        b.route("/api/app/user/getMyInfo", r::myInfo);
        b.route("/api/app/user/get5kMyInfo", r::my5kInfo);
        b.route("/api/app/user/login", r::login);
        b.route("/api/app/user/checkAccountByNewUser", r::checkAccount);
        b.route("/api/app/version/getAppVersion", r::appVersion);
        b.route("/api/app/version/getAppUpdate", r::appUpdate);
        b.route("/api/app/gateway/getConfig", r::gatewayConfig);
        b.route("/api/app/index/getMainIndex", r::mainIndex);
        b.route("/api/app/repair/login", r::repairLogin);
        b.route("/api/app/repair/getRepairsList", r::repairsList);
        b.route("/api/app/repair/submitRepairResult", r::submitRepairResult);
        b.route("/api/app/file/uploadPicture", r::uploadPicture);
        b.route("/api/app/guard/uploadFaceImg", r::uploadFaceImg);
        b.route("/api/app/guard/saveFaceImg", r::saveFaceImg);
        b.route("/api/app/user/sendSmsByNewUser", r::sendSms);
        b.route("/api/app/user/registerByNewUser", r::register);
        b.route("/api/app/user/forgotPwdByNewUser", r::forgotPwd);
        b.route("/api/app/user/changPwdByNewUser", r::changePwd);
        b.route("/api/app/user/modifyUser", r::modifyUser);
        b.route("/api/app/community/queryArea", r::queryArea);
        b.route("/api/app/feedback/sendErrorLog", r::feedback);
        for (Map.Entry<String, JsonElement> file : r.seed.getAsJsonObject("files").entrySet()) {
            b.route(file.getKey(), call -> file.getValue().getAsString());
        }
    }

    // ------------------------------------------------------------------ tokens

    /** Password grant for residents ("password") and guards ("uhome_password_role_guard"). */
    private synchronized Object token(Backend.Call call) {
        if (!"POST".equals(call.method)) {
            throw new Backend.Refusal(405, "{\"error\":\"method_not_allowed\"}");
        }
        String grant = call.param("grant_type");
        String kind;
        JsonObject user;
        if ("password".equals(grant)) {
            kind = RESIDENT;
            user = find("residents", "account", call.param("username"));
        } else if ("uhome_password_role_guard".equals(grant)) {
            kind = GUARD;
            user = find("guards", "account", call.param("username"));
        } else {
            throw new Backend.Refusal(400, "{\"error\":\"unsupported_grant_type\"}");
        }
        if (user == null) {
            throw new Backend.Refusal(400, "{\"error\":\"invalid_grant\",\"error_description\":\"invalid_username\"}");
        }
        if (!str(user, "password").equals(call.param("password"))) {
            throw new Backend.Refusal(400,
                    "{\"error\":\"invalid_grant\",\"error_description\":\"invalid_username_or_password\"}");
        }
        String role = GUARD.equals(kind) ? "UHOME_GUARD" : user.has("is5k") && user.get("is5k").getAsBoolean()
                ? "UHOME_USER_5K" : "UHOME_USER";
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("user_name", str(user, "account"));
        claims.addProperty("name", str(user, "name"));
        claims.addProperty("uid", str(user, "id"));
        claims.addProperty("role", role);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 7200);
        String jwt = jwt(claims);
        tokens.put(jwt, new Holder(kind, user));
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", jwt);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", 7200);
        return reply;
    }

    private String jwt(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            byte[] sig = mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8));
            return head + "." + body + "." + b64.encodeToString(sig);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The holder of the request's bearer token, or a 401 refusal. */
    private Holder holder(Backend.Call call, String kind) {
        String auth = call.header("Authorization");
        Holder holder = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (holder == null) {
            throw new Backend.Refusal(401, "{\"error\":\"invalid_token\",\"error_description\":\"请重新登录\"}");
        }
        if (!holder.kind.equals(kind)) {
            throw new Backend.Refusal(403, "{\"error\":\"access_denied\",\"error_description\":\"账号类型不符\"}");
        }
        return holder;
    }

    // ------------------------------------------------------------------ users

    /** The resident's house, in the intercom platform's result shape. */
    private synchronized Object myInfo(Backend.Call call) {
        return platformResult(house(holder(call, RESIDENT).user));
    }

    private synchronized Object my5kInfo(Backend.Call call) {
        JsonObject user = holder(call, RESIDENT).user;
        if (!(user.has("is5k") && user.get("is5k").getAsBoolean())) {
            JsonObject reply = platformResult(JsonNull.INSTANCE);
            reply.addProperty("code", 1);
            reply.addProperty("state", false);
            reply.addProperty("msg", "非5K用户");
            return reply;
        }
        return platformResult(house(user));
    }

    private JsonObject house(JsonObject user) {
        JsonObject community = find("communities", "id", str(user, "communityId"));
        JsonObject house = new JsonObject();
        house.addProperty("id", str(user, "id"));
        house.addProperty("account", str(user, "account"));
        house.addProperty("password", str(user, "password"));
        house.addProperty("nickName", str(user, "name"));
        house.addProperty("mobile", str(user, "mobile"));
        house.addProperty("headImage", str(user, "headImage"));
        house.addProperty("gender", str(user, "gender"));
        house.addProperty("relation", user.get("relation").getAsInt());
        house.addProperty("coTel", community != null ? str(community, "tel") : str(user, "coTel"));
        house.addProperty("defaultRoomId", str(user, "roomId"));
        house.addProperty("roomName", str(user, "roomName"));
        house.addProperty("audited", true);
        return house;
    }

    private static JsonObject platformResult(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("state", true);
        reply.addProperty("msg", "成功");
        reply.add("data", data);
        return reply;
    }

    /** Main-platform login of a resident; the password comes as upper-case hex MD5. */
    private synchronized Object login(Backend.Call call) {
        JsonObject user = find("residents", "account", call.param("account"));
        if (user == null) {
            return result("1", "账号不存在", null);
        }
        if (!md5Up(str(user, "password")).equals(call.param("password"))) {
            return result("1", "密码错误", null);
        }
        user.addProperty("loginType", call.param("type"));
        user.addProperty("registrationId", call.param("registrationId"));
        user.addProperty("lat", call.param("lat"));
        user.addProperty("lng", call.param("lng"));
        user.addProperty("packageName", call.param("packageName"));
        user.addProperty("lastLogin", System.currentTimeMillis());
        JsonObject community = find("communities", "id", str(user, "communityId"));
        JsonObject info = new JsonObject();
        info.addProperty("id", str(user, "id"));
        info.addProperty("account", str(user, "account"));
        info.addProperty("nickName", str(user, "name"));
        info.addProperty("mobile", str(user, "mobile"));
        info.addProperty("headImage", str(user, "headImage"));
        info.addProperty("gender", str(user, "gender"));
        info.addProperty("comId", community == null ? "" : str(community, "id"));
        info.addProperty("communityName", community == null ? "" : str(community, "name"));
        info.addProperty("indexType", community == null ? "" : str(community, "indexType"));
        info.addProperty("roomId", str(user, "roomId"));
        return result("0", "登录成功", info);
    }

    /** Whether the account is a user of this (new) platform. */
    private synchronized Object checkAccount(Backend.Call call) {
        String account = call.param("account");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "成功");
        reply.addProperty("data", find("residents", "account", account) != null
                || find("guards", "account", account) != null);
        return reply;
    }

    // ------------------------------------------------------------------ register, passwords, profile

    /**
     * "Sends" a 6-digit code to the account (a mobile number): the code is kept in the seed's "smsSent" (account to
     * code), where a test reads what the user would have received. data true when sent.
     */
    private synchronized Object sendSms(Backend.Call call) {
        String account = call.param("account");
        if (account == null || !account.matches("1\\d{10}")) {
            return common(1, "手机号格式错误", false);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        seed.getAsJsonObject("smsSent").addProperty(account, code);
        return common(0, "验证码已发送", true);
    }

    /** Whether the code is the one last sent to the account; a matching code is used up. */
    private boolean useCode(String account, String code) {
        JsonObject sent = seed.getAsJsonObject("smsSent");
        if (account == null || code == null || !sent.has(account) || !sent.get(account).getAsString().equals(code)) {
            return false;
        }
        sent.remove(account);
        return true;
    }

    /** A new resident account: a free mobile number, the code sent to it, a password and optionally a community. */
    private synchronized Object register(Backend.Call call) {
        String account = call.param("account");
        String password = call.param("password");
        if (find("residents", "account", account) != null || find("guards", "account", account) != null) {
            return common(1, "账号已存在", false);
        }
        if (password == null || password.length() < 6) {
            return common(1, "密码至少6位", false);
        }
        String communityId = call.param("communityId");
        if (communityId != null && find("communities", "id", communityId) == null) {
            return common(1, "社区不存在", false);
        }
        if (!useCode(account, call.param("code"))) {
            return common(1, "验证码错误", false);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", "u" + (3000 + seed.getAsJsonArray("residents").size()));
        user.addProperty("account", account);
        user.addProperty("password", password);
        user.addProperty("name", account);
        user.addProperty("mobile", account);
        user.addProperty("gender", "0");
        user.addProperty("headImage", "");
        user.addProperty("communityId", communityId == null ? "" : communityId);
        user.addProperty("roomId", "");
        user.addProperty("roomName", "");
        user.addProperty("relation", 0);
        seed.getAsJsonArray("residents").add(user);
        return common(0, "注册成功", true);
    }

    /** A resident's or guard's account, or null. */
    private JsonObject anyUser(String account) {
        JsonObject user = find("residents", "account", account);
        return user != null ? user : find("guards", "account", account);
    }

    /** A new password for an existing account with the code sent to it. */
    private synchronized Object forgotPwd(Backend.Call call) {
        JsonObject user = anyUser(call.param("account"));
        String password = call.param("password");
        if (user == null) {
            return common(1, "账号不存在", false);
        }
        if (password == null || password.length() < 6) {
            return common(1, "密码至少6位", false);
        }
        if (!useCode(call.param("account"), call.param("code"))) {
            return common(1, "验证码错误", false);
        }
        user.addProperty("password", password);
        return common(0, "密码已重置", true);
    }

    /** A new password for an account whose old password is given. */
    private synchronized Object changePwd(Backend.Call call) {
        JsonObject user = anyUser(call.param("account"));
        String password = call.param("newPassword");
        if (user == null || !str(user, "password").equals(call.param("oldPassword"))) {
            return common(1, "旧密码错误", false);
        }
        if (password == null || password.length() < 6) {
            return common(1, "密码至少6位", false);
        }
        user.addProperty("password", password);
        return common(0, "密码已修改", true);
    }

    /** Changes the fields given (sex "0"-"2", nickname, headimage: an uploaded picture) of the caller's profile. */
    private synchronized Object modifyUser(Backend.Call call) {
        JsonObject user = find("residents", "account", call.param("account"));
        if (user == null) {
            return result("1", "账号不存在", null);
        }
        String sex = call.param("sex");
        String nickname = call.param("nickname");
        String headimage = call.param("headimage");
        if (sex != null && !sex.matches("[012]")) {
            return result("1", "性别错误", null);
        }
        if (nickname != null && nickname.trim().isEmpty()) {
            return result("1", "昵称不能为空", null);
        }
        if (headimage != null && !uploads.containsKey(headimage)) {
            return result("1", "头像图片不存在", null);
        }
        if (sex != null) {
            user.addProperty("gender", sex);
        }
        if (nickname != null) {
            user.addProperty("name", nickname);
        }
        if (headimage != null) {
            user.addProperty("headImage", headimage);
        }
        return result("0", "修改成功", new com.google.gson.JsonPrimitive("修改成功"));
    }

    /** The provinces, their cities and the communities in each, from the communities' province and city. */
    private synchronized Object queryArea(Backend.Call call) {
        Map<String, Map<String, JsonArray>> tree = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("communities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject country = new JsonObject();
            country.addProperty("id", str(c, "id"));
            country.addProperty("name", str(c, "name"));
            tree.computeIfAbsent(str(c, "province"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(str(c, "city"), k -> new JsonArray()).add(country);
        }
        JsonArray provinces = new JsonArray();
        for (Map.Entry<String, Map<String, JsonArray>> p : tree.entrySet()) {
            JsonArray cities = new JsonArray();
            for (Map.Entry<String, JsonArray> c : p.getValue().entrySet()) {
                JsonObject city = new JsonObject();
                city.addProperty("name", c.getKey());
                city.add("baseCities", c.getValue());
                cities.add(city);
            }
            JsonObject province = new JsonObject();
            province.addProperty("name", p.getKey());
            province.add("baseCities", cities);
            provinces.add(province);
        }
        return result("0", "成功", provinces);
    }

    /** Keeps a resident's feedback or error log in the seed's "feedback". */
    private synchronized Object feedback(Backend.Call call) {
        String content = call.param("content");
        if (find("residents", "account", call.param("account")) == null) {
            return result("1", "账号不存在", null);
        }
        if (content == null || content.trim().isEmpty()) {
            return result("1", "内容不能为空", null);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("account", call.param("account"));
        entry.addProperty("type", call.param("type"));
        entry.addProperty("content", content);
        entry.addProperty("time", System.currentTimeMillis());
        seed.getAsJsonArray("feedback").add(entry);
        return result("0", "提交成功", new com.google.gson.JsonPrimitive("提交成功"));
    }

    /** The data-centre result shape {code, msg, data}. */
    private static JsonObject common(int code, String msg, boolean data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("data", data);
        return reply;
    }

    // ------------------------------------------------------------------ versions

    /** The newest version of the app named by the common parameter "app", or null. */
    private JsonObject newestVersion(Backend.Call call) {
        JsonObject all = seed.getAsJsonObject("appVersions");
        String app = call.param("app");
        if (app == null || !all.has(app)) {
            return null;
        }
        JsonObject newest = null;
        for (JsonElement e : all.getAsJsonArray(app)) {
            JsonObject v = e.getAsJsonObject();
            if (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                newest = v;
            }
        }
        return newest;
    }

    private synchronized Object appVersion(Backend.Call call) {
        JsonObject newest = newestVersion(call);
        if (newest == null) {
            return result("1", "应用不存在", null);
        }
        JsonObject info = new JsonObject();
        info.addProperty("versionCode", String.valueOf(newest.get("versionCode").getAsInt()));
        info.addProperty("force", newest.get("force").getAsBoolean());
        info.addProperty("updateDes", str(newest, "updateDes"));
        return result("0", "成功", info);
    }

    /** The newest version when it is newer than the caller's versionCode, else data null. */
    private synchronized Object appUpdate(Backend.Call call) {
        JsonObject newest = newestVersion(call);
        if (newest == null) {
            return result("1", "应用不存在", null);
        }
        int current;
        try {
            current = Integer.parseInt(call.param("versionCode"));
        } catch (NumberFormatException e) {
            return result("1", "版本号错误", null);
        }
        if (newest.get("versionCode").getAsInt() <= current) {
            return result("0", "已是最新版本", null);
        }
        JsonObject update = new JsonObject();
        update.addProperty("appvr", String.valueOf(newest.get("versionCode").getAsInt()));
        update.addProperty("vurl", str(newest, "vurl"));
        update.addProperty("vcontent", str(newest, "vcontent"));
        update.addProperty("aleve", str(newest, "aleve"));
        return result("0", "有新版本", update);
    }

    // ------------------------------------------------------------------ index

    private JsonObject communityOf(String account) {
        JsonObject user = find("residents", "account", account);
        return user == null ? null : find("communities", "id", str(user, "communityId"));
    }

    private synchronized Object gatewayConfig(Backend.Call call) {
        if (find("residents", "account", call.param("account")) == null) {
            return result("1", "账号不存在", null);
        }
        JsonObject community = communityOf(call.param("account"));
        if (community == null) {
            return result("1", "未绑定社区", null);
        }
        JsonElement gateway = community.get("gateway");
        return result("0", "成功", gateway == null || gateway.isJsonNull() ? null : gateway);
    }

    private synchronized Object mainIndex(Backend.Call call) {
        if (find("residents", "account", call.param("account")) == null) {
            return result("1", "账号不存在", null);
        }
        JsonObject community = communityOf(call.param("account"));
        if (community == null) {
            return result("1", "未绑定社区", null);
        }
        JsonObject index = new JsonObject();
        index.addProperty("indexType", str(community, "indexType"));
        index.add("navBars", community.get("navBars"));
        return result("0", "成功", index);
    }

    // ------------------------------------------------------------------ repairs

    private synchronized Object repairLogin(Backend.Call call) {
        JsonObject worker = find("repairWorkers", "account", call.param("account"));
        if (worker == null) {
            throw new Backend.Refusal(400, "{\"error\":\"invalid_grant\",\"error_description\":\"invalid_username\"}");
        }
        if (!str(worker, "password").equals(call.param("password"))) {
            throw new Backend.Refusal(400,
                    "{\"error\":\"invalid_grant\",\"error_description\":\"invalid_username_or_password\"}");
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", str(worker, "id"));
        info.addProperty("name", str(worker, "name"));
        return result("0", "登录成功", info);
    }

    /** A worker's orders, type 1 pending (zt 1-3) or 2 handled (zt 4-6), one page (pageIndex from 1). */
    private synchronized Object repairsList(Backend.Call call) {
        String handlerId = call.param("handlerId");
        if (find("repairWorkers", "id", handlerId) == null) {
            return result("1", "处理人员不存在", null);
        }
        int type;
        int pageIndex;
        int pageSize;
        try {
            type = Integer.parseInt(call.param("type"));
            pageIndex = Integer.parseInt(call.param("pageIndex"));
            pageSize = Integer.parseInt(call.param("pageSize"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        if ((type != 1 && type != 2) || pageIndex < 1 || pageSize < 1) {
            return result("1", "参数错误", null);
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("repairOrders")) {
            JsonObject order = e.getAsJsonObject();
            boolean handled = Integer.parseInt(str(order, "zt")) >= 4;
            if (handlerId.equals(str(order, "handlerId")) && handled == (type == 2)) {
                matching.add(order);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(matching.size(), pageIndex * pageSize); i++) {
            page.add(matching.get(i).deepCopy());
        }
        return result("0", "成功", page);
    }

    /**
     * Records the handling of a pending order: id and bxid name the same order, orderbh its number. A refusal
     * (code 1) carries no data, which the app reads as a number.
     */
    private synchronized Object submitRepairResult(Backend.Call call) {
        JsonObject order = find("repairOrders", "id", call.param("id"));
        if (order == null) {
            return codeResult(1, null);
        }
        if (!str(order, "id").equals(call.param("bxid")) || !str(order, "orderbh").equals(call.param("orderbh"))) {
            return codeResult(1, null);
        }
        if (Integer.parseInt(str(order, "zt")) >= 4) {
            return codeResult(1, null);
        }
        String content = call.param("handleContent");
        String image = call.param("handleImage");
        if (content == null || content.trim().isEmpty()) {
            return codeResult(1, null);
        }
        if (image == null || !uploads.containsKey(image)) {
            return codeResult(1, null);
        }
        order.addProperty("handleContent", content);
        order.addProperty("handleImage", image);
        order.addProperty("zt", "4");
        order.addProperty("handleTime", System.currentTimeMillis());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("data", 1);
        return reply;
    }

    // ------------------------------------------------------------------ uploads

    /** Stores the uploaded files; data lists their relative paths under "head/" or "repair/". */
    private synchronized Object uploadPicture(Backend.Call call) {
        List<Part> parts = multipart(call);
        String type = "repair";
        for (Part part : parts) {
            if (part.fileName == null && "type".equals(part.name)) {
                type = "head".equals(part.content) ? "head" : "repair";
            }
        }
        JsonArray paths = new JsonArray();
        for (Part part : parts) {
            if (part.fileName != null) {
                paths.add(store(type + "/" + (++uploadCount), part));
            }
        }
        if (paths.size() == 0) {
            return result("1", "没有上传文件", null);
        }
        return result("0", "上传成功", paths);
    }

    private synchronized Object uploadFaceImg(Backend.Call call) {
        JsonObject guard = holder(call, GUARD).user;
        for (Part part : multipart(call)) {
            if (part.fileName != null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                reply.addProperty("data", store("face/" + str(guard, "id") + "_" + (++uploadCount), part));
                return reply;
            }
        }
        return codeResult(1, "没有上传文件");
    }

    /** Sets the guard's face picture to an uploaded face (parameter FaceImg). */
    private synchronized Object saveFaceImg(Backend.Call call) {
        JsonObject guard = holder(call, GUARD).user;
        String faceImg = call.param("FaceImg");
        if (faceImg == null || !faceImg.startsWith("face/" + str(guard, "id") + "_") || !uploads.containsKey(faceImg)) {
            return codeResult(1, "人脸图片不存在，请重新采集");
        }
        guard.addProperty("faceImg", faceImg);
        return codeResult(0, "保存成功");
    }

    private String store(String base, Part part) {
        int dot = part.fileName.lastIndexOf('.');
        String path = base + (dot < 0 ? ".jpg" : part.fileName.substring(dot).toLowerCase());
        uploads.put(path, part.content.length());
        return path;
    }

    private static List<Part> multipart(Backend.Call call) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (type == null || !type.startsWith("multipart/form-data") || at < 0) {
            throw new Backend.Refusal(400, "{\"msg\":\"multipart/form-data expected\"}");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        List<Part> parts = new ArrayList<>();
        String[] chunks = call.body.split(java.util.regex.Pattern.quote(boundary));
        for (int i = 1; i < chunks.length; i++) {
            String chunk = chunks[i];
            int split = chunk.indexOf("\r\n\r\n");
            if (chunk.startsWith("--") || split < 0) {
                continue;
            }
            Part part = new Part();
            for (String line : chunk.substring(0, split).trim().split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                }
            }
            String content = chunk.substring(split + 4);
            part.content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            parts.add(part);
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** The platform's result shape: resultCode "0" for success, msg, idnName (image host) and data. */
    private JsonObject result(String resultCode, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", resultCode);
        reply.addProperty("msg", msg);
        reply.addProperty("idnName", idnName);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }

    /** The repair and guard-face result shape: code 0 for success, data. */
    private static JsonObject codeResult(int code, String data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("data", data);
        return reply;
    }

    private JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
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

    private static String md5Up(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
