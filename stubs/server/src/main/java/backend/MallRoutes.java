// Stand-in backend's endpoints for the mall (not part of the app): product details and service labels, shop
// orders placed from the product page or the mall list (each takes its quantity off the spec's stock), their list and
// details. Paying and cancelling (GET_PAY_INFO, CANCEL_PAY_ORDER) are the registration area's, on the same "orders"
// table.
//
// Tables: products (GoodsEntity rows; a spec's stock is product_inventory of its skuList row or of singleSpec),
// service_labels (ProductLabelBean.Data: id, label_name, label_desc, label_img), common_info (addresses, type 3, with
// user_id), orders (OrderDetailBean.OrderMaster fields with masterId = id, userId, itemId and detailList: DetailList
// rows; a shop order's detail has itemType 0).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.utils.Url;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MallRoutes {
    static final int SHOP_ITEM = 0;

    private MallRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.PRODUCT_DETAILS, call -> {
            JsonObject product = store.byId("products", call.str("id"));
            if (product == null) {
                throw new Backend.Fail(500, "商品不存在或已下架");
            }
            return product;
        });
        backend.route(Url.ALL_LABEL, call -> store.table("service_labels"));
        backend.route(Backend.UPDATE_PREFIX + Url.SAVE_SHOP_ORDER, call -> saveShopOrder(store, call));
        backend.route(Backend.UPDATE_PREFIX + Url.SHOP_ORDER_LIST, call -> {
            String userId = Store.text(call.user(), "id");
            int type = call.num("type", 0);
            String condition = call.str("condition");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : store.where("orders", o -> userId.equals(Store.text(o, "userId")))) {
                JsonObject item = order.getAsJsonArray("detailList").get(0).getAsJsonObject();
                int state = order.get("orderState").getAsInt();
                if (item.get("itemType").getAsInt() == SHOP_ITEM && inTab(type, state)
                        && (Store.contains(order, condition, "orderNo") || Store.contains(item, condition, "itemName"))) {
                    rows.add(listRow(order, item));
                }
            }
            Collections.reverse(rows);
            return call.page(rows).get("list");
        });
        backend.route(Backend.UPDATE_PREFIX + Url.SHOP_ORDER_DETAILS, call -> {
            JsonObject order = store.byId("orders", call.str("masterId"));
            if (order == null || !Store.text(call.user(), "id").equals(Store.text(order, "userId"))) {
                throw new Backend.Fail(500, "订单不存在");
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            JsonObject master = order.deepCopy();
            master.remove("detailList");
            detail.put("orderMaster", master);
            detail.put("detailList", order.get("detailList"));
            return detail;
        });
    }

    /** An unpaid order of one spec of one product, to the caller's address; its quantity leaves the spec's stock. */
    private static Object saveShopOrder(Store store, Backend.Call call) {
        JsonObject user = call.user();
        String userId = Store.text(user, "id");
        String itemList = call.str("itemList").isEmpty() ? "[]" : call.str("itemList");
        JsonArray items = JsonParser.parseString(itemList).getAsJsonArray();
        if (items.size() == 0) {
            throw new Backend.Fail(500, "请选择商品");
        }
        JsonObject address = store.byId("common_info", call.str("addressIdStr"));
        if (address == null || !userId.equals(Store.text(address, "user_id"))
                || !"3".equals(Store.text(address, "type"))) {
            throw new Backend.Fail(500, "请选择收货地址");
        }
        JsonObject item = items.get(0).getAsJsonObject();
        synchronized (store) {
            JsonObject product = store.byId("products", Store.text(item, "itemId"));
            if (product == null) {
                throw new Backend.Fail(500, "商品不存在或已下架");
            }
            JsonObject spec = spec(product, Store.text(item, "specId"));
            if (spec == null) {
                throw new Backend.Fail(500, "商品规格不存在");
            }
            int num;
            try {
                num = Integer.parseInt(Store.text(item, "num"));
            } catch (NumberFormatException e) {
                num = 0;
            }
            int stock = spec.get("product_inventory").getAsInt();
            if (num < 1) {
                throw new Backend.Fail(500, "请选择购买数量");
            }
            if (num > stock) {
                throw new Backend.Fail(500, "库存不足");
            }
            spec.addProperty("product_inventory", stock - num);

            BigDecimal price = money(Store.text(spec, "sales_price"));
            BigDecimal freight = money(Store.text(product, "freight_charges"));
            BigDecimal goods = price.multiply(BigDecimal.valueOf(num));
            JsonObject detail = new JsonObject();
            detail.addProperty("itemId", Store.text(product, "id"));
            detail.addProperty("specId", Store.text(spec, "id"));
            detail.addProperty("itemName", Store.text(product, "product_name"));
            detail.addProperty("itemPic", Store.text(product, "product_thumbnail_url"));
            detail.addProperty("itemNowPrice", price.toPlainString());
            detail.addProperty("specName", Store.text(spec, "product_sku"));
            detail.addProperty("totalNum", String.valueOf(num));
            detail.addProperty("itemType", SHOP_ITEM);
            detail.addProperty("courierName", "");
            detail.addProperty("courierNumber", "");
            JsonArray details = new JsonArray();
            details.add(detail);

            JsonObject order = new JsonObject();
            order.addProperty("userId", userId);
            order.addProperty("itemId", Store.text(product, "id"));
            order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                    + String.format(Locale.ROOT, "%04d", store.table("orders").size() + 1));
            order.addProperty("orderState", FeedRoutes.UNPAID);
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            order.addProperty("payWay", call.str("payWay"));
            order.addProperty("totalAmt", goods.add(freight).toPlainString());
            order.addProperty("payAmt", goods.add(freight).toPlainString());
            order.addProperty("totalNum", String.valueOf(num));
            order.addProperty("totalFreight", freight.toPlainString());
            order.addProperty("memo", call.str("memo"));
            order.addProperty("receiveMan", Store.text(address, "name"));
            order.addProperty("receivePhone", Store.text(address, "phone"));
            order.addProperty("address", Store.text(address, "address") + Store.text(address, "address_detail"));
            order.add("detailList", details);
            store.insert("orders", order);
            order.addProperty("masterId", Store.text(order, "id"));

            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("masterId", Store.text(order, "masterId"));
            reply.put("orderNo", Store.text(order, "orderNo"));
            return reply;
        }
    }

    /** The product's spec with this id: a row of skuList for a multi-spec product (product_spec 2), else singleSpec. */
    private static JsonObject spec(JsonObject product, String specId) {
        if (Store.text(product, "product_spec").equals("2")) {
            JsonElement skus = product.get("skuList");
            if (skus != null && skus.isJsonArray()) {
                for (JsonElement sku : skus.getAsJsonArray()) {
                    if (specId.equals(Store.text(sku.getAsJsonObject(), "id"))) {
                        return sku.getAsJsonObject();
                    }
                }
            }
            return null;
        }
        JsonElement single = product.get("singleSpec");
        return single != null && single.isJsonObject() && specId.equals(Store.text(single.getAsJsonObject(), "id"))
                ? single.getAsJsonObject() : null;
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.isEmpty() ? "0" : text).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    /** The order list's tabs: 1 unpaid, 2 awaiting shipment, 3 shipped, 4 received, 7 cancelled, else all. */
    private static boolean inTab(int type, int state) {
        switch (type) {
            case 1:
                return state == FeedRoutes.UNPAID;
            case 2:
                return state == FeedRoutes.PAID;
            case 3:
                return state == 4;
            case 4:
                return state == 5 || state == 6;
            case 7:
                return state == FeedRoutes.CANCELLED || state == FeedRoutes.REFUNDED;
            default:
                return true;
        }
    }

    /** A MyRegistrationBean.Data row: the order's fields and its first item's. */
    private static JsonObject listRow(JsonObject order, JsonObject item) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"masterId", "orderNo", "orderState", "payAmt", "totalFreight", "createTime",
                "receiveMan", "receivePhone", "address", "memo"}) {
            row.add(key, order.get(key));
        }
        for (String key : new String[]{"itemType", "itemName", "itemPic", "itemNowPrice", "specName"}) {
            row.add(key, item.get(key));
        }
        row.addProperty("saleNum", Store.text(item, "totalNum"));
        return row;
    }
}
