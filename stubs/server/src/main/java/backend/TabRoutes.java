// Stand-in backend's endpoints for the start and the five tabs (not part of the app).
//
// Tables (rows are Gson JsonObjects named as the app's beans name their fields; ids are Strings):
//   users            UserInfoBean.Data: id, phone, phone_number, password, nick_name, head_img, sex, birthday,
//                    login_permission... (Store.addUser; USER_INFO answers phone_number = phone when it is unset)
//   devices          DeviceEntity (id, code, name, type 11/22/33/44.., online, is_attention, person_info{PersonEntity,
//                    dev_id = the device id}...) + user_id: the user who bound it. DEVICE_LIST lists the caller's
//                    own rows and those named in device_users.
//   device_users     ShareUserEntity (id, nick_name, phone, is_primary) + dev_id + user_id: who else sees a device.
//   customers        the store's customers, ServiceEntity (id, name, phone, sex, age, fwshopfront_id, waiter_id,
//                    channel, join_time, contact, contact_phone, cover_url...) and, for the one bound to an app user,
//                    the health record: UserInfoBean.Data fields (birthday, card_number, card_id, address,
//                    customer_height, customer_weight, past_medical_history) + user_id. GET_HEALTH_RECORD answers
//                    the row whose user_id is the caller's; its id is the customer_id of the health readings.
//   health_readings  BloodPressureRecordBean.Data.Record (id, push_time "yyyy-MM-dd HH:mm:ss",
//                    systolic_blood_pressure, diastolic_blood_pressure, heart_rate, blood_pressure_status, gluc,
//                    blood_glucose_status, meal_flag, ua, chol, status) + kind ("blood_pressure", "blood_glucose",
//                    "uric_acid", "cholesterol") + customer_id.
//   body_fat_records BodyFatEntity (dev_id, weight, bmi, bmi_status, push_time...) + customer_id.
//   memberships      MemberInfoBean.Data (membership_level "1".."4", membership_amount = balance) + customer_id.
//   news             CampaignEntity: id, type (1 video, 0 article), category (ZXFL code), status (1 published),
//                    title, content, cover_url, video_url, video_data, update_time.
//   campaigns        CampaignEntity: id, title, status (1 not open, 2 sign-up, 3/4 running, 9 ended, 99 cancelled),
//                    activity_type (HDLX code), location_district (county code), poster_url, cover_url, times,
//                    activity_cost, current_count...
//   campaign_reports CampaignEntity (past campaign reports): id, title, status (1 published), cover_url, update_time.
//   routes           CampaignEntity (travel routes): id, title, status as campaigns, line_type (XLFL code),
//                    cover_url (3 urls), travel_cost, times...
//   travel_reports   CampaignEntity: id, title, cover_url, update_time.
//   products         GoodsEntity (id, product_name, product_label "code,code", product_spec, singleSpec/skuList,
//                    virtual_sales...) + cls_id (a product_classes id) + is_hot (1 = hot).
//   product_classes  ProductCategoryBean.Data without productList: id, cls_name, cls_img, sort.
//   dict_items       CampaignTypeBean.Data / NewsCategoryBean.Data: type_id (PRODUCT_LABEL, ZXFL, HDLX, XLFL...),
//                    code, name, param1, sort.
//   banners          BannerEntity (url, link "page/id") + place ("banner", "advertising", "shop_advertising") + sort.
//   settings         key, value (comment_switch "1" = comments on).
//   app_versions     UpdateBean.Data (app_version, content, app_size) + platform_type, app_type, file (a files name);
//                    NEW_VERSION answers the highest app_version with download_url = this server + FILES?name=file.
//   files            name, size or data (base64): files the server serves at FILES?name=... (the APK; uploads
//                    may be kept here with their bytes in data); a back-office file without data is size filler bytes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.utils.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TabRoutes {
    /** Where the files of the "files" table are served: FILES?name=... */
    static final String FILES = "/files/download";

    private TabRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.NEW_VERSION, call -> {
            JsonObject newest = store.where("app_versions", row -> same(row, "platform_type", call.str("platform_type"))
                    && same(row, "app_type", call.str("app_type"))).stream()
                    .max(Comparator.comparing(row -> Arrays.stream(Store.text(row, "app_version").split("\\."))
                            .mapToInt(Integer::parseInt).toArray(), Arrays::compare)).orElse(null);
            if (newest == null) {
                throw new Backend.Fail(500, "暂无版本信息");
            }
            JsonObject data = newest.deepCopy();
            data.addProperty("download_url", "http://" + call.headers.get("host") + FILES + "?name=" + Store.text(newest, "file"));
            return data;
        });
        backend.route(FILES, call -> {
            JsonObject file = store.first("files", row -> same(row, "name", call.str("name")));
            if (file == null) {
                throw new Backend.Fail(404, "文件不存在");
            }
            return file.has("data") ? java.util.Base64.getDecoder().decode(Store.text(file, "data"))
                    : bytes(file.get("size").getAsInt());
        });
        backend.route(Url.USER_INFO, call -> {
            JsonObject user = call.user().deepCopy();
            user.remove("password");
            if (Store.text(user, "phone_number").isEmpty()) {
                user.addProperty("phone_number", Store.text(user, "phone"));
            }
            return user;
        });
        backend.route(Url.DEVICE_LIST, call -> {
            String me = Store.text(call.user(), "id");
            List<JsonObject> rows = store.where("devices", device -> (me.equals(Store.text(device, "user_id"))
                    || store.first("device_users", u -> me.equals(Store.text(u, "user_id"))
                    && Store.text(device, "id").equals(Store.text(u, "dev_id"))) != null)
                    && Store.contains(device, call.str("keyword"), "name", "code", "person_name")
                    && (call.str("type").isEmpty() || in(call.str("type"), Store.text(device, "type")))
                    && (call.str("online").isEmpty() || same(device, "online", call.str("online"))));
            return call.page(rows);
        });
        backend.route(Url.GET_HEALTH_RECORD, call -> healthRecord(store, call.user()));
        backend.route(Url.HEALTH_INFO, call -> {
            JsonObject record = healthRecord(store, call.user());
            JsonObject data = new JsonObject();
            if (record == null) {
                return data;
            }
            String customer = Store.text(record, "id");
            JsonObject pressure = latest(store.where("health_readings", r -> customer.equals(Store.text(r, "customer_id"))
                    && "blood_pressure".equals(Store.text(r, "kind"))));
            if (pressure != null) {
                data.add("blood_pressure_info", pick(pressure, "systolic_blood_pressure", "diastolic_blood_pressure",
                        "blood_pressure_status"));
            }
            JsonObject glucose = latest(store.where("health_readings", r -> customer.equals(Store.text(r, "customer_id"))
                    && "blood_glucose".equals(Store.text(r, "kind"))));
            if (glucose != null) {
                data.add("blood_glucose_info", pick(glucose, "gluc", "blood_glucose_status"));
            }
            JsonObject weight = latest(store.where("body_fat_records", r -> customer.equals(Store.text(r, "customer_id"))));
            if (weight != null) {
                data.add("weight_info", pick(weight, "weight", "bmi_status"));
            }
            return data;
        });
        backend.route(Url.COMMENT_SWITCH, call -> {
            JsonObject setting = store.first("settings", row -> "comment_switch".equals(Store.text(row, "key")));
            return setting == null ? "0" : Store.text(setting, "value");
        });
        backend.route(Url.HOME_PICTURE, call -> {
            Map<String, String> data = new LinkedHashMap<>();
            for (String place : new String[]{"banner", "advertising", "shop_advertising"}) {
                List<JsonObject> rows = sorted(store.where("banners", row -> place.equals(Store.text(row, "place"))), "sort", false);
                JsonArray list = new JsonArray();
                rows.forEach(row -> list.add(pick(row, "url", "link")));
                data.put(place + "_url", rows.isEmpty() ? "" : list.toString());
            }
            return data;
        });
        backend.route(Url.HOME_ACTIVE_LIST, call -> call.page(sorted(store.where("campaigns",
                row -> !same(row, "status", "99")), "start_time", true)));
        backend.route(Url.ACTIVE_LIST, call -> call.page(sorted(store.where("campaigns",
                row -> Store.contains(row, call.str("searchKeyword"), "title")
                        && matches(call, "activity_type", row, "activity_type")
                        && matches(call, "location_district", row, "location_district")
                        && (call.str("status_arr").isEmpty() || in(call.str("status_arr"), Store.text(row, "status")))),
                "start_time", true)));
        backend.route(Url.FEED_BACK_LIST, call -> call.page(sorted(store.where("campaign_reports",
                row -> Store.contains(row, call.str("searchKeyword"), "title") && matches(call, "status", row, "status")),
                "update_time", true)));
        backend.route(Url.NEWS_LIST, call -> call.page(sorted(store.where("news",
                row -> Store.contains(row, call.str("searchKeyword"), "title")
                        && matches(call, "status", row, "status") && matches(call, "category", row, "category")
                        && matches(call, "type", row, "type")), "update_time", true)));
        backend.route(Url.HOME_TRAVEL_LIST, call -> call.page(sorted(store.where("routes",
                row -> !same(row, "status", "99")), "start_time", true)));
        backend.route(Url.TRAVEL_LIST, call -> call.page(sorted(store.where("routes",
                row -> Store.contains(row, call.str("searchKeyword"), "title") && matches(call, "line_type", row, "line_type")
                        && (call.str("status_arr").isEmpty() || in(call.str("status_arr"), Store.text(row, "status")))),
                "start_time", true)));
        backend.route(Url.TRAVEL_REPORT, call -> call.page(sorted(store.where("travel_reports",
                row -> Store.contains(row, call.str("searchKeyword"), "title")), "update_time", true)));
        backend.route(Url.GET_TYPE_ID, call -> sorted(store.where("dict_items",
                row -> same(row, "type_id", call.str("type_id"))), "sort", false));
        backend.route(Url.HOT_PRODUCT, call -> store.where("products", row -> same(row, "is_hot", "1")));
        backend.route(Url.GROUP_PRODUCT, call -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject cls : sorted(store.table("product_classes"), "sort", false)) {
                List<JsonObject> products = store.where("products", row -> same(row, "cls_id", Store.text(cls, "id")));
                if (!products.isEmpty()) {
                    JsonObject group = pick(cls, "cls_name", "cls_img");
                    group.add("productList", Store.array(products));
                    groups.add(group);
                }
            }
            return groups;
        });
        backend.route(Url.ALL_CUSTOMER, call -> {
            call.user();
            return call.page(store.where("customers", row -> Store.contains(row, call.str("searchKeyword"), "name", "phone")));
        });
        backend.route(Url.MEMBER_INFO, call -> {
            call.user();
            return store.first("memberships", row -> same(row, "customer_id", call.str("customer_id")));
        });
    }

    /** The customer row bound to this user (the health record), or null. */
    static JsonObject healthRecord(Store store, JsonObject user) {
        String id = Store.text(user, "id");
        return store.first("customers", row -> id.equals(Store.text(row, "user_id")));
    }

    private static boolean same(JsonObject row, String field, String value) {
        return Store.text(row, field).equals(value);
    }

    /** An optional filter: true when the request leaves the parameter empty or the row's field equals it. */
    private static boolean matches(Backend.Call call, String param, JsonObject row, String field) {
        String value = call.str(param);
        return value.isEmpty() || same(row, field, value);
    }

    /** Whether value is one of a comma-separated list. */
    private static boolean in(String list, String value) {
        return Arrays.asList(list.split(",")).contains(value);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String field, boolean newestFirst) {
        Comparator<JsonObject> order = Comparator.comparing(row -> Store.text(row, field));
        if (field.equals("sort")) {
            order = Comparator.comparingInt(row -> row.has("sort") ? row.get("sort").getAsInt() : 0);
        }
        List<JsonObject> copy = new ArrayList<>(rows);
        copy.sort(newestFirst ? order.reversed() : order);
        return copy;
    }

    private static JsonObject latest(List<JsonObject> rows) {
        List<JsonObject> list = sorted(rows, "push_time", true);
        return list.isEmpty() ? null : list.get(0);
    }

    private static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            if (row.has(field)) {
                out.add(field, row.get(field));
            }
        }
        return out;
    }

    /** A file's bytes: a zip local-header signature, then filler up to its size. */
    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i % 251);
        }
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, data, 0, Math.min(4, size));
        return data;
    }
}
