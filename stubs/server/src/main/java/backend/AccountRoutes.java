// Stand-in backend's endpoints for accounts (not part of the app): logins, SMS codes, registration, profile,
// password and phone changes, deactivation, logout, uploaded files, and each user's contacts, travellers and addresses.
//
// Tables: users (see TabRoutes; + inactive once cancelled, phone_checked between CHECK_PHONE of the own number and the phone change);
//   sms          the last code sent to each phone: phone, code, hash, temp (the code also in Store.smsCodes);
//   common_info  PersonEntity (id, name, sex, age, phone, wechat, card_number, address, address_detail, is_default)
//                + user_id + type (1 contact, 2 fellow traveller, 3 shipping address); one is_default 1 per user and type;
//   files        uploads as TabRoutes serves them (name, size, data base64) + type.
package backend;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.utils.Url;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class AccountRoutes {
    private static final String[] COMMON_FIELDS = {"name", "sex", "age", "phone", "card_number", "wechat", "address",
            "address_detail"};

    private AccountRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        String u = Backend.UPDATE_PREFIX;

        backend.route(u + Url.SEND_CODE, call -> {
            String phone = call.str("phoneNumber");
            if (!phone.matches("1[3-9]\\d{9}")) {
                throw new Backend.Fail(400, "手机号格式不正确");
            }
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            JsonObject sent = new JsonObject();
            sent.addProperty("phone", phone);
            sent.addProperty("code", code);
            sent.addProperty("hash", Long.toHexString(ThreadLocalRandom.current().nextLong()));
            sent.addProperty("temp", String.valueOf(System.currentTimeMillis()));
            store.remove("sms", row -> phone.equals(Store.text(row, "phone")));
            store.insert("sms", sent);
            store.smsCodes.put(phone, code);
            Map<String, String> result = new LinkedHashMap<>();
            result.put("hash", Store.text(sent, "hash"));
            result.put("temp", Store.text(sent, "temp"));
            return new Backend.Reply("result", result);
        });

        backend.route(Url.ACCOUNT_LOGIN, call -> {
            JsonObject user = byPhone(store, call.str("phone_number"));
            if (user == null) {
                throw new Backend.Fail(500, "该手机号未注册");
            }
            if (!Store.text(user, "password").equals(call.str("password"))) {
                throw new Backend.Fail(500, "密码错误");
            }
            return store.newToken(user);
        });

        backend.route(u + Url.CODE_LOGIN, call -> {
            String phone = checkCode(store, call);
            JsonObject user = byPhone(store, phone);
            if (user == null) {
                throw new Backend.Fail(500, "该手机号未注册");
            }
            Map<String, String> tokens = new LinkedHashMap<>();
            tokens.put("token", store.newToken(user));
            tokens.put("access_token", store.newToken(user));
            return tokens;
        });

        backend.route(u + Url.REGISTER_USER, call -> {
            String phone = call.str("phone_number");
            String password = call.str("password");
            if (password.length() < 6 || password.length() > 12) {
                throw new Backend.Fail(400, "密码长度必须为6-12位");
            }
            if (!phone.equals(checkCode(store, call))) {
                throw new Backend.Fail(400, "验证码错误");
            }
            if (byPhone(store, phone) != null) {
                throw new Backend.Fail(500, "该手机号已注册");
            }
            JsonObject user = store.addUser(phone, password);
            user.addProperty("phone_number", phone);
            for (String key : new String[]{"nick_name", "sex", "birthday", "email", "card_number", "contact_address"}) {
                user.addProperty(key, call.str(key));
            }
            return null;
        });

        backend.route(Url.MODIFY_BASIC_INFO, call -> {
            JsonObject user = call.user();
            for (String key : new String[]{"nick_name", "sex", "birthday", "contact_address", "head_img"}) {
                user.addProperty(key, call.str(key));
            }
            return null;
        });

        backend.route(u + Url.CHECK_PHONE, call -> {
            JsonObject user = call.user();
            if (checkCode(store, call).equals(phoneOf(user))) {
                user.addProperty("phone_checked", true);
            }
            return null;
        });

        backend.route(u + Url.MODIFY_USER_INFO, call -> {
            JsonObject user = call.user();
            String newPhone = call.str("new_phone_number");
            if (!call.str("phone_number").equals(phoneOf(user))) {
                throw new Backend.Fail(400, "手机号与当前账号不符");
            }
            String phone = checkCode(store, call);
            if (!newPhone.isEmpty()) {
                if (!newPhone.equals(phone)) {
                    throw new Backend.Fail(400, "验证码错误");
                }
                if (user.remove("phone_checked") == null) {
                    throw new Backend.Fail(400, "请先验证原手机号");
                }
                if (byPhone(store, newPhone) != null) {
                    throw new Backend.Fail(500, "该手机号已被绑定");
                }
                user.addProperty("phone", newPhone);
                user.addProperty("phone_number", newPhone);
            }
            String password = call.str("password");
            if (!password.isEmpty()) {
                if (password.length() < 6 || password.length() > 12) {
                    throw new Backend.Fail(400, "密码长度必须为6-12位");
                }
                user.addProperty("password", password);
            }
            return null;
        });

        backend.route(u + Url.LOGOUT_USER, call -> {
            JsonObject user = call.user();
            if (!call.str("phone_number").equals(phoneOf(user))) {
                throw new Backend.Fail(400, "手机号与当前账号不符");
            }
            checkCode(store, call);
            user.addProperty("inactive", true);
            store.tokens.values().removeIf(id -> id.equals(Store.text(user, "id")));
            return null;
        });

        backend.route(Url.LOGIN_OUT, call -> {
            call.user();
            store.tokens.remove(call.headers.getOrDefault("token", ""));
            store.tokens.remove(call.headers.getOrDefault("authorization", ""));
            return null;
        });

        backend.route(Url.UPLOAD_FILE, call -> {
            call.user();
            Map<String, Object> parts = multipart(call);
            Object file = parts.get("file");
            if (!(file instanceof byte[]) || ((byte[]) file).length == 0) {
                throw new Backend.Fail(400, "请选择文件");
            }
            JsonObject row = store.insert("files", new JsonObject());
            row.addProperty("name", Store.text(row, "id") + "_" + parts.getOrDefault("fileName", "file"));
            row.addProperty("type", String.valueOf(parts.getOrDefault("type", "")));
            row.addProperty("size", ((byte[]) file).length);
            row.addProperty("data", Base64.getEncoder().encodeToString((byte[]) file));
            return "http://" + call.headers.get("host") + TabRoutes.FILES + "?name="
                    + java.net.URLEncoder.encode(Store.text(row, "name"), StandardCharsets.UTF_8);
        });

        backend.route(Url.COMMON_INFO_LIST, call -> {
            String userId = Store.text(call.user(), "id");
            String type = call.str("type");
            return store.where("common_info", row -> userId.equals(Store.text(row, "user_id"))
                    && type.equals(Store.text(row, "type")));
        });

        backend.route(Url.ADD_COMMON_INFO, call -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", Store.text(call.user(), "id"));
            row.addProperty("type", call.num("type", 0));
            fillCommon(store, call, row);
            return store.insert("common_info", row).get("id").getAsString();
        });

        backend.route(Url.EDIT_COMMON_INFO, call -> {
            fillCommon(store, call, ownCommon(store, call));
            return null;
        });

        backend.route(Url.DELETE_COMMON_INFO, call -> {
            JsonObject row = ownCommon(store, call);
            store.remove("common_info", r -> r == row);
            return null;
        });
    }

    /** The active user registered under a phone number, or null. */
    static JsonObject byPhone(Store store, String phone) {
        return phone.isEmpty() ? null : store.first("users", user -> phone.equals(phoneOf(user))
                && !Store.text(user, "inactive").equals("true"));
    }

    static String phoneOf(JsonObject user) {
        String phone = Store.text(user, "phone_number");
        return phone.isEmpty() ? Store.text(user, "phone") : phone;
    }

    /**
     * Checks code, hash and temp against the last code sent to phoneNumber and uses the code up; returns that phone.
     */
    private static String checkCode(Store store, Backend.Call call) {
        String phone = call.str("phoneNumber");
        JsonObject sent = store.first("sms", row -> phone.equals(Store.text(row, "phone")));
        if (call.str("code").isEmpty() || sent == null || !call.str("code").equals(Store.text(sent, "code"))
                || !call.str("hash").equals(Store.text(sent, "hash")) || !call.str("temp").equals(Store.text(sent, "temp"))) {
            throw new Backend.Fail(400, "验证码错误");
        }
        store.remove("sms", row -> row == sent);
        store.smsCodes.remove(phone);
        return phone;
    }

    /** The caller's own contact/traveller/address row named by id, or Fail. */
    private static JsonObject ownCommon(Store store, Backend.Call call) {
        String userId = Store.text(call.user(), "id");
        JsonObject row = store.byId("common_info", call.str("id"));
        if (row == null || !userId.equals(Store.text(row, "user_id"))) {
            throw new Backend.Fail(404, "信息不存在");
        }
        return row;
    }

    /** Copies the form's fields into the row; a default row makes the user's others of its type not default. */
    private static void fillCommon(Store store, Backend.Call call, JsonObject row) {
        if (call.str("name").isEmpty() || call.str("phone").isEmpty()) {
            throw new Backend.Fail(400, "姓名和手机号不能为空");
        }
        for (String key : COMMON_FIELDS) {
            row.addProperty(key, call.str(key));
        }
        int isDefault = call.num("is_default", 0);
        if (isDefault == 1) {
            for (JsonObject other : store.where("common_info", r -> Store.text(r, "user_id").equals(Store.text(row, "user_id"))
                    && Store.text(r, "type").equals(Store.text(row, "type")))) {
                other.addProperty("is_default", 0);
            }
        }
        row.addProperty("is_default", isDefault);
    }

    /** The parts of a multipart/form-data body: text fields as String, file fields as byte[]. */
    private static Map<String, Object> multipart(Backend.Call call) {
        Map<String, Object> parts = new LinkedHashMap<>();
        String type = call.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            parts.putAll(call.params);
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
