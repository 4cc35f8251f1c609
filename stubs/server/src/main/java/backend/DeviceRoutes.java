// Stand-in backend's endpoints for devices (not part of the app): binding by serial number, the
// monitored person, sharing, alarms and device messages, the FAQ; and the device side that stands in for the devices
// themselves: the radar's Wi-Fi hotspot page (Url.DEVICE_HOTSPOT + /settings.htm) and the reports a device sends when
// it comes online or raises an alarm, which the server stores and pushes over the WebSocket.
//
// Tables (besides TabRoutes' "devices", one row per bound device with user_id = its primary user, and "device_users",
// the other users who see a device):
//   device_serials   (seed) the serial numbers that exist: id (the device id), code, type; "hotspot": true while a
//                    radar is in pairing mode, wifi_ssid/wifi_psk once it was given a network.
//   device_persons   PersonEntity: the person a device monitors (id = the device row's person_id).
//   device_shares    ShareMessageBean.Data.Share (id, dev_id, device_name, share_time, share_user_id, nick_name and
//                    phone of the sharer, share_type 16, status 0 open / 1 accepted / 2 expired) + dev_type, to_user_id.
//   alarms           WarningListEntity of a radar (id, dev_id, equipmentId, type 614.., type_name, status "2" handled,
//                    time, pubTime); alarm_types (seed) names the types.
//   device_messages  WarningListEntity for MESSAGE_LIST: msg_type "10" device online/offline (status 254/255), "1" a
//                    light's alarm (its status code); equipmentId is a light's code or another device's id.
//   agreements, questions (seed) QUERY_AGREEMENT (type, agreement) and QUERY_QUESTION (title, content).
package backend;

import static backend.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.utils.Url;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class DeviceRoutes {
    /** Where a device reports that it joined a network ({code, ssid}) or went off it ({code, online:0}). */
    static final String DEVICE_ONLINE = "/device/online";
    /** Where a device reports an alarm: a radar with {code, type: 614/615/616}, the light with {code, status}. */
    static final String DEVICE_ALARM = "/device/alarm";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A share not accepted within this many hours has expired. */
    private static final int SHARE_HOURS = 24;

    private DeviceRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.QUERY_DEVICE, call -> {
            call.user();
            return store.first("device_serials", r -> call.str("code").equals(text(r, "code")));
        });
        backend.route(Url.JUDGE_BIND, call -> {
            JsonObject user = call.user();
            JsonObject device = store.byId("devices", text(serial(store, call.str("code")), "id"));
            if (device == null) {
                return result(1, "设备可以绑定");
            }
            return owns(device, user) ? result(2, "设备已绑定") : result(3, "该设备已被其他用户绑定");
        });
        backend.route(Url.ENTER_INFO, call -> enterInfo(store, call));
        backend.route(Url.ADD_BODY_FAT, call -> {
            JsonObject user = call.user();
            JsonObject serial = serial(store, call.str("code"));
            int type = serial.get("type").getAsInt();
            if (type < 44) {
                throw new Backend.Fail(500, "该设备不是4G设备");
            }
            JsonObject device = store.byId("devices", text(serial, "id"));
            if (device != null) {
                throw new Backend.Fail(500, owns(device, user) ? "设备已绑定" : "该设备已被其他用户绑定");
            }
            JsonObject card = TabRoutes.healthRecord(store, user);
            JsonObject person = new JsonObject();
            person.addProperty("dev_id", text(serial, "id"));
            person.addProperty("name", card != null ? text(card, "name") : text(user, "nick_name"));
            bind(store, serial, user, "", store.insert("device_persons", person));
            return null;
        });
        backend.route(Url.ATTENTION_DEVICE, call -> {
            myDevice(store, call).addProperty("is_attention", call.num("is_attention", 1));
            return null;
        });
        backend.route(Url.UNBIND_DEVICE, call -> {
            JsonObject user = call.user();
            JsonObject device = myDevice(store, call);
            String devId = text(device, "id");
            if (owns(device, user)) {
                store.remove("devices", r -> r == device);
                store.remove("device_users", r -> devId.equals(text(r, "dev_id")));
                store.remove("device_shares", r -> devId.equals(text(r, "dev_id")));
            } else {
                store.remove("device_users", r -> devId.equals(text(r, "dev_id")) && text(user, "id").equals(text(r, "user_id")));
            }
            return "解绑成功";
        });
        backend.route(Url.KEEP_DEVICE, call -> {
            JsonObject user = call.user();
            String now = now();
            for (String devId : call.str("dev_id").split("\\|")) {
                JsonObject device = access(store, devId, user);
                if (device != null) {
                    device.addProperty("keep_time", now);
                }
            }
            return null;
        });
        backend.route(Backend.UPDATE_PREFIX + Url.LIGHT_IDS, call -> {
            JsonObject user = call.user();
            List<JsonObject> lights = new ArrayList<>();
            for (String code : list(call, "ids")) {
                JsonObject row = store.first("devices", r -> code.equals(text(r, "code")));
                if (row != null && access(store, text(row, "id"), user) != null) {
                    JsonObject light = SleepRoutes.liveLight(store, code, call.num("count", 1));
                    light.addProperty("status", row.get("online").getAsInt() == 1 ? "在线" : "离线");
                    lights.add(light);
                }
            }
            return new Backend.Reply("result", lights);
        });
        registerSharing(backend, store);
        registerMessages(backend, store);
        backend.route(Url.QUERY_AGREEMENT, call -> call.page(store.where("agreements",
                r -> text(r, "type").equals(call.str("type")))));
        backend.route(Url.QUERY_QUESTION, call -> store.table("questions"));
        registerDeviceSide(backend, store);
    }

    private static void registerSharing(Backend backend, Store store) {
        backend.route(Url.USER_DEVICE_LIST, call -> {
            JsonObject device = myDevice(store, call);
            JsonObject owner = store.byId("users", text(device, "user_id"));
            JsonObject primary = new JsonObject();
            primary.addProperty("id", text(owner, "id"));
            primary.addProperty("nick_name", text(owner, "nick_name"));
            primary.addProperty("phone", text(owner, "phone"));
            primary.addProperty("is_primary", 1);
            List<JsonObject> users = new ArrayList<>();
            users.add(primary);
            users.addAll(store.where("device_users", r -> text(device, "id").equals(text(r, "dev_id"))));
            return call.page(users);
        });
        backend.route(Url.SHARE_DEVICE, call -> {
            JsonObject user = call.user();
            JsonObject device = myDevice(store, call);
            if (!owns(device, user)) {
                throw new Backend.Fail(403, "只有管理员可以分享设备");
            }
            JsonObject target = store.first("users", r -> call.str("phone_number").equals(text(r, "phone")));
            if (target == null) {
                throw new Backend.Fail(500, "该手机号未注册");
            }
            if (owns(device, target)) {
                throw new Backend.Fail(500, "设备不能分享给自己");
            }
            if (access(store, text(device, "id"), target) != null) {
                throw new Backend.Fail(500, "该用户已在设备用户列表中");
            }
            JsonObject share = new JsonObject();
            share.addProperty("dev_id", text(device, "id"));
            share.addProperty("device_name", call.str("dev_name"));
            share.addProperty("dev_type", call.num("dev_type", 0));
            share.addProperty("share_time", now());
            share.addProperty("share_user_id", text(user, "id"));
            share.addProperty("nick_name", text(user, "nick_name"));
            share.addProperty("phone", text(user, "phone"));
            share.addProperty("share_type", 16);
            share.addProperty("status", 0);
            share.addProperty("to_user_id", text(target, "id"));
            store.insert("device_shares", share);
            return null;
        });
        backend.route(Url.SHARE_LIST, call -> {
            JsonObject user = call.user();
            List<JsonObject> shares = store.where("device_shares", r -> text(user, "id").equals(text(r, "to_user_id")));
            Collections.reverse(shares);
            return call.page(shares);
        });
        backend.route(Url.ACCEPT_DEVICE, call -> {
            JsonObject user = call.user();
            JsonObject share = store.byId("device_shares", call.str("id"));
            if (share == null || !text(user, "id").equals(text(share, "to_user_id"))) {
                throw new Backend.Fail(500, "分享记录不存在");
            }
            if (share.get("status").getAsInt() != 0) {
                throw new Backend.Fail(500, "该分享已处理");
            }
            if (store.byId("devices", text(share, "dev_id")) == null || LocalDateTime.parse(text(share, "share_time"), TIME)
                    .plusHours(SHARE_HOURS).isBefore(LocalDateTime.now())) {
                share.addProperty("status", 2);
                throw new Backend.Fail(1600, "分享已失效，请联系分享人重新分享");
            }
            share.addProperty("status", 1);
            if (access(store, text(share, "dev_id"), user) == null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("nick_name", text(user, "nick_name"));
                entry.addProperty("phone", text(user, "phone"));
                entry.addProperty("is_primary", 0);
                entry.addProperty("dev_id", text(share, "dev_id"));
                entry.addProperty("user_id", text(user, "id"));
                store.insert("device_users", entry);
            }
            return null;
        });
        backend.route(Url.REMOVE_SHARE_USER, call -> {
            JsonObject user = call.user();
            JsonObject entry = store.byId("device_users", call.str("id"));
            JsonObject device = entry == null ? null : store.byId("devices", text(entry, "dev_id"));
            if (device == null || !owns(device, user)) {
                throw new Backend.Fail(403, "只有管理员可以删除共享用户");
            }
            store.remove("device_users", r -> r == entry);
            return null;
        });
    }

    private static void registerMessages(Backend backend, Store store) {
        backend.route(Url.WARNING_LIST, call -> {
            JsonObject user = call.user();
            String devId = text(myDevice(store, call), "id");
            List<JsonObject> alarms = store.where("alarms", r -> devId.equals(text(r, "dev_id")));
            Collections.reverse(alarms);
            return call.page(alarms);
        });
        backend.route(Url.BATCH_PROCESS, call -> {
            Set<String> devices = deviceIds(store, call.user());
            List<String> ids = list(call, "ids");
            store.where("alarms", r -> ids.contains(text(r, "id")) && devices.contains(text(r, "dev_id")))
                    .forEach(r -> r.addProperty("status", "2"));
            return null;
        });
        backend.route(Backend.UPDATE_PREFIX + Url.MESSAGE_LIST, call -> {
            Set<String> devices = deviceIds(store, call.user());
            List<String> ids = list(call, "ids");
            String type = call.str("type");
            List<JsonObject> messages = store.where("device_messages", r -> type.equals(text(r, "msg_type"))
                    && ids.contains(text(r, "equipmentId")) && devices.contains(text(r, "dev_id")));
            Collections.reverse(messages);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("items", call.page(messages).get("list"));
            result.put("total", messages.size());
            return new Backend.Reply("result", result);
        });
    }

    /** The devices' side: the radar's hotspot page and what a device reports once it is on a network. */
    private static void registerDeviceSide(Backend backend, Store store) {
        backend.route("/settings.htm", call -> {
            // Only a radar whose hotspot is up (pairing mode, "hotspot": true) answers at this address.
            JsonObject radar = store.first("device_serials", r -> r.has("hotspot") && r.get("hotspot").getAsBoolean());
            if (radar == null || call.str("SSID").isEmpty()) {
                throw new Backend.Fail(404, "no device at this address");
            }
            radar.addProperty("hotspot", false);
            radar.addProperty("wifi_ssid", call.str("SSID"));
            radar.addProperty("wifi_psk", call.str("PSK"));
            online(backend, radar, 1);
            return "<html><body>Save Config Done</body></html>".getBytes(StandardCharsets.UTF_8);
        });
        backend.route(DEVICE_ONLINE, call -> {
            JsonObject serial = serial(store, call.str("code"));
            if (!call.str("ssid").isEmpty()) {
                serial.addProperty("wifi_ssid", call.str("ssid"));
            }
            online(backend, serial, call.num("online", 1));
            return null;
        });
        backend.route(DEVICE_ALARM, call -> {
            JsonObject serial = serial(store, call.str("code"));
            String devId = text(serial, "id");
            if (serial.get("type").getAsInt() == 33) {
                message(store, serial, "1", call.str("status"));
                return null;
            }
            JsonObject kind = store.first("alarm_types", r -> call.str("type").equals(text(r, "type")));
            JsonObject alarm = new JsonObject();
            alarm.addProperty("dev_id", devId);
            alarm.addProperty("equipmentId", devId);
            alarm.addProperty("type", call.str("type"));
            alarm.addProperty("type_name", kind == null ? "" : text(kind, "type_name"));
            alarm.addProperty("status", "0");
            alarm.addProperty("time", now());
            alarm.addProperty("pubTime", now());
            store.insert("alarms", alarm);
            push(backend, devId, 11, call.num("type", 0));
            return null;
        });
    }

    private static Object enterInfo(Store store, Backend.Call call) {
        JsonObject user = call.user();
        String personId = call.str("person_id");
        JsonObject device;
        if (personId.isEmpty()) {
            JsonObject serial = serial(store, call.str("code"));
            device = store.byId("devices", text(serial, "id"));
            if (device == null) {
                JsonObject person = new JsonObject();
                person.addProperty("dev_id", text(serial, "id"));
                device = bind(store, serial, user, call.str("dev_name"), store.insert("device_persons", person));
            } else if (!owns(device, user)) {
                return result(0, "该设备已被其他用户绑定");
            }
        } else {
            device = store.first("devices", r -> personId.equals(text(r, "person_id")));
            if (device == null || !owns(device, user)) {
                throw new Backend.Fail(403, "只有管理员可以编辑设备");
            }
        }
        device.addProperty("name", call.str("dev_name"));
        device.addProperty("person_name", call.str("name"));
        JsonObject person = device.getAsJsonObject("person_info");
        for (String key : new String[]{"name", "sex", "age", "phone", "phone2", "phone3"}) {
            person.addProperty(key, call.str(key));
        }
        return result(1, personId.isEmpty() ? "绑定成功" : "修改成功");
    }

    /** Binds a device to the user as its primary (admin) user, with the person it monitors. */
    private static JsonObject bind(Store store, JsonObject serial, JsonObject user, String name, JsonObject person) {
        JsonObject row = new JsonObject();
        row.addProperty("id", text(serial, "id"));
        row.addProperty("code", text(serial, "code"));
        row.addProperty("name", name);
        row.add("type", serial.get("type"));
        row.addProperty("online", 0);
        row.addProperty("is_attention", 0);
        row.addProperty("person_id", text(person, "id"));
        row.addProperty("person_name", text(person, "name"));
        row.add("person_info", person);
        row.addProperty("user_id", text(user, "id"));
        return store.insert("devices", row);
    }

    /** A device came onto a network or went off it: every user's row shows it, a device message logs it. */
    private static void online(Backend backend, JsonObject serial, int online) {
        JsonObject device = backend.store.byId("devices", text(serial, "id"));
        if (device != null) {
            device.addProperty("online", online);
        }
        message(backend.store, serial, "10", online == 1 ? "254" : "255");
        push(backend, text(serial, "id"), 1, serial.get("type").getAsInt());
    }

    /** A device message (msg_type 10) or a light's alarm (msg_type 1), as MESSAGE_LIST lists them. */
    private static void message(Store store, JsonObject serial, String msgType, String status) {
        boolean light = serial.get("type").getAsInt() == 33;
        JsonObject message = new JsonObject();
        message.addProperty("dev_id", text(serial, "id"));
        message.addProperty("equipmentId", light ? text(serial, "code") : text(serial, "id"));
        message.addProperty("type", light ? "YD_1000" : text(serial, "type"));
        message.addProperty("status", status);
        message.addProperty("pubTime", now());
        message.addProperty("time", now());
        message.addProperty("msg_type", msgType);
        store.insert("device_messages", message);
    }

    /** Sends {type, data: {dev_id, type, online}} to the sockets of every user who has the device. */
    private static void push(Backend backend, String devId, int messageType, int deviceType) {
        JsonObject device = backend.store.byId("devices", devId);
        if (device == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("dev_id", devId);
        data.addProperty("type", deviceType);
        data.add("online", device.get("online"));
        JsonObject message = new JsonObject();
        message.addProperty("type", messageType);
        message.add("data", data);
        Set<String> users = backend.store.where("device_users", r -> devId.equals(text(r, "dev_id"))).stream()
                .map(r -> text(r, "user_id")).collect(Collectors.toSet());
        users.add(text(device, "user_id"));
        backend.store.tokens.forEach((token, userId) -> {
            if (users.contains(userId)) {
                backend.push(token, message);
            }
        });
    }

    private static JsonObject serial(Store store, String code) {
        JsonObject serial = store.first("device_serials", r -> code.equals(text(r, "code")));
        if (serial == null) {
            throw new Backend.Fail(500, "当前设备未入库，请联系管理员");
        }
        return serial;
    }

    /** The device named by dev_id when the calling user is its primary user or one it was shared with. */
    private static JsonObject myDevice(Store store, Backend.Call call) {
        JsonObject device = access(store, call.str("dev_id"), call.user());
        if (device == null) {
            throw new Backend.Fail(500, "设备不存在");
        }
        return device;
    }

    /** The device row when the user is its primary user or one it was shared with, else null. */
    private static JsonObject access(Store store, String devId, JsonObject user) {
        JsonObject device = store.byId("devices", devId);
        if (device == null || owns(device, user) || store.first("device_users",
                r -> devId.equals(text(r, "dev_id")) && text(user, "id").equals(text(r, "user_id"))) != null) {
            return device;
        }
        return null;
    }

    private static Set<String> deviceIds(Store store, JsonObject user) {
        return store.where("devices", r -> true).stream().map(r -> text(r, "id"))
                .filter(id -> access(store, id, user) != null).collect(Collectors.toSet());
    }

    private static boolean owns(JsonObject device, JsonObject user) {
        return text(user, "id").equals(text(device, "user_id"));
    }

    private static JsonObject result(int type, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.addProperty("info", info);
        return result;
    }

    /** A list parameter sent as a JSON array. */
    private static List<String> list(Backend.Call call, String key) {
        List<String> values = new ArrayList<>();
        JsonElement e = call.json.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(v -> values.add(v.getAsString()));
        }
        return values;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
