// Stand-in backend's endpoints for travel (not part of the app; TabRoutes lists the routes and reports,
// FeedRoutes gives a route's details and keeps the registration orders): a report's details, and the travel
// registration orders (FeedRoutes.newOrder, itemType 6) that My registrations lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.utils.Url;

import java.math.BigDecimal;
import java.util.Map;

final class TravelRoutes {
    /** Routes (CampaignEntity shape: travel_cost, status 1 not started / 2 open / 3,4 running / 9 ended, line_type). */
    static final String ROUTES = "routes";
    /** Travel reports (CampaignEntity shape: title, content, photo_url, cover_url, update_time). */
    static final String REPORTS = "travel_reports";
    static final String ORDERS = "orders";

    private TravelRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.TRAVEL_REPORT_DETAILS, call -> {
            JsonObject report = found(store.byId(REPORTS, call.str("id")), "该报道不存在");
            report.addProperty("pageviews", String.valueOf(FeedRoutes.number(Store.text(report, "pageviews")).intValue() + 1));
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
        BigDecimal price = FeedRoutes.number(Store.text(route, "travel_cost"));
        if (paid != price.signum() > 0) {
            throw new Backend.Fail(500, paid ? "该路线免费，无需支付" : "该路线需付费报名");
        }
        int num = FeedRoutes.number(Store.text(item, "num")).intValue();
        JsonElement info = call.json.get("registerInfo");
        JsonObject registerInfo = info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject();
        String people = Store.text(registerInfo, "request_info");
        if (num < 1 || num != JsonParser.parseString(people.isEmpty() ? "[]" : people).getAsJsonArray().size()) {
            throw new Backend.Fail(500, "请选择出行人");
        }
        BigDecimal total = price.multiply(BigDecimal.valueOf(num)).setScale(2, java.math.RoundingMode.HALF_UP);
        if (FeedRoutes.number(call.str("payAmt")).compareTo(total) != 0) {
            throw new Backend.Fail(500, "订单金额有误");
        }
        String userId = Store.text(user, "id");
        synchronized (store) {
            if (store.first(ORDERS, o -> userId.equals(Store.text(o, "userId")) && Store.text(route, "id").equals(Store.text(o, "itemId"))
                    && o.get("orderState").getAsInt() <= FeedRoutes.PAID) != null) {
                throw new Backend.Fail(500, "您已报名该路线，请勿重复报名");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("itemName", Store.text(route, "title"));
            detail.addProperty("itemPic", Store.text(route, "cover_url"));
            detail.addProperty("itemNowPrice", Store.text(route, "travel_cost"));
            detail.addProperty("totalNum", String.valueOf(num));
            detail.addProperty("itemType", FeedRoutes.TRAVEL_ITEM);
            detail.add("registerInfo", registerInfo);
            JsonObject order = FeedRoutes.newOrder(store, userId, Store.text(route, "id"), detail, total, Store.text(route, "event_notes"));
            if (!paid) {
                order.addProperty("orderState", FeedRoutes.PAID);
                order.addProperty("payTime", Store.text(order, "createTime"));
            }
            return Map.of("masterId", Store.text(order, "masterId"), "orderNo", Store.text(order, "orderNo"));
        }
    }

    private static JsonObject found(JsonObject row, String msg) {
        if (row == null) {
            throw new Backend.Fail(500, msg);
        }
        return row;
    }
}
