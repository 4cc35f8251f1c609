// Stand-in backend's endpoints for sleep reports, the live monitor, the sleep light, alarm clocks and the bedside
// (tablet) screens (not part of the app).
//
// Tables (rows named as the app's beans name their fields):
//   sleep_samples  what a radar or a light reports at DEVICE_SAMPLE, one row a minute: code, time
//                  "yyyy-MM-dd HH:mm:ss", heart, breath, move (seconds of body movement in that minute), snore (dB, 0 for
//                  none), in_bed (1/0), tem and hum (tenths, the light only). Every report figure, chart, the list of
//                  reports, HEALTH_RECORD and the live WebSocket values (type 61) are worked out from these.
//   lights         one per light (deviceId = its code): LightModeEntity (power, modeId, brightness, color, autoOff,
//                  offtime) + the music player (musicId, musicName, vol, plst).
//   light_modes    LightModeEntity per deviceId, copied from the seeded light_mode_defaults when a light is first used.
//   light_scenes   IntelligentSceneBean.Data per deviceId.
//   alarm_clocks   AlarmClockEntity + deviceId.
//   music, light_mode_defaults, hotel_rooms (pad_code, room_name, code of the room's light): seed.
// Devices are TabRoutes' "devices" rows (DeviceEntity + user_id; person_info.dev_id = the device id) and the caller
// sees those it bound or that "device_users" shares with it.
package backend;

import static backend.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrator.yjstar.utils.Url;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class SleepRoutes {
    /** Where a radar or a light reports its samples: {code, samples: [{time, heart, breath, move, snore, in_bed, tem, hum}]}. */
    static final String DEVICE_SAMPLE = "/device/sample";
    /** The PDF of one night (?dev_id&sleep_date), the address DOWNLOAD_URL hands out. */
    static final String REPORT_PDF = "/api/file/sleepReport.pdf";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[] LIFE = {"无人", "静息", "安静", "动作", "持续动作"};
    private static final String[] SCENE_KEYS = {"ligonMancome", "ligoffManlive", "alloffIntosleep", "timeonSleepmode",
            "timeoffOled", "ligonOntime", "ligonOfftime", "ligoffOntime", "ligoffOfftime", "alloffOntime",
            "alloffOfftime", "sleepOntime", "sleepMode", "dormancyOntime", "dormancyOfftime"};
    private static final String[] CLOCK_KEYS = {"clockHour", "clockMin", "clockType", "musicId", "lamplightOn",
            "multmodeOn", "aheadmodeOn", "aheadmodeTm", "aheadmodeMc", "clockOn", "weekDay"};

    private SleepRoutes() {
    }

    static void register(Backend backend) {
        registerReports(backend, backend.store);
        registerLight(backend, backend.store);
        registerClocks(backend, backend.store);
        registerBedside(backend, backend.store);
    }

    // ---------- samples, reports, live values ----------

    private static void registerReports(Backend backend, Store store) {
        backend.route(DEVICE_SAMPLE, call -> {
            String code = call.str("code");
            if (code.isEmpty()) {
                throw new Backend.Fail(400, "code is required");
            }
            JsonArray samples = call.json.has("samples") ? call.json.getAsJsonArray("samples") : new JsonArray();
            if (samples.size() == 0) {
                samples.add(call.json);
            }
            JsonObject last = null;
            for (JsonElement element : samples) {
                JsonObject sample = element.getAsJsonObject().deepCopy();
                sample.remove("samples");
                sample.addProperty("code", code);
                if (text(sample, "time").isEmpty()) {
                    sample.addProperty("time", LocalDateTime.now().format(TIME));
                }
                try {
                    LocalDateTime.parse(text(sample, "time"), TIME);
                } catch (DateTimeParseException e) {
                    throw new Backend.Fail(400, "time must be yyyy-MM-dd HH:mm:ss");
                }
                last = store.insert("sleep_samples", sample);
            }
            pushLive(backend, store, code, last);
            return null;
        });
        backend.route(Url.REPORT_LIST, call -> {
            JsonObject user = call.user();
            String date = call.str("sleep_date");
            String keyword = call.str("searchKeyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject device : store.where("devices", d -> sees(store, d, user)
                    && (n(d, "type") == 11 || n(d, "type") == 33)
                    && (Store.contains(d, keyword, "name", "code") || person(d).contains(keyword)))) {
                nights(store, text(device, "code")).stream()
                        .filter(night -> date.isEmpty() || night.format(DATE).equals(date))
                        .forEach(night -> {
                            Night figures = Night.of(samples(store, text(device, "code"), night));
                            if (figures != null) {
                                JsonObject row = new JsonObject();
                                row.addProperty("type", n(device, "type"));
                                row.addProperty("code", text(device, "code"));
                                row.addProperty("dev_id", devId(device));
                                row.addProperty("dev_name", text(device, "name"));
                                row.addProperty("person_name", person(device));
                                row.addProperty("sleep_date", night.format(DATE));
                                row.addProperty("sleep_quality", figures.score);
                                rows.add(row);
                            }
                        });
            }
            rows.sort(Comparator.comparing((JsonObject r) -> text(r, "sleep_date")).reversed()
                    .thenComparing(r -> text(r, "dev_name")));
            return call.page(rows);
        });
        backend.route(Url.SLEEP_REPORT, call -> {
            JsonObject device = device(store, call, d -> call.str("dev_id").equals(devId(d)));
            LocalDate night = date(call.str("sleep_date"), DATE);
            Night figures = Night.of(samples(store, text(device, "code"), night));
            List<JsonObject> reports = new ArrayList<>();
            if (figures != null) {
                reports.add(radarReport(device, night, figures));
            }
            return reports;
        });
        backend.route(Backend.UPDATE_PREFIX + Url.LIGHT_SLEEP_REPORT, call -> {
            JsonObject device = device(store, call, d -> call.str("equipmentId").equals(text(d, "code")));
            Night figures = Night.of(samples(store, text(device, "code"), date(call.str("date"), DAY)));
            return new Backend.Reply("result", figures == null ? null : lightReport(device, figures));
        });
        backend.route(Url.DOWNLOAD_URL, call -> {
            JsonObject device = device(store, call, d -> call.str("dev_id").equals(text(d, "id")));
            LocalDate night = date(call.str("sleep_date"), DATE);
            if (Night.of(samples(store, text(device, "code"), night)) == null) {
                return "";
            }
            return "http://" + call.headers.get("host") + REPORT_PDF + "?dev_id=" + text(device, "id")
                    + "&sleep_date=" + night.format(DATE);
        });
        backend.route(REPORT_PDF, call -> {
            JsonObject device = store.byId("devices", call.str("dev_id"));
            LocalDate night = date(call.str("sleep_date"), DATE);
            Night figures = device == null ? null : Night.of(samples(store, text(device, "code"), night));
            if (figures == null) {
                throw new Backend.Fail(404, "no such report");
            }
            return pdf(device, night, figures);
        });
        backend.route(Url.HEALTH_RECORD, call -> {
            JsonObject device = device(store, call, d -> call.str("dev_id").equals(text(d, "id")));
            List<JsonObject> all = store.where("sleep_samples", s -> text(device, "code").equals(text(s, "code")));
            all.sort(Comparator.comparing(s -> text(s, "time")));
            int count = Math.max(0, call.num("count", 30));
            return all.subList(Math.max(0, all.size() - count), all.size()).stream()
                    .map(s -> vitals(text(device, "id"), s)).collect(Collectors.toList());
        });
    }

    /** The live values of a sample as the socket and HEALTH_RECORD give them (DeviceEntity). */
    private static JsonObject vitals(String devId, JsonObject sample) {
        JsonObject data = new JsonObject();
        data.addProperty("dev_id", devId);
        data.addProperty("heart_rate", n(sample, "heart"));
        data.addProperty("resp_rate", n(sample, "breath"));
        data.addProperty("body_move_status", life(sample));
        data.addProperty("time", text(sample, "time"));
        return data;
    }

    /** 0 nobody in bed, 1 still, 2 quiet, 3 moving, 4 moving on (the app's list of life states). */
    private static int life(JsonObject sample) {
        int move = n(sample, "move");
        return n(sample, "in_bed") == 0 ? 0 : move == 0 ? 1 : move < 10 ? 2 : move < 30 ? 3 : 4;
    }

    /** Sends the newest sample, as message type 61, to the sockets of everyone who sees the device. */
    private static void pushLive(Backend backend, Store store, String code, JsonObject sample) {
        for (JsonObject device : store.where("devices", d -> code.equals(text(d, "code")))) {
            JsonObject message = new JsonObject();
            message.addProperty("type", 61);
            message.add("data", vitals(text(device, "id"), sample));
            for (Map.Entry<String, String> token : store.tokens.entrySet()) {
                JsonObject user = store.byId("users", token.getValue());
                if (user != null && sees(store, device, user)) {
                    backend.push(token.getKey(), message);
                }
            }
        }
    }

    /**
     * A light's live values as LIGHT_IDS gives them (LightEntity without its status): the life state, heart and breath
     * of the newest sample and the last count of each.
     */
    static JsonObject liveLight(Store store, String code, int count) {
        List<JsonObject> all = store.where("sleep_samples", s -> code.equals(text(s, "code")));
        all.sort(Comparator.comparing(s -> text(s, "time")));
        List<JsonObject> last = all.subList(Math.max(0, all.size() - Math.max(1, count)), all.size());
        JsonObject light = new JsonObject();
        light.addProperty("equipmentId", code);
        JsonObject newest = last.isEmpty() ? null : last.get(last.size() - 1);
        light.addProperty("lifeStatus", newest == null ? "" : LIFE[life(newest)]);
        light.addProperty("heartNum", newest == null ? 0 : n(newest, "heart"));
        light.addProperty("breathNum", newest == null ? 0 : n(newest, "breath"));
        JsonArray hearts = new JsonArray();
        JsonArray breaths = new JsonArray();
        for (JsonObject sample : last) {
            hearts.add(value(n(sample, "heart")));
            breaths.add(value(n(sample, "breath")));
        }
        light.add("heartList", hearts);
        light.add("breathList", breaths);
        return light;
    }

    private static JsonObject value(int value) {
        JsonObject point = new JsonObject();
        point.addProperty("value", value);
        return point;
    }

    /** The nights (noon to noon, named by the evening's date) a device reported samples in, newest first. */
    private static List<LocalDate> nights(Store store, String code) {
        return store.where("sleep_samples", s -> code.equals(text(s, "code"))).stream()
                .map(s -> {
                    LocalDateTime time = LocalDateTime.parse(text(s, "time"), TIME);
                    return time.getHour() < 12 ? time.toLocalDate().minusDays(1) : time.toLocalDate();
                })
                .distinct().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
    }

    /** A device's samples from noon of the night's date to noon the next day, in time order. */
    private static List<JsonObject> samples(Store store, String code, LocalDate night) {
        String from = night.atTime(12, 0).format(TIME);
        String to = night.plusDays(1).atTime(12, 0).format(TIME);
        List<JsonObject> rows = store.where("sleep_samples", s -> code.equals(text(s, "code"))
                && text(s, "time").compareTo(from) >= 0 && text(s, "time").compareTo(to) < 0);
        rows.sort(Comparator.comparing(s -> text(s, "time")));
        return rows;
    }

    private static LocalDate date(String value, DateTimeFormatter format) {
        try {
            return LocalDate.parse(value, format);
        } catch (DateTimeParseException e) {
            throw new Backend.Fail(400, "日期格式不正确");
        }
    }

    /** SleepReportEntity, the radar's report. */
    private static JsonObject radarReport(JsonObject device, LocalDate night, Night f) {
        JsonObject r = new JsonObject();
        r.addProperty("id", text(device, "id") + "_" + night.format(DATE));
        r.addProperty("dev_id", devId(device));
        r.addProperty("dev_name", text(device, "name"));
        r.addProperty("sleep_date", night.format(DATE));
        r.addProperty("sleep_time", f.time(f.onset));
        r.addProperty("sober_time", f.time(f.end));
        r.addProperty("sleep_quality", f.score);
        r.addProperty("sleep_level", f.score >= 90 ? 1 : f.score >= 65 ? 2 : 3);
        r.addProperty("sleep_efficiency", String.valueOf(f.efficiency()));
        r.addProperty("sleep_duration", f.asleep() * 60);
        r.addProperty("deep_sleep_duration", f.deep * 60);
        r.addProperty("deep_sleep", f.share(f.deep));
        r.addProperty("light_sleep_duration", f.light * 60);
        r.addProperty("light_sleep", f.share(f.light));
        r.addProperty("eye_move_duration", f.rem * 60);
        r.addProperty("eye_move", f.share(f.rem));
        r.addProperty("sober_duration", f.wakeRuns == 0 ? 0 : f.awake * 60 / f.wakeRuns);
        r.addProperty("latent_duration", f.onset * 60);
        r.addProperty("sober_num", f.wakeRuns);
        r.addProperty("turn_sum", f.turns);
        r.addProperty("resp_quality", f.breathQuality());
        r.addProperty("respire_exception_sum", f.breathBad);
        r.addProperty("sporadic_naps_duration", f.naps * 60);
        r.addProperty("resp_rate", String.valueOf(f.breath[1]));
        r.addProperty("min_resp_rate", String.valueOf(f.breath[0]));
        r.addProperty("max_resp_rate", String.valueOf(f.breath[2]));
        r.addProperty("heart_rate", String.valueOf(f.heart[1]));
        r.addProperty("min_heart_rate", String.valueOf(f.heart[0]));
        r.addProperty("max_heart_rate", String.valueOf(f.heart[2]));
        r.addProperty("sleep_fornt", f.onset > 30 ? 6 : f.wakeRuns > 2 ? 3 : f.share(f.deep) < 10 ? 4
                : f.share(f.deep) < 15 ? 5 : f.wakeRuns > 0 ? 2 : 1);
        r.addProperty("sleep_middle", f.wakeRuns == 0 ? (f.share(f.deep) >= 15 ? 1 : 2)
                : f.awake / f.wakeRuns <= 10 ? 3 : 4);
        r.addProperty("sleep_last", f.score >= 65 ? 1 : 2);
        r.addProperty("sleep_weak", f.stage[f.end] == Night.DEEP ? 2 : 1);
        JsonObject chart = new JsonObject();
        chart.add("respire", f.series("breath"));
        chart.add("heart", f.series("heart"));
        JsonArray status = new JsonArray();
        for (int stage : f.stage) {
            status.add(stage);
        }
        chart.add("status", status);
        r.addProperty("data_info", chart.toString());
        return r;
    }

    /** LightSleepReportBean.Result, the light's report. */
    private static JsonObject lightReport(JsonObject device, Night f) {
        JsonObject r = new JsonObject();
        r.addProperty("id", text(device, "id"));
        r.addProperty("equipmentId", text(device, "code"));
        r.addProperty("pubTime", f.time(0));
        r.addProperty("toSleep", f.time(0));
        r.addProperty("fellSleep", f.time(f.onset));
        r.addProperty("outSleep", f.time(f.end));
        r.addProperty("upSleep", f.time(f.bed.size() - 1));
        r.addProperty("sleepScore", f.score);
        r.addProperty("sleepMassType", f.score >= 90 ? "优" : f.score >= 65 ? "良" : "差");
        r.addProperty("sleepEfficiency", String.valueOf(f.efficiency()));
        r.addProperty("effectiveSleep", f.asleep() / 60 + "时" + f.asleep() % 60 + "分钟");
        r.addProperty("deepsleeptime", duration(f.deep));
        r.addProperty("dormantsleeptime", duration(f.light));
        r.addProperty("eyemovementtime", duration(f.rem));
        r.addProperty("deepsleeppercen", f.share(f.deep));
        r.addProperty("dormantsleeppercen", f.share(f.light));
        r.addProperty("eyemovementpercen", f.share(f.rem));
        r.addProperty("sleepLurk", f.onset + "分钟");
        r.addProperty("smallSleep", f.naps + "分钟");
        r.addProperty("soberNum", f.wakeRuns);
        r.addProperty("turnsNumber", f.turns);
        r.addProperty("breathMass", f.breathQuality());
        r.addProperty("breathErrorNum", f.breathBad);
        r.addProperty("minHeart", String.valueOf(f.heart[0]));
        r.addProperty("avgHeart", String.valueOf(f.heart[1]));
        r.addProperty("maxHeart", String.valueOf(f.heart[2]));
        r.addProperty("minBreath", String.valueOf(f.breath[0]));
        r.addProperty("avgBreath", String.valueOf(f.breath[1]));
        r.addProperty("maxBreath", String.valueOf(f.breath[2]));
        r.add("heartReport", f.series("heart"));
        r.add("breathReport", f.series("breath"));
        r.add("snoReport", f.series("snore"));
        r.add("actReport", f.series("move"));
        r.addProperty("snoTime", f.snoreMinutes * 60);
        r.addProperty("snoCount", f.snoreRuns);
        r.addProperty("ahi", f.asleep() == 0 ? 0 : f.breathBad * 6000 / f.asleep());
        r.addProperty("actTime", f.moveSeconds);
        r.addProperty("actCount", f.moveMinutes);
        r.addProperty("actIndex", f.asleep() == 0 ? 0 : f.moveMinutes * 6000 / f.bed.size());
        JsonObject analysis = new JsonObject();
        analysis.add("eyemovementpercen", rate(f.share(f.rem), 15, 30));
        analysis.add("deepsleeppercen", rate(f.share(f.deep), 15, 30));
        analysis.add("dormantsleeppercen", rate(f.share(f.light), 40, 65));
        analysis.add("sno", rate(f.snoreMinutes, 0, 30));
        analysis.add("act", rate(f.moveMinutes, 0, 60));
        r.add("analysisVO", analysis);
        JsonArray structure = new JsonArray();
        structure.add("入睡潜伏期<b>" + f.onset + "分钟</b>，" + (f.onset <= 30 ? "入睡顺利。" : "入睡偏慢。"));
        structure.add("夜间清醒<b>" + f.wakeRuns + "次</b>，共" + f.awake + "分钟。");
        structure.add("深睡眠占比<b>" + f.share(f.deep) + "%</b>，快速眼动占比" + f.share(f.rem) + "%。");
        structure.add(f.stage[f.end] == Night.DEEP ? "在深睡眠中醒来。" : "在浅睡眠中自然醒来。");
        r.add("sleepStructureContent", structure);
        JsonArray rows = new JsonArray();
        String[] names = {"清醒", "眼动", "浅睡", "深睡", "入睡"};
        for (int stage = 1; stage <= 5; stage++) {
            JsonObject row = new JsonObject();
            row.addProperty("sleepType", names[stage - 1]);
            JsonArray cells = new JsonArray();
            for (int s : f.stage) {
                cells.add(s == stage ? 1 : 0);
            }
            row.add("sleepArr", cells);
            rows.add(row);
        }
        r.add("sleepSonReports", rows);
        if (f.tem[2] != Integer.MIN_VALUE) {
            JsonObject env = new JsonObject();
            env.addProperty("minTemVar", tenths(f.tem[0]));
            env.addProperty("avgTemVar", tenths(f.tem[1]));
            env.addProperty("maxTemVar", tenths(f.tem[2]));
            env.addProperty("minHumVar", tenths(f.hum[0]));
            env.addProperty("avgHumVar", tenths(f.hum[1]));
            env.addProperty("maxHumVar", tenths(f.hum[2]));
            r.add("envsno", env);
        }
        return r;
    }

    /** [value, "1" within the normal range or "0", the word shown]. */
    private static JsonArray rate(float value, float low, float high) {
        JsonArray rate = new JsonArray();
        rate.add(String.valueOf(value));
        rate.add(value >= low && value <= high ? "1" : "0");
        rate.add(value < low ? "偏低" : value > high ? "偏高" : "正常");
        return rate;
    }

    private static String duration(int minutes) {
        return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
    }

    private static String tenths(int value) {
        return String.valueOf(value / 10f);
    }

    /** A one-page PDF of the night's figures. */
    private static byte[] pdf(JsonObject device, LocalDate night, Night f) {
        List<String> lines = List.of("Sleep report", "Device: " + text(device, "code"), "Night of: " + night.format(DAY),
                "Score: " + f.score, "In bed: " + f.time(0) + " - " + f.time(f.bed.size() - 1),
                "Asleep: " + f.time(f.onset) + " - " + f.time(f.end),
                "Sleep: " + f.asleep() / 60 + " h " + f.asleep() % 60 + " min (deep " + f.deep + ", light " + f.light
                        + ", REM " + f.rem + " min)",
                "Efficiency: " + f.efficiency() + "%", "Awakenings: " + f.wakeRuns + ", turns: " + f.turns,
                "Heart rate: " + f.heart[1] + " (" + f.heart[0] + "-" + f.heart[2] + ")",
                "Breath rate: " + f.breath[1] + " (" + f.breath[0] + "-" + f.breath[2] + ")");
        StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 790 Td 22 TL\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** One night of a device worked out from its samples (one a minute, from the first to the last in bed). */
    static final class Night {
        static final int AWAKE = 1;
        static final int REM = 2;
        static final int LIGHT = 3;
        static final int DEEP = 4;
        static final int LATENT = 5;
        final List<JsonObject> bed;
        /** Each sample's stage: awake (or out of bed), REM, light, deep, or awake in bed before falling asleep. */
        final int[] stage;
        /** The first and the last sample asleep. */
        int onset;
        int end;
        int deep;
        int light;
        int rem;
        /** Minutes and spells awake between falling asleep and the last sleep. */
        int awake;
        int wakeRuns;
        int turns;
        int naps;
        int breathOk;
        int breathBad;
        int snoreMinutes;
        int snoreRuns;
        int moveSeconds;
        int moveMinutes;
        int score;
        /** min, average, max while asleep. */
        int[] heart;
        int[] breath;
        int[] tem;
        int[] hum;

        private Night(List<JsonObject> bed) {
            this.bed = bed;
            stage = new int[bed.size()];
        }

        /** The night's figures, or null when nobody fell asleep in bed. */
        static Night of(List<JsonObject> samples) {
            int first = -1;
            int last = -1;
            for (int i = 0; i < samples.size(); i++) {
                if (n(samples.get(i), "in_bed") == 1) {
                    first = first < 0 ? i : first;
                    last = i;
                }
            }
            if (first < 0) {
                return null;
            }
            Night f = new Night(samples.subList(first, last + 1));
            f.onset = -1;
            for (int i = 0; i < f.bed.size(); i++) {
                JsonObject s = f.bed.get(i);
                int move = n(s, "move");
                f.stage[i] = n(s, "in_bed") == 0 || move >= 20 ? AWAKE : move > 0 ? LIGHT : n(s, "heart") < 60 ? DEEP : REM;
                if (f.stage[i] != AWAKE) {
                    f.onset = f.onset < 0 ? i : f.onset;
                    f.end = i;
                }
            }
            if (f.onset < 0) {
                return null;
            }
            for (int i = 0; i < f.onset; i++) {
                f.stage[i] = LATENT;
            }
            f.count();
            return f;
        }

        private void count() {
            List<Integer> hearts = new ArrayList<>();
            List<Integer> breaths = new ArrayList<>();
            int sleepRun = 0;
            for (int i = onset; i <= end; i++) {
                JsonObject s = bed.get(i);
                if (stage[i] == AWAKE) {
                    awake++;
                    wakeRuns += stage[i - 1] == AWAKE ? 0 : 1;
                    naps += sleepRun > 0 && sleepRun < 10 && i - sleepRun > onset ? sleepRun : 0;
                    sleepRun = 0;
                    continue;
                }
                sleepRun++;
                deep += stage[i] == DEEP ? 1 : 0;
                light += stage[i] == LIGHT ? 1 : 0;
                rem += stage[i] == REM ? 1 : 0;
                turns += stage[i] == LIGHT && (i == onset || stage[i - 1] != LIGHT) ? 1 : 0;
                hearts.add(n(s, "heart"));
                breaths.add(n(s, "breath"));
                breathOk += n(s, "breath") >= 12 && n(s, "breath") <= 20 ? 1 : 0;
                breathBad += n(s, "breath") < 8 ? 1 : 0;
            }
            List<Integer> tems = new ArrayList<>();
            List<Integer> hums = new ArrayList<>();
            for (int i = 0; i < bed.size(); i++) {
                JsonObject s = bed.get(i);
                boolean snoring = n(s, "snore") > 0;
                snoreMinutes += snoring ? 1 : 0;
                snoreRuns += snoring && (i == 0 || n(bed.get(i - 1), "snore") == 0) ? 1 : 0;
                moveSeconds += n(s, "move");
                moveMinutes += n(s, "move") > 0 ? 1 : 0;
                if (s.has("tem")) {
                    tems.add(n(s, "tem"));
                    hums.add(n(s, "hum"));
                }
            }
            heart = spread(hearts);
            breath = spread(breaths);
            tem = spread(tems);
            hum = spread(hums);
            int points = 100 - Math.max(0, 420 - asleep()) / 6 - 5 * Math.max(0, wakeRuns - 2)
                    - (share(deep) < 15 ? 10 : 0) - (onset > 30 ? 10 : 0) - 2 * breathBad;
            score = Math.max(0, Math.min(100, points));
        }

        private static int[] spread(List<Integer> values) {
            if (values.isEmpty()) {
                return new int[]{0, 0, Integer.MIN_VALUE};
            }
            int sum = values.stream().mapToInt(Integer::intValue).sum();
            return new int[]{values.stream().min(Integer::compare).get(), Math.round((float) sum / values.size()),
                    values.stream().max(Integer::compare).get()};
        }

        int asleep() {
            return deep + light + rem;
        }

        int efficiency() {
            return Math.round(asleep() * 100f / bed.size());
        }

        int breathQuality() {
            return asleep() == 0 ? 0 : Math.round(breathOk * 100f / asleep());
        }

        /** A stage's share of the sleep in percent, one decimal. */
        float share(int minutes) {
            return asleep() == 0 ? 0 : Math.round(minutes * 1000f / asleep()) / 10f;
        }

        String time(int index) {
            return text(bed.get(index), "time");
        }

        JsonArray series(String field) {
            JsonArray values = new JsonArray();
            bed.forEach(s -> values.add(n(s, field)));
            return values;
        }
    }

    // ---------- the sleep light ----------

    private static void registerLight(Backend backend, Store store) {
        String u = Backend.UPDATE_PREFIX;
        backend.route(u + Url.LIGHT_STATUS, call -> status(store, call));
        backend.route(u + Url.LIGHT_REGULATE, call -> {
            JsonObject light = light(store, call);
            for (String key : new String[]{"power", "modeId", "brightness", "color", "autoOff", "offtime"}) {
                if (!call.str(key).isEmpty()) {
                    light.addProperty(key, number(call, key));
                }
            }
            return "";
        });
        backend.route(u + Url.SWITCH_MODE, call -> {
            JsonObject light = light(store, call);
            JsonObject mode = mode(store, text(light, "deviceId"), call.str("modeId"));
            light.addProperty("modeId", n(mode, "modeId"));
            light.addProperty("brightness", n(mode, "brightness"));
            light.addProperty("color", n(mode, "color"));
            light.addProperty("power", 1);
            return null;
        });
        backend.route(u + Url.MODE_LIST, call -> modes(store, text(light(store, call), "deviceId")));
        backend.route(u + Url.MODE_EDIT, call -> {
            JsonObject mode = mode(store, text(light(store, call), "deviceId"), call.str("modeId"));
            for (String key : new String[]{"brightness", "color", "mainlightMode"}) {
                if (!call.str(key).isEmpty()) {
                    mode.addProperty(key, number(call, key));
                }
            }
            if (!call.str("musicId").isEmpty()) {
                JsonObject music = music(store, call.str("musicId"));
                mode.addProperty("musicId", text(music, "musicId"));
                mode.addProperty("musicName", text(music, "musicName"));
            }
            return null;
        });
        backend.route(u + Url.LIGHT_SENSOR, call -> {
            String code = text(light(store, call), "deviceId");
            JsonObject newest = store.where("sleep_samples", s -> code.equals(text(s, "code")) && s.has("tem")).stream()
                    .max(Comparator.comparing(s -> text(s, "time"))).orElse(null);
            if (newest == null) {
                throw new Backend.Fail(500, "暂无传感器数据");
            }
            JsonObject data = new JsonObject();
            data.addProperty("tem", n(newest, "tem"));
            data.addProperty("hum", n(newest, "hum"));
            return data;
        });
        backend.route(u + Url.MUSIC_LIST, call -> store.where("music",
                m -> call.str("musicType").isEmpty() || call.str("musicType").equals(text(m, "musicType"))));
        backend.route(u + Url.MUSIC_STATUS, call -> {
            JsonObject light = light(store, call);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"musicId", "musicName", "vol", "plst"}) {
                data.add(key, light.get(key));
            }
            return data;
        });
        backend.route(u + Url.MUSIC_CONTROL, call -> {
            JsonObject light = light(store, call);
            List<JsonObject> songs = store.where("music", m -> "1".equals(text(m, "musicType")));
            int at = songs.indexOf(store.first("music", m -> text(m, "musicId").equals(text(light, "musicId"))));
            switch (call.num("cmd", 0)) {
                case 1:
                    play(light, songs.get(at <= 0 ? songs.size() - 1 : at - 1));
                    break;
                case 2:
                    play(light, songs.get((at + 1) % songs.size()));
                    break;
                case 3:
                    play(light, at < 0 ? songs.get(0) : songs.get(at));
                    break;
                case 4:
                    light.addProperty("plst", 0);
                    break;
                case 5:
                    play(light, music(store, call.str("value")));
                    break;
                case 6:
                    int volume = call.num("value", -1);
                    if (volume < 0 || volume > 100) {
                        throw new Backend.Fail(400, "音量超出范围");
                    }
                    light.addProperty("vol", volume);
                    break;
                default:
                    throw new Backend.Fail(400, "不支持的指令");
            }
            return null;
        });
        backend.route(u + Url.LIGHT_AI_INFO, call -> scene(store, text(light(store, call), "deviceId")));
        backend.route(u + Url.LIGHT_AI_EDIT, call -> {
            JsonObject scene = scene(store, text(light(store, call), "deviceId"));
            for (String key : SCENE_KEYS) {
                if (call.json.has(key)) {
                    scene.add(key, call.json.get(key));
                }
            }
            return null;
        });
    }

    private static void play(JsonObject light, JsonObject music) {
        light.addProperty("musicId", text(music, "musicId"));
        light.addProperty("musicName", text(music, "musicName"));
        light.addProperty("plst", 1);
    }

    private static JsonObject music(Store store, String id) {
        JsonObject music = store.first("music", m -> id.equals(text(m, "musicId")));
        if (music == null) {
            throw new Backend.Fail(400, "没有这首音乐");
        }
        return music;
    }

    private static int number(Backend.Call call, String key) {
        try {
            return Integer.parseInt(call.str(key).trim());
        } catch (NumberFormatException e) {
            throw new Backend.Fail(400, key + "格式不正确");
        }
    }

    /** LIGHT_STATUS: the light's state with the name of its mode (LightModeEntity). */
    private static JsonObject status(Store store, Backend.Call call) {
        JsonObject data = light(store, call).deepCopy();
        JsonObject mode = store.first("light_modes", m -> text(data, "deviceId").equals(text(m, "deviceId"))
                && n(m, "modeId") == n(data, "modeId"));
        data.addProperty("modeName", mode == null ? "" : text(mode, "modeName"));
        return data;
    }

    /** The state kept for the light the call names (deviceId = its code), made on first use; the caller must see it. */
    private static JsonObject light(Store store, Backend.Call call) {
        String code = call.str("deviceId");
        device(store, call, d -> code.equals(text(d, "code")) && n(d, "type") == 33);
        JsonObject light = store.first("lights", l -> code.equals(text(l, "deviceId")));
        if (light == null) {
            light = new JsonObject();
            light.addProperty("deviceId", code);
            light.addProperty("power", 0);
            light.addProperty("modeId", 0);
            light.addProperty("brightness", 50);
            light.addProperty("color", 50);
            light.addProperty("autoOff", 0);
            light.addProperty("offtime", 30);
            light.addProperty("musicId", "");
            light.addProperty("musicName", "");
            light.addProperty("vol", 50);
            light.addProperty("plst", 0);
            store.insert("lights", light);
        }
        return light;
    }

    private static List<JsonObject> modes(Store store, String code) {
        if (store.first("light_modes", m -> code.equals(text(m, "deviceId"))) == null) {
            for (JsonObject template : store.table("light_mode_defaults")) {
                JsonObject mode = template.deepCopy();
                mode.addProperty("deviceId", code);
                store.insert("light_modes", mode);
            }
        }
        List<JsonObject> modes = store.where("light_modes", m -> code.equals(text(m, "deviceId")));
        modes.sort(Comparator.comparingInt(m -> n(m, "modeId")));
        return modes;
    }

    private static JsonObject mode(Store store, String code, String modeId) {
        return modes(store, code).stream().filter(m -> text(m, "modeId").equals(modeId)).findFirst()
                .orElseThrow(() -> new Backend.Fail(400, "没有这个模式"));
    }

    private static JsonObject scene(Store store, String code) {
        JsonObject scene = store.first("light_scenes", s -> code.equals(text(s, "deviceId")));
        if (scene == null) {
            scene = new JsonObject();
            scene.addProperty("deviceId", code);
            String[] values = {"-1", "-1", "-1", "-1", "-1", "18:00:00", "23:00:00", "07:00:00", "09:00:00", "22:00:00",
                    "06:00:00", "22:30:00", "2", "23:00:00", "07:00:00"};
            for (int i = 0; i < SCENE_KEYS.length; i++) {
                if (values[i].contains(":")) {
                    scene.addProperty(SCENE_KEYS[i], values[i]);
                } else {
                    scene.addProperty(SCENE_KEYS[i], Integer.parseInt(values[i]));
                }
            }
            store.insert("light_scenes", scene);
        }
        return scene;
    }

    // ---------- alarm clocks ----------

    private static void registerClocks(Backend backend, Store store) {
        String u = Backend.UPDATE_PREFIX;
        backend.route(u + Url.ALARM_CLOCK_LIST, call -> {
            String code = text(light(store, call), "deviceId");
            List<JsonObject> clocks = store.where("alarm_clocks", c -> code.equals(text(c, "deviceId")));
            clocks.sort(Comparator.comparingInt((JsonObject c) -> n(c, "clockHour")).thenComparingInt(c -> n(c, "clockMin")));
            return clocks;
        });
        backend.route(u + Url.ADD_CLOCK, call -> {
            JsonObject clock = new JsonObject();
            clock.addProperty("deviceId", text(light(store, call), "deviceId"));
            fillClock(store, call, clock);
            store.insert("alarm_clocks", clock);
            backend.route(u + Url.CLOCK_DELETE + text(clock, "id"), delete -> {
                clock(store, delete, text(clock, "id"));
                store.remove("alarm_clocks", c -> c == clock);
                return null;
            });
            return null;
        });
        backend.route(u + Url.CLOCK_EDIT, call -> {
            JsonObject clock = clock(store, call, call.str("id"));
            fillClock(store, call, clock);
            return null;
        });
        backend.route(u + Url.CLOCK_ON, call -> {
            clock(store, call, call.str("id")).addProperty("clockOn", call.num("clockOn", 0) == 1 ? 1 : 0);
            return null;
        });
    }

    /** An alarm clock of a light the caller sees. */
    private static JsonObject clock(Store store, Backend.Call call, String id) {
        JsonObject clock = store.first("alarm_clocks", c -> id.equals(text(c, "id")));
        if (clock == null) {
            throw new Backend.Fail(404, "闹钟不存在");
        }
        device(store, call, d -> text(clock, "deviceId").equals(text(d, "code")));
        return clock;
    }

    private static void fillClock(Store store, Backend.Call call, JsonObject clock) {
        int hour = call.num("clockHour", -1);
        int minute = call.num("clockMin", -1);
        int type = call.num("clockType", 0);
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            throw new Backend.Fail(400, "闹钟时间不正确");
        }
        if (type < 1 || type > 3 || type == 3 && !call.str("weekDay").matches("[01]{7}")) {
            throw new Backend.Fail(400, "重复类型不正确");
        }
        music(store, call.str("musicId"));
        for (String key : CLOCK_KEYS) {
            if (call.json.has(key)) {
                clock.add(key, call.json.get(key));
            }
        }
    }

    // ---------- the bedside (tablet) screens ----------

    private static void registerBedside(Backend backend, Store store) {
        backend.route(Url.GET_DEVICE_ID, call -> {
            JsonObject room = store.first("hotel_rooms", r -> call.str("pad_code").equals(text(r, "pad_code")));
            JsonObject device = room == null ? null : store.first("devices", d -> text(room, "code").equals(text(d, "code")));
            if (device == null) {
                throw new Backend.Fail(500, "该平板未登记房间设备");
            }
            return device;
        });
        backend.route(Backend.UPDATE_PREFIX + Url.GET_TOKEN, call -> {
            JsonObject device = store.first("devices", d -> call.str("deviceId").equals(text(d, "code")));
            JsonObject owner = device == null ? null : store.byId("users", text(device, "user_id"));
            if (owner == null) {
                throw new Backend.Fail(500, "设备未绑定");
            }
            JsonObject data = new JsonObject();
            data.addProperty("padtoken", store.newToken(owner));
            return data;
        });
        backend.route(Url.GET_HOTEL_ROOM, call -> {
            JsonObject room = store.first("hotel_rooms", r -> call.str("code").equals(text(r, "code")));
            if (room == null) {
                throw new Backend.Fail(500, "设备不属于任何房间");
            }
            return room;
        });
    }

    // ---------- devices ----------

    /** The device the call names that its caller sees, or a failure. */
    private static JsonObject device(Store store, Backend.Call call, Predicate<JsonObject> which) {
        JsonObject user = call.user();
        JsonObject device = store.first("devices", d -> which.test(d) && sees(store, d, user));
        if (device == null) {
            throw new Backend.Fail(500, "设备不存在");
        }
        return device;
    }

    private static boolean sees(Store store, JsonObject device, JsonObject user) {
        String me = text(user, "id");
        return me.equals(text(device, "user_id")) || store.first("device_users",
                u -> me.equals(text(u, "user_id")) && text(device, "id").equals(text(u, "dev_id"))) != null;
    }

    /** The id the radar's reports go by: its person_info.dev_id, which is the device id. */
    private static String devId(JsonObject device) {
        JsonElement person = device.get("person_info");
        String id = person != null && person.isJsonObject() ? text(person.getAsJsonObject(), "dev_id") : "";
        return id.isEmpty() ? text(device, "id") : id;
    }

    private static String person(JsonObject device) {
        JsonElement person = device.get("person_info");
        String name = person != null && person.isJsonObject() ? text(person.getAsJsonObject(), "name") : "";
        return name.isEmpty() ? text(device, "person_name") : name;
    }

    private static int n(JsonObject row, String key) {
        try {
            return (int) Double.parseDouble(text(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
