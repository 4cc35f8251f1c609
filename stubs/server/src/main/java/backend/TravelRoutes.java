// Stand-in backend's endpoints for travel jobs #54-#56 (not part of the app; TabRoutes lists the routes and reports):
// route details, a report's details, and the travel registration orders that My registrations lists ("orders": the
// order master's fields, masterId = id, the owner userId, the route's itemId, and detailList with the one item,
// itemType 6, and its registerInfo).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.utils.Url;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class TravelRoutes {
    /** Routes (CampaignEntity shape: travel_cost, status 1 not started / 2 open / 3,4 running / 9 ended, line_type). */
    static final String ROUTES = "routes";
    /** Travel reports (CampaignEntity shape: title, content, photo_url, cover_url, update_time). */
    static final String REPORTS = "travel_reports";
    static final String ORDERS = "orders";
    /** MyRegistrationBean.Data.itemType of a travel registration. */
    static final int TRAVEL_ITEM = 6;

    private TravelRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.TRAVEL_DETAILS, call -> found(store.byId(ROUTES, call.str("id")), "该路线不存在"));
        backend.route(Url.TRAVEL_REPORT_DETAILS, call -> {
            JsonObject report = found(store.byId(REPORTS, call.str("id")), "该报道不存在");
            report.addProperty("pageviews", String.valueOf(parse(Store.text(report, "pageviews")).intValue() + 1));
            return report;
        });
        backend.route(Backend.UPDATE_PREFIX + Url.SAVE_TRAVEL_ORDER, call -> order(store, call, true));
        backend.route(Backend.UPDATE_PREFIX + Url.FREE_TRAVEL_ORDER, call -> order(store, call, false));
    }

    /** Stores a registration for the route in itemList: unpaid (state 0) when paid, registered (state 1) when free. */
    private static Object order(Store store, Backend.Call call, boolean paid) {
        JsonObject user = call.user();
        JsonArray items = JsonParser.parseString(call.str("itemList").isEmpty() ? "[]" : call.str("itemList")).getAsJsonArray();
        if (items.size() != 1) {
            throw new Backend.Fail(500, "订单明细有误");
        }
        JsonObject item = items.get(0).getAsJsonObject();
        JsonObject route = found(store.byId(ROUTES, Store.text(item, "activityId")), "该路线不存在");
        if (route.get("status").getAsInt() != 2) {
            throw new Backend.Fail(500, "该路线不在报名中");
        }
        BigDecimal price = parse(Store.text(route, "travel_cost"));
        if (paid != price.signum() > 0) {
            throw new Backend.Fail(500, paid ? "该路线免费，无需支付" : "该路线需付费报名");
        }
        int num = parse(Store.text(item, "num")).intValue();
        JsonElement info = call.json.get("registerInfo");
        JsonObject registerInfo = info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject();
        String people = Store.text(registerInfo, "request_info");
        if (num < 1 || num != JsonParser.parseString(people.isEmpty() ? "[]" : people).getAsJsonArray().size()) {
            throw new Backend.Fail(500, "请选择出行人");
        }
        String total = price.multiply(BigDecimal.valueOf(num)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        if (parse(call.str("payAmt")).compareTo(new BigDecimal(total)) != 0) {
            throw new Backend.Fail(500, "订单金额有误");
        }
        String userId = Store.text(user, "id");
        synchronized (store) {
            if (store.first(ORDERS, o -> userId.equals(Store.text(o, "userId")) && Store.text(route, "id").equals(Store.text(o, "itemId"))
                    && o.get("orderState").getAsInt() <= 1) != null) {
                throw new Backend.Fail(500, "您已报名该路线，请勿重复报名");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("itemName", Store.text(route, "title"));
            detail.addProperty("itemPic", Store.text(route, "cover_url"));
            detail.addProperty("itemNowPrice", Store.text(route, "travel_cost"));
            detail.addProperty("totalNum", String.valueOf(num));
            detail.addProperty("itemType", TRAVEL_ITEM);
            detail.add("registerInfo", registerInfo);
            JsonArray details = new JsonArray();
            details.add(detail);
            JsonObject order = new JsonObject();
            order.addProperty("userId", userId);
            order.addProperty("itemId", Store.text(route, "id"));
            order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                    + String.format(Locale.ROOT, "%04d", store.table(ORDERS).size() + 1));
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            order.addProperty("orderState", paid ? 0 : 1);
            if (!paid) {
                order.addProperty("payTime", Store.text(order, "createTime"));
            }
            order.addProperty("payWay", call.str("payWay"));
            order.addProperty("payAmt", total);
            order.addProperty("totalNum", String.valueOf(num));
            order.addProperty("totalFreight", "0");
            order.addProperty("eventNotes", Store.text(route, "event_notes"));
            order.add("detailList", details);
            store.insert(ORDERS, order);
            order.addProperty("masterId", Store.text(order, "id"));
            return Map.of("masterId", Store.text(order, "masterId"), "orderNo", Store.text(order, "orderNo"));
        }
    }

    private static JsonObject found(JsonObject row, String msg) {
        if (row == null) {
            throw new Backend.Fail(500, msg);
        }
        return row;
    }

    private static BigDecimal parse(String number) {
        try {
            return new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
