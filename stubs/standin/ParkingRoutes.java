/*
 * Answers the parking routes from JSON tables that are read once from seed-parking.json and then
 * kept in memory; register binds every path to its handler on one shared instance, and each
 * handler is synchronized on it. Handlers read the tables through objects(), which hands back the
 * live rows, so lockCar changes a car's lockStatus in place and renew appends to renewOrders;
 * renew also raises orderCount to number its orders. Replies are built from deep copies or new
 * objects, wrapped by tag() as {Tag, Msg, Data as JSON text} or by result() as {resultCode, msg,
 * data}. Paged answers sort the matching rows newest first on their time string and then cut out
 * the requested page.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the cloud-parking servers (CPConfig's two hosts; routes see the path only): the cars of the rooms and
 * of an account, lock and unlock, a car's entry/exit records, the monthly-card payment records, the push messages of
 * the two message tabs, visitor (valet) orders by plate, card renewal orders and the pay request of an order. Data in
 * memory from seed-parking.json: parks, cars (with their room and owner account), records, card payments, valet
 * orders, renewal orders and messages.
 *
 * The lot's own API (api/Park/...) answers {"Tag":1,"Data":"json text"} (Tag 0 for a refusal); the platform's
 * (parkLot/..., cloud/...) answers {"resultCode":"0","msg":..,"data":..}, resultCode "1" for a refusal. The pay
 * request gives the order's pay parameters only: no provider is reached and nothing is signed, so an order stays
 * unpaid until a provider's notice (none here) would mark it.
 */
final class ParkingRoutes {

    private static final String ALL = "yyyy-MM-dd HH:mm:ss";

    private final JsonObject seed;
    private int orderCount;

    private ParkingRoutes(JsonObject seed) {
        this.seed = seed;
    }

    static void register(Backend b) {
        ParkingRoutes r = new ParkingRoutes(b.data("seed-parking.json"));
        b.route("/api/Park/GetMyCarList", r::carsOfRooms);
        b.route("/api/Park/GetCarComePageList", r::records);
        b.route("/cloud/park/app/v2/lockCar", r::lockCar);
        b.route("/cloud/park/app/v2/getPush", r::messages);
        b.route("/cloud/app/goPay", r::goPay);
        b.route("/parkLot/getAppMemberUserCars", r::carsOfAccount);
        b.route("/parkLot/getAppMonthCarOrderRecord", r::payRecords);
        b.route("/parkLot/getAppHistoryPlateIds", r::historyPlates);
        b.route("/parkLot/getAppValetPayOrder", r::valetOrder);
        b.route("/parkLot/appMonthCarRenew", r::renew);
        b.route("/parkLot/getAppHouseCarCards", r::houseCarCards);
    }

    // ------------------------------------------------------------------ the lot's API

    /** A1: the cars of the rooms in the JSON body {"RoomIds":[..]}, as [{ParkId, PlateNum, Time}] in Data. */
    private synchronized Object carsOfRooms(Backend.Call call) {
        Set<String> rooms = new LinkedHashSet<>();
        try {
            for (JsonElement room : call.json().getAsJsonArray("RoomIds")) {
                rooms.add(room.getAsString());
            }
        } catch (RuntimeException e) {
            return tag(0, "参数错误", null);
        }
        JsonArray cars = new JsonArray();
        for (JsonObject car : objects("cars")) {
            if (rooms.contains(str(car, "roomId"))) {
                JsonObject out = new JsonObject();
                out.addProperty("ParkId", Long.parseLong(str(car, "parkId").replaceAll("\\D", "")));
                out.addProperty("PlateNum", str(car, "plateId"));
                out.addProperty("Time", str(car, "expiredTime"));
                cars.add(out);
            }
        }
        return rooms.isEmpty() ? tag(0, "房屋信息有误", null) : tag(1, "成功", cars);
    }

    /**
     * A3: one page (PageIndex from 1, PageSize) of a plate's entry/exit records, newest first, of the month startTime
     * ("yyyy-MM") or between the days startTime and endTime ("yyyy-M-d", either may be empty); time is the stay filter
     * of the lot's API, -1 (all) being the only one that records of single passages can answer.
     */
    private synchronized Object records(Backend.Call call) {
        String plate = call.param("plateNum");
        int page;
        int size;
        try {
            page = Integer.parseInt(call.param("PageIndex"));
            size = Integer.parseInt(call.param("PageSize"));
        } catch (NumberFormatException e) {
            return tag(0, "参数错误", null);
        }
        if (plate == null || plate.isEmpty() || plate.equals("null") || page < 1 || size < 1
                || !"-1".equals(call.param("time"))) {
            return tag(0, "参数错误", null);
        }
        String from;
        String to;
        try {
            String start = call.param("startTime") == null ? "" : call.param("startTime");
            String end = call.param("endTime") == null ? "" : call.param("endTime");
            if (start.matches("\\d{4}-\\d{1,2}")) {
                from = day(start + "-1");
                Calendar next = Calendar.getInstance();
                next.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(from));
                next.add(Calendar.MONTH, 1);
                to = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(next.getTime());
            } else {
                from = start.isEmpty() ? "" : day(start);
                to = end.isEmpty() ? "9999" : day(end) + " 99";
            }
        } catch (ParseException e) {
            return tag(0, "日期格式错误", null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : objects("records")) {
            String time = str(record, "AccessTime");
            if (plate.equals(str(record, "PlateNum")) && time.compareTo(from) >= 0 && time.compareTo(to) < 0) {
                found.add(record);
            }
        }
        found.sort((a, b) -> str(b, "AccessTime").compareTo(str(a, "AccessTime")));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            slice.add(found.get(i).deepCopy());
        }
        return tag(1, "成功", slice);
    }

    // ------------------------------------------------------------------ the platform's API

    /** A2: locks (lockType "1") or unlocks ("0") one of the account's cars. */
    private synchronized Object lockCar(Backend.Call call) {
        JsonObject car = carOf(call.param("account"), call.param("plateId"));
        String type = call.param("lockType");
        if (car == null) {
            return result("1", "车辆不存在", null);
        }
        if (!"0".equals(type) && !"1".equals(type)) {
            return result("1", "参数错误", null);
        }
        if (!"1".equals(str(car, "in_out"))) {
            return result("1", "车辆不在场内", null);
        }
        car.addProperty("lockStatus", "1".equals(type) ? "1" : "2");
        return result("0", "成功", "1".equals(type) ? "已锁车" : "已解锁");
    }

    /** A6: one page (pn from 1, ps) of the account's messages, newest first: flag "left" parking ones, "right" the property-fee ones (type 5). */
    private synchronized Object messages(Backend.Call call) {
        String account = call.param("account");
        String flag = call.param("flag");
        int page;
        int size;
        try {
            page = Integer.parseInt(call.param("pn"));
            size = Integer.parseInt(call.param("ps"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        if (account == null || page < 1 || size < 1 || !("left".equals(flag) || "right".equals(flag))) {
            return result("1", "参数错误", null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : objects("messages")) {
            boolean fee = "5".equals(str(message, "type"));
            if (account.equals(str(message, "account")) && fee == "right".equals(flag)) {
                found.add(message);
            }
        }
        found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject out = found.get(i).deepCopy();
            out.remove("account");
            slice.add(out);
        }
        return result("0", "成功", slice);
    }

    /** A8: the account's cars with their stay and card: the days, hours and minutes in the lot, the card's dates (ms) and days left. */
    private synchronized Object carsOfAccount(Backend.Call call) {
        String account = call.param("account");
        JsonArray cars = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject car : objects("cars")) {
            if (!str(car, "account").equals(account)) {
                continue;
            }
            JsonObject park = park(str(car, "parkId"));
            JsonObject out = new JsonObject();
            for (String key : new String[]{"plateId", "in_out", "inTime", "outTime", "lockStatus", "cardType", "parkId"}) {
                out.addProperty(key, str(car, key));
            }
            out.addProperty("parkName", park == null ? "" : str(park, "parkName"));
            long stay = "1".equals(str(car, "in_out")) ? Math.max(0, now - millis(str(car, "inTime"))) / 60000 : 0;
            out.addProperty("day", String.valueOf(stay / 1440));
            out.addProperty("hour", String.valueOf(stay / 60 % 24));
            out.addProperty("min", String.valueOf(stay % 60));
            long expired = millis(str(car, "expiredTime"));
            out.addProperty("effectieTime", String.valueOf(millis(str(car, "effectieTime"))));
            out.addProperty("expiredTime", String.valueOf(expired));
            long days = (expired - now) / 86400000L;
            out.addProperty("remainingTime", expired < now ? "-" + Math.max(1, -days) : String.valueOf(days));
            cars.add(out);
        }
        return result("0", "成功", cars);
    }

    /**
     * A4 and A5, one path: the card payments of a plate (form plateId, pageNum, pageSize, startDate, endDate with a
     * token header) as data.list; or, for an account (account, pn, ps), its card renewals as data.continuation and the
     * visitor fees it paid as data.proxyPay. Pages count from 1, newest first.
     */
    private synchronized Object payRecords(Backend.Call call) {
        JsonObject data = new JsonObject();
        if (call.param("plateId") != null) {
            String token = call.header("token");
            if (token == null || token.isEmpty()) {
                throw new Backend.Refusal(401, "{\"resultCode\":\"401\",\"msg\":\"未登录\"}");
            }
            int page;
            int size;
            try {
                page = Integer.parseInt(call.param("pageNum"));
                size = Integer.parseInt(call.param("pageSize"));
            } catch (NumberFormatException e) {
                return result("1", "参数错误", null);
            }
            String start = call.param("startDate") == null ? "" : call.param("startDate");
            String end = call.param("endDate") == null || call.param("endDate").isEmpty() ? "9999" : call.param("endDate");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject pay : objects("cardPays")) {
                String time = str(pay, "chargeTime");
                if (call.param("plateId").equals(str(pay, "plateNum"))
                        && compareTime(time, start) >= 0 && compareTime(time, end) < 0) {
                    found.add(pay);
                }
            }
            found.sort((a, b) -> str(b, "chargeTime").compareTo(str(a, "chargeTime")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                JsonObject out = found.get(i).deepCopy();
                out.remove("account");
                list.add(out);
            }
            data.add("list", list);
            return result("0", "成功", data);
        }
        String account = call.param("account");
        int page;
        int size;
        try {
            page = Integer.parseInt(call.param("pn"));
            size = Integer.parseInt(call.param("ps"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        List<JsonObject> renewals = new ArrayList<>();
        for (JsonObject pay : objects("cardPays")) {
            if (str(pay, "account").equals(account)) {
                JsonObject out = new JsonObject();
                out.addProperty("discountPrice", String.format(Locale.CHINA, "%.2f", pay.get("payMoney").getAsDouble()));
                out.addProperty("plateId", str(pay, "plateNum"));
                out.addProperty("parkName", str(pay, "pname"));
                out.addProperty("orderNum", str(pay, "orderNum"));
                out.addProperty("payTime", str(pay, "chargeTime"));
                out.addProperty("payMethod", str(pay, "payMethod"));
                out.addProperty("payType", str(pay, "payType"));
                renewals.add(out);
            }
        }
        List<JsonObject> valets = new ArrayList<>();
        for (JsonObject order : objects("valetOrders")) {
            if (str(order, "paidBy").equals(account)) {
                JsonObject park = park(str(order, "parkId"));
                JsonObject out = new JsonObject();
                out.addProperty("discountPrice", str(order, "discountPrice"));
                out.addProperty("placeOrder", str(order, "payTime"));
                out.addProperty("parkName", park == null ? "" : str(park, "parkName"));
                for (String key : new String[]{"plateId", "inTime", "outTime", "atTime", "getTime", "zffs"}) {
                    out.addProperty(key, str(order, key));
                }
                out.addProperty("orderBH", str(order, "orderNum"));
                valets.add(out);
            }
        }
        renewals.sort((a, b) -> str(b, "payTime").compareTo(str(a, "payTime")));
        valets.sort((a, b) -> str(b, "placeOrder").compareTo(str(a, "placeOrder")));
        data.add("continuation", page(renewals, page, size));
        data.add("proxyPay", page(valets, page, size));
        return result("0", "成功", data);
    }

    /** The plates of the visitor fees that the account paid before, most recent first, each once. */
    private synchronized Object historyPlates(Backend.Call call) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject order : objects("valetOrders")) {
            if (str(order, "paidBy").equals(call.param("account"))) {
                paid.add(order);
            }
        }
        paid.sort((a, b) -> str(b, "payTime").compareTo(str(a, "payTime")));
        Set<String> plates = new LinkedHashSet<>();
        for (JsonObject order : paid) {
            plates.add(str(order, "plateId"));
        }
        JsonArray out = new JsonArray();
        for (String plate : plates) {
            out.add(plate);
        }
        return result("0", "成功", out);
    }

    /** The unpaid visitor order of a plate. */
    private synchronized Object valetOrder(Backend.Call call) {
        String plate = call.param("plateId");
        for (JsonObject order : objects("valetOrders")) {
            if (str(order, "plateId").equals(plate) && str(order, "payTime").isEmpty()) {
                JsonObject park = park(str(order, "parkId"));
                JsonObject out = new JsonObject();
                for (String key : new String[]{"orderNum", "inTime", "outTime", "atTime", "getTime", "orderTime",
                        "chargePlan", "payCharge", "discountPrice"}) {
                    out.addProperty(key, str(order, key));
                }
                out.addProperty("parkName", park == null ? "" : str(park, "parkName"));
                return result("0", "成功", out);
            }
        }
        return result("1", "该车辆暂无待缴费订单", null);
    }

    /**
     * A renewal order for one of the account's cars: monthCount months (12 is a year, at the year price) from the
     * card's expiry (expiredTime, "yyyy-MM-dd HH:mm:ss", must be the card's), the new dates and the price.
     */
    private synchronized Object renew(Backend.Call call) {
        JsonObject car = carOf(call.param("account"), call.param("plateId"));
        if (car == null || !str(car, "parkId").equals(call.param("parkId"))) {
            return result("1", "车辆不存在", null);
        }
        int months;
        try {
            months = Integer.parseInt(call.param("monthCount"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        if (months < 1 || months > 12) {
            return result("1", "续费月数应为1到12", null);
        }
        if (!str(car, "expiredTime").equals(call.param("expiredTime"))) {
            return result("1", "车卡信息已变更，请刷新", null);
        }
        JsonObject park = park(str(car, "parkId"));
        long now = System.currentTimeMillis();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(Math.max(now, millis(str(car, "expiredTime"))));
        end.add(Calendar.MONTH, months);
        double money = Double.parseDouble(str(park, "monthPrice")) * months;
        double discount = months == 12 ? Double.parseDouble(str(park, "yearPrice")) : money;
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", String.format(Locale.CHINA, "R%1$tY%1$tm%1$td%2$03d", new Date(now), ++orderCount));
        order.addProperty("plateId", str(car, "plateId"));
        order.addProperty("account", call.param("account"));
        order.addProperty("monthCount", months);
        order.addProperty("parkName", str(park, "parkName"));
        order.addProperty("address", str(park, "address"));
        order.addProperty("effectieTime", format(millis(str(car, "effectieTime")), "yyyy-MM-dd"));
        order.addProperty("expiredTime", format(end.getTimeInMillis(), "yyyy-MM-dd"));
        order.addProperty("remainingTime", String.valueOf((end.getTimeInMillis() - now) / 86400000L));
        order.addProperty("orderTime", format(now, ALL));
        order.addProperty("money", String.format(Locale.CHINA, "%.2f", money));
        order.addProperty("discountPrice", String.format(Locale.CHINA, "%.2f", discount));
        order.addProperty("payTime", "");
        seed.getAsJsonArray("renewOrders").add(order);
        JsonObject out = order.deepCopy();
        out.remove("account");
        out.remove("plateId");
        out.remove("monthCount");
        out.remove("payTime");
        return result("0", "成功", out);
    }

    /**
     * A7: the pay parameters of an unpaid renewal or visitor order: zffs "2" the order string for Alipay as "sign",
     * any other the fields of a WeChat pay request as "callOrder". Nothing is signed here, so "sign" stays empty.
     */
    private synchronized Object goPay(Backend.Call call) {
        String number = call.param("orderNum");
        JsonObject order = null;
        for (String table : new String[]{"renewOrders", "valetOrders"}) {
            for (JsonObject o : objects(table)) {
                if (str(o, "orderNum").equals(number)) {
                    order = o;
                }
            }
        }
        if (order == null) {
            return result("1", "订单不存在", null);
        }
        if (!str(order, "payTime").isEmpty()) {
            return result("1", "订单已支付", null);
        }
        String amount = str(order, "discountPrice");
        JsonObject info = new JsonObject();
        if ("2".equals(call.param("zffs"))) {
            info.addProperty("sign", "out_trade_no=" + number + "&total_amount=" + amount + "&subject=停车缴费");
        } else {
            JsonObject callOrder = new JsonObject();
            callOrder.addProperty("appid", "");
            callOrder.addProperty("partnerid", "");
            callOrder.addProperty("prepayid", "prepay_" + number);
            callOrder.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            callOrder.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            callOrder.addProperty("sign", "");
            info.add("callOrder", callOrder);
        }
        return result("0", "成功", info);
    }

    /** One page (pn, ps) of the account's car cards: lot, plate, dates and type (1 month, 0 temporary). */
    private synchronized Object houseCarCards(Backend.Call call) {
        int page;
        int size;
        try {
            page = Integer.parseInt(call.param("pn"));
            size = Integer.parseInt(call.param("ps"));
        } catch (NumberFormatException e) {
            return result("1", "参数错误", null);
        }
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject car : objects("cars")) {
            if (str(car, "account").equals(call.param("account"))) {
                JsonObject park = park(str(car, "parkId"));
                JsonObject out = new JsonObject();
                out.addProperty("ID", str(car, "plateId"));
                out.addProperty("PL_ID", str(car, "parkId"));
                out.addProperty("PL_Name", str(park, "parkName"));
                out.addProperty("CarNo", str(car, "plateId"));
                out.addProperty("StartDate", str(car, "effectieTime"));
                out.addProperty("EndDate", str(car, "expiredTime"));
                out.addProperty("Type", 1);
                cards.add(out);
            }
        }
        return result("0", "成功", page(cards, page, size));
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject carOf(String account, String plate) {
        for (JsonObject car : objects("cars")) {
            if (str(car, "plateId").equals(plate) && str(car, "account").equals(account)) {
                return car;
            }
        }
        return null;
    }

    private JsonObject park(String id) {
        for (JsonObject park : objects("parks")) {
            if (str(park, "parkId").equals(id)) {
                return park;
            }
        }
        return null;
    }

    private List<JsonObject> objects(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray slice = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); size > 0 && i < Math.min(all.size(), page * size); i++) {
            slice.add(all.get(i).deepCopy());
        }
        return slice;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** "yyyy-M-d[ ...]" as "yyyy-MM-dd". */
    private static String day(String date) throws ParseException {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        in.setLenient(false);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(date.trim().split(" ")[0]));
    }

    /** Compares "yyyy-M-d HH:mm:ss" times with unpadded months and days; an empty bound is the earliest. */
    private static int compareTime(String time, String bound) {
        if (bound.isEmpty()) {
            return 1;
        }
        if (bound.startsWith("9999")) {
            return -1;
        }
        try {
            return Long.compare(millis(time), new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.CHINA).parse(bound).getTime());
        } catch (ParseException e) {
            throw new Backend.Refusal(400, "{\"resultCode\":\"1\",\"msg\":\"日期格式错误\"}");
        }
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat(ALL, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static JsonObject tag(int tag, String msg, JsonArray data) {
        JsonObject out = new JsonObject();
        out.addProperty("Tag", tag);
        out.addProperty("Msg", msg);
        out.addProperty("Data", data == null ? "" : data.toString());
        return out;
    }

    private static JsonObject result(String code, String msg, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", code);
        out.addProperty("msg", msg);
        if (data instanceof JsonElement) {
            out.add("data", (JsonElement) data);
        } else if (data != null) {
            out.addProperty("data", data.toString());
        }
        return out;
    }
}
