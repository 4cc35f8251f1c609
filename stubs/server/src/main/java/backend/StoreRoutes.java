// Stand-in backend's endpoints for the store workspace (not part of the app).
//
// Tables (rows named as the app's beans name their fields; ServiceEntity unless said otherwise):
//   waiters        staff (id, name, phone, fwshopfront_id, fwshopfront_name); seed. GET_STORE finds one by phone.
//   customers      see TabRoutes; created here by INSERT_CUSTOMER (fwshopfront_id, waiter_id, channel, join_time...).
//   store_items    ProductEntity (id, item_name, product_name, billing_type, costs, package_value, is_vip_item...) +
//                  query_project ("1" sold items, "2" trial projects) + shopfront_id; seed.
//   sale_orders    SALE_RECORD / MEMBER_SETTLEMENT (is_vip_sale 1); each item also goes into item_sales (MemberRoutes).
//   service_records SERVICE_RECORD; its after-visit vitals go into health_readings for the customer.
//   communications ADD_COMMUNICATION (trial visits); chats CUSTOMER_CHAT; solutions ADD_SOLUTION (create_time; name is its number).
//   recharges / memberships  MEMBER_RECHARGE adds to the balance, MEMBER_SETTLEMENT takes the amount off it.
//   warehouses     (id, warehouse_no, warehouse_name, charge_person_name, phone, address, shopfront_id); seed.
//   indicators     IndicatorEntity rows; seed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.utils.Url;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class StoreRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private StoreRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.GET_STORE, call -> store.first("waiters",
                row -> !call.str("phone").isEmpty() && call.str("phone").equals(Store.text(row, "phone"))));
        backend.route(Url.QUERY_WAITER, call -> call.page(store.where("waiters",
                row -> optional(call.str("fwShopFrontId"), row, "fwshopfront_id"))));

        // Workspace KPIs: one period (day yyyy-MM-dd or month yyyy-MM) or all time.
        backend.route(Url.STATISTICS_DATA, call -> kpis(store, call.str("shopfront_id"), call.str("query_time")));
        backend.route(Url.TOTAL_STATISTICS_DATA, call -> kpis(store, call.str("shopfront_id"), ""));

        // Customers
        // is_vip: 1 once the customer holds a stored-value card.
        backend.route(Url.QUERY_CUSTOMER, call -> {
            List<JsonObject> rows = newest(visible(store, "customers", call, "fwshopfront_id",
                    row -> Store.contains(row, call.str("searchKeyword"), "name", "phone")), "join_time");
            rows.forEach(row -> row.addProperty("is_vip", store.first("memberships",
                    card -> Store.text(card, "customer_id").equals(Store.text(row, "id"))) == null ? 0 : 1));
            return call.page(rows);
        });
        backend.route(Url.CUSTOMER_EXIST, call -> store.first("customers",
                row -> call.str("phone").equals(Store.text(row, "phone"))) == null ? "0" : "1");
        backend.route(Url.INSERT_CUSTOMER, call -> {
            if (store.first("customers", row -> call.str("phone").equals(Store.text(row, "phone"))) != null) {
                throw new Backend.Fail(500, "客户已存在");
            }
            JsonObject row = copy(call, "name", "sex", "age", "phone", "join_time", "fwshopfront_id", "waiter_id", "contact",
                    "contact_phone", "remark", "cover_url");
            row.addProperty("channel", call.num("channel", 0));
            row.addProperty("channel_name", dictName(store, "FWLYQD", call.str("channel")));
            named(store, row, "fwshopfront_id", "waiter_id");
            return store.insert("customers", row);
        });

        // Items: sold items (1) and trial projects (2) of a store; the last deadline of the customer's time cards.
        backend.route(Url.QUERY_ALL, call -> store.where("store_items",
                row -> Store.text(row, "query_project").equals(call.str("query_project"))
                        && optional(call.str("shopfront_id"), row, "shopfront_id")));
        backend.route(Url.MAX_DATE, call -> store.where("item_sales",
                        row -> Store.text(row, "customer_id").equals(call.str("customer_id")) && !Store.text(row, "deadline_date").isEmpty())
                .stream().max(Comparator.comparing(row -> Store.text(row, "deadline_date"))).orElse(null));

        // Sales and member settlements
        backend.route(Url.SALE_RECORD, call -> sale(store, call, 0));
        backend.route(Url.JUDGE_SHIP_AMOUNT, call -> {
            checkBalance(store, call.str("customer_id"), amount(call.str("total_amount_actually")));
            return null;
        });
        backend.route(Url.MEMBER_SETTLEMENT, call -> {
            BigDecimal pay = amount(call.str("total_amount_actually"));
            JsonObject card = checkBalance(store, call.str("customer_id"), pay);
            card.addProperty("membership_amount", amount(Store.text(card, "membership_amount")).subtract(pay).toPlainString());
            JsonObject order = sale(store, call, 1);
            recharge(store, call, "2", pay.toPlainString());
            return order;
        });
        backend.route(Url.SALE_LIST, call -> call.page(newest(visible(store, "sale_orders", call, "shopfront_id",
                row -> Store.contains(row, call.str("searchKeyword"), "customer_name")), "sale_date")));

        // Top-ups
        backend.route(Url.MEMBER_RECHARGE, call -> {
            BigDecimal add = amount(call.str("membership_amount"));
            JsonObject card = store.first("memberships", row -> Store.text(row, "customer_id").equals(call.str("customer_id")));
            if (card == null) {
                card = new JsonObject();
                card.addProperty("customer_id", call.str("customer_id"));
                card.addProperty("membership_level", "1");
                card.addProperty("membership_amount", "0");
                card.addProperty("create_time", now());
                card.addProperty("shopfront_id", call.str("shopfront_id"));
                store.insert("memberships", card);
            }
            card.addProperty("membership_amount", amount(Store.text(card, "membership_amount")).add(add).toPlainString());
            return recharge(store, call, call.str("consume_type"), add.toPlainString());
        });

        // Service visits
        backend.route(Url.SERVICE_RECORD, call -> {
            JsonObject row = copy(call, "customer_id", "shopfront_id", "waiter_id", "item_id", "item_name", "service_date",
                    "service_time", "before_systolic_pressure", "before_diastolic_pressure", "after_systolic_pressure",
                    "after_diastolic_pressure", "before_blood_sugar", "after_blood_sugar", "img_url", "billing_type",
                    "product_name", "remark", "sale_id", "before_pulse", "after_pulse");
            named(store, row, "shopfront_id", "waiter_id");
            JsonObject sold = store.byId("item_sales", call.str("sale_id"));
            if (sold != null && "1".equals(Store.text(sold, "billing_type"))) {
                int left = Integer.parseInt("0" + Store.text(sold, "residual_value").replaceAll("\\D", "")) - 1;
                if (left < 0) {
                    throw new Backend.Fail(500, "剩余次数不足");
                }
                sold.addProperty("residual_value", String.valueOf(left));
            }
            String time = Store.text(row, "service_date");
            time = time.length() == 16 ? time + ":00" : time.length() == 10 ? time + " 00:00:00" : time;
            if (!call.str("after_systolic_pressure").isEmpty()) {
                reading(store, call, "blood_pressure", time, "systolic_blood_pressure", call.str("after_systolic_pressure"),
                        "diastolic_blood_pressure", call.str("after_diastolic_pressure"), "heart_rate", call.str("after_pulse"));
            }
            if (!call.str("after_blood_sugar").isEmpty()) {
                reading(store, call, "blood_glucose", time, "gluc", call.str("after_blood_sugar"), "meal_flag", "1");
            }
            return store.insert("service_records", row);
        });
        backend.route(Url.SERVICE_RECORD_LIST, call -> call.page(newest(visible(store, "service_records", call, "shopfront_id",
                row -> Store.contains(row, call.str("searchKeyword"), "customer_name")), "service_date")));

        // Trial visits, chats, solutions
        backend.route(Url.ADD_COMMUNICATION, call -> {
            JsonObject row = copy(call, "item_id", "customer_id", "shopfront_id", "waiter_id", "service_date",
                    "questionnaire_answers", "item_name", "product_name", "remark", "img_url");
            named(store, row, "shopfront_id", "waiter_id");
            return store.insert("communications", row);
        });
        backend.route(Url.COMMUNICATION_LIST, call -> call.page(newest(visible(store, "communications", call, "shopfront_id",
                row -> Store.contains(row, call.str("searchKeyword"), "customer_name")), "service_date")));
        backend.route(Url.CUSTOMER_CHAT, call -> {
            JsonObject row = copy(call, "customer_id", "fwshopfront_id", "waiter_id", "chat_time", "type", "channel", "content");
            row.addProperty("type_name", dictName(store, "FWGTLX", call.str("type")));
            row.addProperty("channel_name", dictName(store, "FWGTFS", call.str("channel")));
            named(store, row, "fwshopfront_id", "waiter_id");
            return store.insert("chats", row);
        });
        backend.route(Url.CUSTOMER_CHAT_LIST, call -> call.page(newest(visible(store, "chats", call, "fwshopfront_id",
                row -> Store.contains(row, call.str("searchKeyword"), "customer_name")), "chat_time")));
        backend.route(Url.ADD_SOLUTION, call -> {
            JsonObject row = new JsonObject();
            call.json.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            row.addProperty("create_time", now());
            row.addProperty("type_name", dictName(store, "FWFALX", call.str("type")));
            named(store, row, "fwshopfront_id", "waiter_id");
            row.addProperty("shopfront_name", Store.text(row, "fwshopfront_name"));
            store.insert("solutions", row);
            row.addProperty("name", String.format("FA%06d", row.get("id").getAsLong()));
            return row;
        });
        backend.route(Url.SOLUTION_LIST, call -> call.page(newest(store.where("solutions",
                row -> Store.contains(row, call.str("searchKeyword"), "customer_name")
                        && optional(call.str("type"), row, "type") && optional(call.str("fwShopFrontId"), row, "fwshopfront_id")),
                "create_time")));
        backend.route(Url.SOLUTION_DETAILS, call -> store.byId("solutions", call.str("id")));
        backend.route(Url.INDICATOR_LIST, call -> call.page(store.table("indicators")));

        // Warehouses
        backend.route(Url.WAREHOUSE_LIST, call -> call.page(store.where("warehouses",
                row -> optional(call.str("shopfront_id"), row, "shopfront_id")
                        && Store.contains(row, call.str("searchKeyword"), "warehouse_name", "warehouse_no"))));
        backend.route(Url.WAREHOUSE_DETAIL, call -> store.byId("warehouses", call.str("id")));

        // Statistics: amounts of a month against the month before, twelve-month charts, top tens, shares.
        backend.route(Url.CUSTOMER_STATISTICS_AMOUNT, call -> {
            List<JsonObject> rows = scoped(store, "customers", call, "fwshopfront_id");
            Map<String, Object> data = amounts(rows.size(), count(rows, "join_time", call.str("join_time")),
                    count(rows, "join_time", previous(call.str("join_time"))));
            Map<String, Long> channels = rows.stream().collect(Collectors.groupingBy(row -> Store.text(row, "channel"),
                    LinkedHashMap::new, Collectors.counting()));
            data.put("channel_count", "0");
            channels.entrySet().stream().max(Map.Entry.comparingByValue()).ifPresent(top -> {
                data.put("channel", top.getKey()); // the channel most of them came by, and how many
                data.put("channel_count", String.valueOf(top.getValue()));
            });
            return data;
        });
        backend.route(Url.SALE_STATISTICS_AMOUNT, call -> {
            List<JsonObject> rows = scoped(store, "sale_orders", call, "shopfront_id");
            String month = call.str("sale_date");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_count", String.valueOf(count(rows, "sale_date", month)));
            data.put("customer_count", String.valueOf(rows.stream().filter(row -> Store.text(row, "sale_date").startsWith(month))
                    .map(row -> Store.text(row, "customer_id")).distinct().count()));
            data.put("this_month_amount_receivable", sum(rows, "sale_date", month, "total_amount_receivable"));
            data.put("this_month_total_amount", sum(rows, "sale_date", month, "total_amount_actually"));
            data.put("last_month_amount_receivable", sum(rows, "sale_date", previous(month), "total_amount_receivable"));
            data.put("last_month_total_amount", sum(rows, "sale_date", previous(month), "total_amount_actually"));
            return data;
        });
        backend.route(Url.SERVICE_STATISTICS_AMOUNT, call -> {
            List<JsonObject> rows = scoped(store, "service_records", call, "shopfront_id");
            String month = call.str("service_date");
            Map<String, Object> data = amounts(rows.size(), count(rows, "service_date", month),
                    count(rows, "service_date", previous(month)));
            LinkedHashSet<String> people = new LinkedHashSet<>();
            rows.stream().filter(row -> Store.text(row, "service_date").startsWith(month))
                    .forEach(row -> people.add(Store.text(row, "customer_id")));
            data.put("customer_count", String.valueOf(people.size()));
            return data;
        });
        backend.route(Url.SOLUTION_STATISTICS_AMOUNT, call -> {
            List<JsonObject> rows = scoped(store, "solutions", call, "fwshopfront_id");
            return amounts(rows.size(), count(rows, "create_time", call.str("create_time")),
                    count(rows, "create_time", previous(call.str("create_time"))));
        });
        backend.route(Url.CUSTOMER_STATISTICS_CHART, call -> chart(scoped(store, "customers", call, "fwshopfront_id"),
                "join_time", call.str("join_time"), null, null));
        backend.route(Url.SALE_STATISTICS_CHART, call -> chart(scoped(store, "sale_orders", call, "shopfront_id"),
                "sale_date", call.str("sale_date"), "total_amount_actually", "total_amount_receivable"));
        backend.route(Url.SERVICE_STATISTICS_CHART, call -> chart(scoped(store, "service_records", call, "shopfront_id"),
                "service_date", call.str("service_date"), null, null));
        backend.route(Url.SOLUTION_STATISTICS_CHART, call -> chart(scoped(store, "solutions", call, "fwshopfront_id"),
                "create_time", call.str("create_time"), null, null));
        backend.route(Url.SALE_STATISTICS_TOP, call -> top(store, scoped(store, "sale_orders", call, "shopfront_id"),
                "sale_date", call.str("sale_date")));
        backend.route(Url.SERVICE_STATISTICS_TOP, call -> top(store, scoped(store, "service_records", call, "shopfront_id"),
                "service_date", call.str("service_date")));
        backend.route(Url.CUSTOMER_STATISTICS_CHANNEL, call -> shares(store, scoped(store, "customers", call, "fwshopfront_id"),
                "join_time", call.str("join_time"), "FWLYQD", "channel"));
        backend.route(Url.SOLUTION_STATISTICS_TYPE, call -> shares(store, scoped(store, "solutions", call, "fwshopfront_id"),
                "create_time", call.str("create_time"), "FWFALX", "type"));
    }

    private static Map<String, Object> kpis(Store store, String shop, String period) {
        List<JsonObject> customers = within(store.where("customers", row -> optional(shop, row, "fwshopfront_id")), "join_time", period);
        List<JsonObject> cards = within(store.where("memberships", row -> optional(shop, row, "shopfront_id")), "create_time", period);
        List<JsonObject> sales = within(store.where("sale_orders", row -> optional(shop, row, "shopfront_id")), "sale_date", period);
        List<JsonObject> money = within(store.where("recharges", row -> optional(shop, row, "shopfront_id")), "create_time", period);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("customer_count", String.valueOf(customers.size()));
        data.put("membership_count", String.valueOf(cards.size()));
        data.put("amount_receivable", sum(sales, "sale_date", period, "total_amount_receivable"));
        data.put("amount_actually", sum(sales, "sale_date", period, "total_amount_actually"));
        data.put("recharge_amount", sum(within(money, "consume_type", "1"), "create_time", period, "amount"));
        data.put("consume_amount", sum(within(money, "consume_type", "2"), "create_time", period, "amount"));
        data.put("service_total", String.valueOf(within(store.where("service_records",
                row -> optional(shop, row, "shopfront_id")), "service_date", period).size()));
        data.put("solution_total", String.valueOf(within(store.where("solutions",
                row -> optional(shop, row, "fwshopfront_id")), "create_time", period).size()));
        return data;
    }

    private static JsonObject sale(Store store, Backend.Call call, int vip) {
        JsonObject order = copy(call, "customer_id", "shopfront_id", "shopfront_name", "waiter_id", "waiter_name",
                "total_amount_actually", "discount_amount", "total_amount_receivable", "salesperson_id", "sale_date", "remark");
        order.addProperty("is_vip_sale", vip);
        named(store, order, "shopfront_id", "waiter_id");
        JsonElement items = call.json.get("selectedItemList");
        JsonArray list = items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray();
        order.add("selectedItemList", list);
        store.insert("sale_orders", order);
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("item_id", Store.text(item, "id"));
            item.remove("id");
            item.addProperty("customer_id", call.str("customer_id"));
            item.addProperty("sale_date", call.str("sale_date"));
            item.addProperty("order_id", Store.text(order, "id"));
            if ("1".equals(Store.text(item, "billing_type"))) {
                int count = Math.max(1, Integer.parseInt("0" + Store.text(item, "commodity_count").replaceAll("\\D", "")));
                item.addProperty("residual_value", String.valueOf(count * Integer.parseInt("0" + Store.text(item, "package_value").replaceAll("\\D", ""))));
            }
            store.insert("item_sales", item);
        }
        return order;
    }

    private static JsonObject checkBalance(Store store, String customerId, BigDecimal pay) {
        JsonObject card = store.first("memberships", row -> Store.text(row, "customer_id").equals(customerId));
        if (card == null) {
            throw new Backend.Fail(500, "该客户不是会员");
        }
        if (amount(Store.text(card, "membership_amount")).compareTo(pay) < 0) {
            throw new Backend.Fail(500, "会员余额不足");
        }
        return card;
    }

    private static JsonObject recharge(Store store, Backend.Call call, String type, String amount) {
        JsonObject row = copy(call, "customer_id", "shopfront_id", "waiter_id", "remark");
        row.addProperty("consume_type", type);
        row.addProperty("amount", amount);
        row.addProperty("create_time", now());
        row.addProperty("is_vip_sale", "1");
        return store.insert("recharges", row);
    }

    private static void reading(Store store, Backend.Call call, String kind, String time, String... values) {
        JsonObject row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("customer_id", call.str("customer_id"));
        row.addProperty("push_time", time);
        for (int i = 0; i < values.length; i += 2) {
            if (!values[i + 1].isEmpty()) {
                row.addProperty(values[i], values[i + 1]);
            }
        }
        store.insert("health_readings", row);
    }

    /** Adds the names of the customer, store and waiter that a row refers to by id. */
    private static void named(Store store, JsonObject row, String shopField, String waiterField) {
        JsonObject customer = store.byId("customers", Store.text(row, "customer_id"));
        if (customer != null) {
            row.addProperty("customer_name", Store.text(customer, "name"));
            row.addProperty("customer_phone", Store.text(customer, "phone"));
            row.addProperty("customer_sex", Store.text(customer, "sex"));
            row.addProperty("customer_age", Store.text(customer, "age"));
            for (String field : new String[]{"name", "phone", "sex", "age", "channel", "channel_name"}) {
                if (!row.has(field) && customer.has(field)) { // a chat keeps its own channel (how it was held)
                    row.add(field, customer.get(field));
                }
            }
        }
        JsonObject shop = store.byId("shops", Store.text(row, shopField));
        if (shop != null) {
            row.addProperty(shopField.replace("_id", "_name"), Store.text(shop, "name"));
        }
        JsonObject waiter = store.byId("waiters", Store.text(row, waiterField));
        if (waiter != null) {
            row.addProperty("waiter_name", Store.text(waiter, "name"));
        }
    }

    private static JsonObject copy(Backend.Call call, String... fields) {
        JsonObject row = new JsonObject();
        for (String field : fields) {
            row.addProperty(field, call.str(field));
        }
        return row;
    }

    private static String dictName(Store store, String typeId, String code) {
        JsonObject item = store.first("dict_items",
                row -> typeId.equals(Store.text(row, "type_id")) && code.equals(Store.text(row, "code")));
        return item == null ? "" : Store.text(item, "name");
    }

    private static boolean optional(String value, JsonObject row, String field) {
        return value.isEmpty() || value.equals(Store.text(row, field));
    }

    /** The rows of a table for the store (shop field) and waiter the request names; empty names mean all. */
    private static List<JsonObject> scoped(Store store, String table, Backend.Call call, String shopField) {
        String shop = call.str(shopField).isEmpty() ? call.str("fwshopfront_id") : call.str(shopField);
        return store.where(table, row -> optional(shop, row, shopField) && optional(call.str("waiter_id"), row, "waiter_id"));
    }

    /**
     * A list's rows as its caller sees them, scoped as the totals are: a waiter (1) their own rows of their store,
     * a manager (2) their store, others all.
     */
    private static List<JsonObject> visible(Store store, String table, Backend.Call call, String shopField, Predicate<JsonObject> test) {
        JsonObject user = call.user();
        String permission = Store.text(user, "login_permission");
        JsonObject waiter = store.first("waiters", row -> Store.text(row, "phone").equals(Store.text(user, "phone")));
        String shop = waiter != null && (permission.equals("1") || permission.equals("2")) ? Store.text(waiter, "fwshopfront_id") : "";
        String self = waiter != null && permission.equals("1") ? Store.text(waiter, "id") : "";
        return store.where(table, row -> test.test(row) && optional(shop, row, shopField) && optional(self, row, "waiter_id"));
    }

    private static List<JsonObject> within(List<JsonObject> rows, String field, String prefix) {
        return rows.stream().filter(row -> Store.text(row, field).startsWith(prefix)).collect(Collectors.toList());
    }

    private static int count(List<JsonObject> rows, String field, String prefix) {
        return (int) rows.stream().filter(row -> Store.text(row, field).startsWith(prefix)).count();
    }

    private static String sum(List<JsonObject> rows, String dateField, String prefix, String field) {
        return rows.stream().filter(row -> Store.text(row, dateField).startsWith(prefix))
                .map(row -> amount(Store.text(row, field))).reduce(BigDecimal.ZERO, BigDecimal::add).toPlainString();
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The totals a statistics page shows; its *_total_count are the month's counts, as the service pages label them. */
    private static Map<String, Object> amounts(int total, int thisMonth, int lastMonth) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", String.valueOf(total));
        data.put("this_month_count", String.valueOf(thisMonth));
        data.put("last_month_count", String.valueOf(lastMonth));
        data.put("this_month_total_count", String.valueOf(thisMonth));
        data.put("last_month_total_count", String.valueOf(lastMonth));
        return data;
    }

    /** The month before a "yyyy-MM" (or "yyyy-MM-..") date. */
    private static String previous(String month) {
        return month.length() < 7 ? month : YearMonth.parse(month.substring(0, 7)).minusMonths(1).toString();
    }

    /** The twelve months up to the given one: x = months, y = count (or sum of ySum), y2 = sum of y2Sum. */
    private static Map<String, Object> chart(List<JsonObject> rows, String field, String month, String ySum, String y2Sum) {
        YearMonth end = month.length() >= 7 ? YearMonth.parse(month.substring(0, 7)) : YearMonth.now();
        List<String> x = new ArrayList<>();
        List<String> y = new ArrayList<>();
        List<String> y2 = new ArrayList<>();
        for (int i = 11; i >= 0; i--) {
            String m = end.minusMonths(i).toString();
            x.add(m);
            y.add(ySum == null ? String.valueOf(count(rows, field, m)) : sum(rows, field, m, ySum));
            y2.add(y2Sum == null ? "0" : sum(rows, field, m, y2Sum));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("x", x);
        data.put("y", y);
        data.put("y2", y2);
        return data;
    }

    /** Waiters of the month by sales taken (and by visits), at most ten. */
    private static Map<String, Object> top(Store store, List<JsonObject> rows, String field, String month) {
        Map<String, BigDecimal> money = new LinkedHashMap<>();
        Map<String, Integer> visits = new LinkedHashMap<>();
        rows.stream().filter(row -> Store.text(row, field).startsWith(month)).forEach(row -> {
            String waiter = Store.text(row, "waiter_id");
            money.merge(waiter, amount(Store.text(row, "total_amount_actually")), BigDecimal::add);
            visits.merge(waiter, 1, Integer::sum);
        });
        List<String> order = new ArrayList<>(money.keySet());
        order.sort(Comparator.comparing((String w) -> money.get(w)).thenComparing(visits::get).reversed());
        List<String> names = new ArrayList<>();
        List<String> amounts = new ArrayList<>();
        List<String> counts = new ArrayList<>();
        for (String waiter : order.subList(0, Math.min(10, order.size()))) {
            JsonObject row = store.byId("waiters", waiter);
            names.add(row == null ? waiter : Store.text(row, "name"));
            amounts.add(money.get(waiter).toPlainString());
            counts.add(String.valueOf(visits.get(waiter)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("waiterNameList", names);
        data.put("totalAmountActuallyList", amounts);
        data.put("serviceRecordCountList", counts);
        return data;
    }

    /** How many rows of the month fall on each item of a dictionary. */
    private static List<Map<String, Object>> shares(Store store, List<JsonObject> rows, String field, String month,
                                                    String typeId, String codeField) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonObject item : store.where("dict_items", row -> typeId.equals(Store.text(row, "type_id")))) {
            String code = Store.text(item, "code");
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("name", Store.text(item, "name"));
            share.put("value", rows.stream().filter(row -> Store.text(row, field).startsWith(month)
                    && code.equals(Store.text(row, codeField))).count());
            share.put(codeField.equals("type") ? "type" : "channel", Integer.parseInt("0" + code.replaceAll("\\D", "")));
            data.add(share);
        }
        return data;
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparing((JsonObject row) -> Store.text(row, field)).reversed());
        return rows;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
