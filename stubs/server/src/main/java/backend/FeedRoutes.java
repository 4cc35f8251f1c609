// Stand-in backend's endpoints for home feed, news, videos, campaigns, comments, registration (not part of the app).
// Comments, likes and registration orders are stored; the WeChat pay stand-in hands out prepay parameters and never marks
// an order paid (no WeChat app answers here).
//
// Tables: comments (CommentEntity fields + activity_feedback_id, data_type, reply_user_id; parent_id "" for a top-level
// one), comment_likes (comment_id, user_id), feedback_likes (activity_feedback_id, user_id: likes of a news item or
// report), orders (see newOrder). Details read TabRoutes' campaigns, campaign_reports, news and routes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.utils.Url;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static backend.Store.text;

final class FeedRoutes {
    /** Item types of registration orders: a campaign (5) and a travel route (6). */
    static final int ACTIVITY_ITEM = 5;
    static final int TRAVEL_ITEM = 6;
    /** Order states: 0 unpaid, 1 paid (or free and registered), 2 cancelled, 3 refunded. */
    static final int UNPAID = 0, PAID = 1, CANCELLED = 2, REFUNDED = 3;
    static final long PAY_WINDOW_MS = 15 * 60 * 1000L;

    private FeedRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.ACTIVE_DETAILS, call -> found(store, "campaigns", call.str("id"), "活动不存在"));
        backend.route(Url.FEED_BACK_DETAILS, call -> found(store, "campaign_reports", call.str("id"), "活动报道不存在"));
        backend.route(Url.TRAVEL_DETAILS, call -> found(store, "routes", call.str("id"), "线路不存在"));
        backend.route(Url.NEWS_DETAILS, call -> {
            JsonObject news = found(store, "news", call.str("id"), "资讯不存在");
            synchronized (store) {
                news.addProperty("pageviews", String.valueOf(number(text(news, "pageviews")).intValue() + 1));
            }
            return news;
        });

        backend.route(Url.LOAD_COMMENT, call -> comments(store, call));
        backend.route(Url.POST_COMMENT, call -> {
            JsonObject user = call.user();
            String target = call.str("activity_feedback_id");
            String content = call.str("content").trim();
            if (target.isEmpty() || content.isEmpty()) {
                throw new Backend.Fail(500, "评论内容不能为空");
            }
            String parentId = call.str("parent_id");
            if (!parentId.isEmpty() && store.first("comments", c -> parentId.equals(text(c, "id"))
                    && text(c, "parent_id").isEmpty() && target.equals(text(c, "activity_feedback_id"))) == null) {
                throw new Backend.Fail(500, "回复的评论不存在");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("activity_feedback_id", target);
            comment.addProperty("data_type", call.str("data_type"));
            comment.addProperty("parent_id", parentId);
            comment.addProperty("user_id", text(user, "id"));
            comment.addProperty("user_name", text(user, "nick_name"));
            comment.addProperty("head_img", text(user, "head_img"));
            comment.addProperty("content", content);
            comment.addProperty("reply_user_id", call.str("reply_user_id"));
            comment.addProperty("reply_user_name", call.str("reply_user_name"));
            comment.addProperty("update_time", now());
            store.insert("comments", comment);
            return null;
        });
        backend.route(Url.DELETE_COMMENT, call -> {
            String userId = text(call.user(), "id");
            String id = call.str("id");
            JsonObject comment = store.byId("comments", id);
            if (comment == null) {
                throw new Backend.Fail(500, "评论不存在");
            }
            if (!userId.equals(text(comment, "user_id"))) {
                throw new Backend.Fail(500, "只能删除自己的评论");
            }
            List<String> gone = store.where("comments", c -> id.equals(text(c, "id")) || id.equals(text(c, "parent_id")))
                    .stream().map(c -> text(c, "id")).collect(Collectors.toList());
            store.remove("comments", c -> gone.contains(text(c, "id")));
            store.remove("comment_likes", l -> gone.contains(text(l, "comment_id")));
            return null;
        });
        backend.route(Url.LIKE_COMMENT, call -> {
            String userId = text(call.user(), "id");
            String commentId = call.str("comment_id");
            if (store.byId("comments", commentId) == null) {
                throw new Backend.Fail(500, "评论不存在");
            }
            toggle(store, "comment_likes", "comment_id", commentId, userId, Boolean.parseBoolean(call.str("flag")));
            return null;
        });
        backend.route(Url.LIKE_ACTIVE, call -> {
            String userId = text(call.user(), "id");
            toggle(store, "feedback_likes", "activity_feedback_id", call.str("activity_feedback_id"), userId,
                    Boolean.parseBoolean(call.str("flag")));
            return null;
        });
        backend.route(Url.LIKE_COMMENT_COUNT, call -> {
            String target = call.str("activity_feedback_id");
            String userId = userId(store, call);
            Map<String, Object> counts = new java.util.LinkedHashMap<>();
            counts.put("comment_count", store.where("comments", c -> target.equals(text(c, "activity_feedback_id"))).size());
            List<JsonObject> likes = store.where("feedback_likes", l -> target.equals(text(l, "activity_feedback_id")));
            counts.put("feedback_like_count", likes.size());
            counts.put("feedback_like", likes.stream().anyMatch(l -> userId.equals(text(l, "user_id"))));
            return counts;
        });

        backend.route(Backend.UPDATE_PREFIX + Url.SAVE_ORDER, call -> activityOrder(store, call, false));
        backend.route(Backend.UPDATE_PREFIX + Url.FREE_ACTIVITY_ORDER, call -> activityOrder(store, call, true));
        backend.route(Backend.UPDATE_PREFIX + Url.GET_PAY_INFO, call -> {
            JsonObject user = call.user();
            String orderNo = call.str("orderPayNo");
            JsonObject order = store.first("orders", o -> orderNo.equals(text(o, "orderNo")));
            if (order == null || !text(user, "id").equals(text(order, "userId"))) {
                throw new Backend.Fail(500, "订单不存在");
            }
            if (order.get("orderState").getAsInt() != UNPAID) {
                throw new Backend.Fail(500, "订单状态已变更，无法支付");
            }
            if (expired(order)) {
                throw new Backend.Fail(500, "交易已过期，请重新提交订单");
            }
            return prepay(order);
        });
        backend.route(Backend.UPDATE_PREFIX + Url.GET_ORDER_DETAIL, call -> {
            JsonObject order = ownOrder(store, call);
            Map<String, Object> detail = new java.util.LinkedHashMap<>();
            JsonObject master = order.deepCopy();
            master.remove("detailList");
            detail.put("orderMaster", master);
            detail.put("detailList", order.get("detailList"));
            return detail;
        });
        backend.route(Backend.UPDATE_PREFIX + Url.GET_ORDER_LIST, call -> {
            String userId = text(call.user(), "id");
            int type = call.num("type", 0);
            String condition = call.str("condition");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : store.where("orders", o -> userId.equals(text(o, "userId")))) {
                JsonObject item = order.getAsJsonArray("detailList").get(0).getAsJsonObject();
                int state = order.get("orderState").getAsInt();
                int itemType = item.get("itemType").getAsInt();
                if ((itemType == ACTIVITY_ITEM || itemType == TRAVEL_ITEM) && inTab(type, state)
                        && (Store.contains(order, condition, "orderNo") || Store.contains(item, condition, "itemName"))) {
                    rows.add(listRow(order, item));
                }
            }
            Collections.reverse(rows);
            return call.page(rows).get("list");
        });
        backend.route(Backend.UPDATE_PREFIX + Url.CANCEL_PAY_ORDER, call -> {
            JsonObject order = ownOrder(store, call);
            synchronized (store) {
                if (order.get("orderState").getAsInt() != UNPAID) {
                    throw new Backend.Fail(500, "订单状态已变更，无法取消");
                }
                close(order, CANCELLED);
            }
            return null;
        });
    }

    private static JsonObject found(Store store, String table, String id, String missing) {
        JsonObject row = store.byId(table, id);
        if (row == null) {
            throw new Backend.Fail(500, missing);
        }
        return row;
    }

    /** The top-level comments of one item with their replies, in the order asked: 1 most liked, 2 earliest, 3 latest. */
    private static List<JsonObject> comments(Store store, Backend.Call call) {
        String target = call.str("activity_feedback_id");
        String userId = userId(store, call);
        List<JsonObject> all = store.where("comments", c -> target.equals(text(c, "activity_feedback_id")));
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : all) {
            if (text(c, "parent_id").isEmpty()) {
                JsonObject row = shown(store, c, userId);
                JsonArray children = new JsonArray();
                all.stream().filter(r -> text(c, "id").equals(text(r, "parent_id")))
                        .forEach(r -> children.add(shown(store, r, userId)));
                row.add("children", children);
                top.add(row);
            }
        }
        int order = call.num("order_type", 1);
        if (order != 2) {
            Collections.reverse(top);
        }
        if (order == 1) {
            top.sort(Comparator.comparingInt((JsonObject c) -> c.get("like_count").getAsInt()).reversed());
        }
        return top;
    }

    private static JsonObject shown(Store store, JsonObject comment, String userId) {
        JsonObject row = comment.deepCopy();
        List<JsonObject> likes = store.where("comment_likes", l -> text(comment, "id").equals(text(l, "comment_id")));
        row.addProperty("like_count", likes.size());
        row.addProperty("comment_like", likes.stream().anyMatch(l -> userId.equals(text(l, "user_id"))));
        return row;
    }

    private static void toggle(Store store, String table, String key, String target, String userId, boolean on) {
        synchronized (store) {
            store.remove(table, l -> target.equals(text(l, key)) && userId.equals(text(l, "user_id")));
            if (on) {
                JsonObject like = new JsonObject();
                like.addProperty(key, target);
                like.addProperty("user_id", userId);
                store.insert(table, like);
            }
        }
    }

    /** The signed-in user's id, or "" when the request carries no valid token. */
    private static String userId(Store store, Backend.Call call) {
        JsonObject user = store.userByToken(call.token());
        return user == null ? "" : text(user, "id");
    }

    /** SAVE_ORDER / FREE_ACTIVITY_ORDER: one registration for a campaign open for sign-up, priced from the campaign. */
    private static Map<String, Object> activityOrder(Store store, Backend.Call call, boolean free) {
        JsonObject user = call.user();
        JsonArray items = JsonParser.parseString(call.str("itemList").isEmpty() ? "[]" : call.str("itemList")).getAsJsonArray();
        if (items.size() == 0) {
            throw new Backend.Fail(500, "请选择报名的活动");
        }
        JsonObject item = items.get(0).getAsJsonObject();
        String activityId = text(item, "activityId");
        JsonObject campaign = found(store, "campaigns", activityId, "活动不存在");
        if (!"2".equals(text(campaign, "status"))) {
            throw new Backend.Fail(500, "该活动当前不在报名时间内");
        }
        BigDecimal price = number(text(campaign, "activity_cost"));
        if (free != (price.signum() == 0)) {
            throw new Backend.Fail(500, free ? "该活动需要付费报名" : "该活动为免费活动");
        }
        JsonElement info = call.json.get("registerInfo");
        if (info == null || !info.isJsonObject() || text(info.getAsJsonObject(), "person_name").isEmpty()) {
            throw new Backend.Fail(500, "请填写报名信息");
        }
        String userId = text(user, "id");
        synchronized (store) {
            if (store.first("orders", o -> userId.equals(text(o, "userId")) && activityId.equals(text(o, "itemId"))
                    && o.get("orderState").getAsInt() <= PAID) != null) {
                throw new Backend.Fail(500, "您已报名该活动，请勿重复报名");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("itemName", text(campaign, "title"));
            detail.addProperty("itemPic", text(campaign, "cover_url"));
            detail.addProperty("itemNowPrice", text(campaign, "activity_cost"));
            detail.addProperty("totalNum", "1");
            detail.addProperty("itemType", ACTIVITY_ITEM);
            detail.add("registerInfo", info);
            JsonObject order = newOrder(store, userId, activityId, detail, price, text(campaign, "event_notes"));
            if (free) {
                order.addProperty("orderState", PAID);
                order.addProperty("payTime", text(order, "createTime"));
                count(store, order, 1);
            }
            Map<String, Object> reply = new java.util.LinkedHashMap<>();
            reply.put("masterId", text(order, "masterId"));
            reply.put("orderNo", text(order, "orderNo"));
            return reply;
        }
    }

    /**
     * A new unpaid order of one item (a registration, itemType 5 or 6): "orders" rows hold the order master's fields
     * (OrderDetailBean.OrderMaster) with masterId = id, the owner, the item's id and detailList (OrderDetailBean.DetailList).
     */
    static JsonObject newOrder(Store store, String userId, String itemId, JsonObject detail, BigDecimal amount, String eventNotes) {
        JsonObject order = new JsonObject();
        order.addProperty("userId", userId);
        order.addProperty("itemId", itemId);
        order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%04d", store.table("orders").size() + 1));
        order.addProperty("orderState", UNPAID);
        order.addProperty("createTime", now());
        order.addProperty("payWay", "0");
        order.addProperty("payAmt", amount.toPlainString());
        order.addProperty("totalNum", text(detail, "totalNum"));
        order.addProperty("totalFreight", "0");
        order.addProperty("eventNotes", eventNotes);
        JsonArray details = new JsonArray();
        details.add(detail);
        order.add("detailList", details);
        store.insert("orders", order);
        order.addProperty("masterId", text(order, "id"));
        return order;
    }

    private static JsonObject ownOrder(Store store, Backend.Call call) {
        String userId = text(call.user(), "id");
        JsonObject order = store.byId("orders", call.str("masterId"));
        if (order == null || !userId.equals(text(order, "userId"))) {
            throw new Backend.Fail(500, "订单不存在");
        }
        return order;
    }

    /** GET_ORDER_LIST tabs: 0 all, 1 unpaid, 2 registered (paid), 4 cancelled or refunded. */
    private static boolean inTab(int type, int state) {
        switch (type) {
            case 1:
                return state == UNPAID;
            case 2:
                return state == PAID;
            case 4:
                return state == CANCELLED || state == REFUNDED;
            default:
                return true;
        }
    }

    /** One row of the registration list (MyRegistrationBean.Data): the order master with its one item. */
    private static JsonObject listRow(JsonObject order, JsonObject item) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"masterId", "orderNo", "orderState", "payAmt", "totalFreight", "createTime", "eventNotes"}) {
            row.add(key, order.get(key));
        }
        for (String key : new String[]{"itemType", "itemName", "itemPic", "itemNowPrice", "registerInfo"}) {
            row.add(key, item.get(key));
        }
        row.addProperty("saleNum", text(item, "totalNum"));
        return row;
    }

    private static void close(JsonObject order, int state) {
        order.addProperty("orderState", state);
        order.addProperty("cancelTime", now());
    }

    /** Keeps the campaign's count of registered people (current_count) in step with its paid registrations. */
    private static void count(Store store, JsonObject order, int change) {
        JsonObject campaign = store.byId("campaigns", text(order, "itemId"));
        int itemType = order.getAsJsonArray("detailList").get(0).getAsJsonObject().get("itemType").getAsInt();
        if (campaign != null && itemType == ACTIVITY_ITEM) {
            campaign.addProperty("current_count", String.valueOf(number(text(campaign, "current_count")).intValue() + change));
        }
    }

    private static boolean expired(JsonObject order) {
        try {
            Date created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text(order, "createTime"));
            return System.currentTimeMillis() - created.getTime() > PAY_WINDOW_MS;
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    /** The WeChat app-pay parameters of an unpaid order (a stand-in for the pay service: the order stays unpaid). */
    private static Map<String, Object> prepay(JsonObject order) {
        if (text(order, "prepayId").isEmpty()) {
            // The prepay id is made up locally and kept on the order, so repeated pay requests get
            // the same one. With WeChat Pay, the merchant server gets it from WeChat's order call
            // instead.
            order.addProperty("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
        }
        Map<String, Object> pay = new java.util.LinkedHashMap<>();
        pay.put("partnerId", "1900000000");
        pay.put("prepayId", text(order, "prepayId"));
        pay.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        pay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        // The sign is an uppercase MD5 of the fields in insertion order, with the order number
        // appended as the key. WeChat Pay's app signature instead sorts the parameters by name and
        // appends the merchant's API key, so this sign does not match what WeChat checks.
        pay.put("sign", md5(signed.append("key=").append(text(order, "orderNo")).toString()));
        return pay;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
