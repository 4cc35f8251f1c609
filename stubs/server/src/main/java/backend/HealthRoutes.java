// Stand-in backend's endpoints for health records (not part of the app): the health card, the vitals kept
// per customer (rows put in by the 4G meters and the staff's service records through measure), the line charts,
// proportions and record lists computed from them, the meal tag of a glucose reading, and the sleep self-assessment's
// score.
//
// Tables (shared with TabRoutes, which answers GET_HEALTH_RECORD and HEALTH_INFO from them):
//   customers        the health card: UserInfoBean.Data fields + user_id; its id is the customer_id of the readings.
//   health_readings  BloodPressureRecordBean.Data.Record + kind + customer_id, push_time "yyyy-MM-dd HH:mm:ss":
//                    blood_pressure (systolic_blood_pressure, diastolic_blood_pressure, heart_rate), blood_glucose
//                    (gluc, meal_flag "" random, "1" fasting, "2" after a meal), uric_acid (ua), cholesterol (chol).
//   body_fat_records BodyFatEntity (dev_id, weight, bmi, bm, bmr, rom, vwc, vwc_weight, bfr, bfr_weight, sfr, pp,
//                    pp_weight, uvi) + customer_id.
// The statuses (blood_pressure_status, heart_status, blood_glucose_status, status, bmi_status) are computed from the
// values when a reading comes in and again when it is tagged or served.
package backend;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.utils.Url;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HealthRoutes {
    static final String CARDS = "customers";
    static final String READINGS = "health_readings";

    private HealthRoutes() {
    }

    /** A kind of reading: its table, its endpoints, and the fields charted (each with the decimals of its averages). */
    enum Metric {
        BLOOD_PRESSURE("blood_pressure", Url.BLOOD_PRESSURE_RECORD, Url.BLOOD_PRESSURE_LINE_CHART, Url.BLOOD_PRESSURE_PROPORTION,
                "systolic_blood_pressure:y_systolic:0", "diastolic_blood_pressure:y_diastolic:0"),
        BLOOD_GLUCOSE("blood_glucose", Url.BLOOD_SUGAR_RECORD, Url.BLOOD_SUGAR_LINE_CHART, Url.BLOOD_SUGAR_PROPORTION, "gluc:y_gluc:1"),
        URIC_ACID("uric_acid", Url.URIC_ACID_RECORD, Url.URIC_ACID_LINE_CHART, Url.URIC_ACID_PROPORTION, "ua:y_ua:0"),
        CHOLESTEROL("cholesterol", Url.TOTAL_CHOLESTEROL_RECORD, Url.TOTAL_CHOLESTEROL_LINE_CHART,
                Url.TOTAL_CHOLESTEROL_PROPORTION, "chol:y_chol:2"),
        BODY_FAT("body_fat", Url.BODY_FAT_RECORD, null, null);

        /** The kind of a health_readings row; body fat has its own table. */
        final String kind;
        final String table;
        final String record;
        final String lineChart;
        final String proportion;
        final String[] series;

        Metric(String kind, String record, String lineChart, String proportion, String... series) {
            this.kind = kind;
            this.table = kind.equals("body_fat") ? "body_fat_records" : READINGS;
            this.record = record;
            this.lineChart = lineChart;
            this.proportion = proportion;
            this.series = series;
        }

        /** 0 no status (a glucose reading not tagged fasting or after a meal), 1 low, 2 normal, 3 high. */
        int level(JsonObject row) {
            switch (this) {
                case BLOOD_PRESSURE:
                    double sys = num(row, "systolic_blood_pressure");
                    double dia = num(row, "diastolic_blood_pressure");
                    return sys >= 140 || dia >= 90 ? 3 : sys < 90 || dia < 60 ? 1 : 2;
                case BLOOD_GLUCOSE:
                    String meal = Store.text(row, "meal_flag");
                    double gluc = num(row, "gluc");
                    if (!meal.equals("1") && !meal.equals("2")) {
                        return 0;
                    }
                    return gluc < 3.9 ? 1 : gluc <= (meal.equals("1") ? 6.1 : 7.8) ? 2 : 3;
                case URIC_ACID:
                    return range(num(row, "ua"), 150, 420);
                case CHOLESTEROL:
                    return range(num(row, "chol"), 2.8, 5.2);
                default:
                    return range(num(row, "bmi"), 18.5, 23.9);
            }
        }

        /** Whether a row of this metric's table is of this kind. */
        boolean holds(JsonObject row) {
            return table.equals("body_fat_records") || kind.equals(Store.text(row, "kind"));
        }

        /** Writes into the row the statuses the app reads, each in the codes its screens use; returns the row. */
        JsonObject stamp(JsonObject out) {
            int level = level(out);
            if (this == BLOOD_PRESSURE) {
                out.addProperty("blood_pressure_status", level);
                out.addProperty("heart_status", range(num(out, "heart_rate"), 60, 100));
            } else if (this == BLOOD_GLUCOSE) {
                out.addProperty("blood_glucose_status", level);
            } else if (this == BODY_FAT) {
                out.addProperty("bmi_status", level - 1);
            } else {
                out.addProperty("status", level - 1);
            }
            return out;
        }
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.EDIT_HEALTH_RECORD, call -> editCard(store, call));
        backend.route(Url.EDIT_BLOOD_SUGAR, call -> tagMeal(store, call));
        backend.route(Url.CHECK_FORM, HealthRoutes::checkForm);
        for (Metric metric : Metric.values()) {
            backend.route(metric.record, call -> records(store, call, metric));
            if (metric.lineChart != null) {
                backend.route(metric.lineChart, call -> lineChart(store, call, metric));
                backend.route(metric.proportion, call -> proportion(store, call, metric));
            }
        }
    }

    /**
     * A reading coming in for a customer (from a 4G meter or a staff service record): kind is blood_pressure,
     * blood_glucose, uric_acid, cholesterol or body_fat; time "yyyy-MM-dd HH:mm:ss"; then field/value pairs. Stored
     * with its statuses and returned.
     */
    public static JsonObject measure(Store store, String customerId, String kind, String time, String... fields) {
        Metric metric = Metric.valueOf(kind.toUpperCase(Locale.ROOT));
        JsonObject row = new JsonObject();
        if (metric.table.equals(READINGS)) {
            row.addProperty("kind", kind);
        }
        row.addProperty("customer_id", customerId);
        row.addProperty("push_time", time);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return store.insert(metric.table, metric.stamp(row));
    }

    /** The logged-in user's health card (what GET_HEALTH_RECORD answers), or null. */
    static JsonObject card(Store store, JsonObject user) {
        return TabRoutes.healthRecord(store, user);
    }

    private static Object editCard(Store store, Backend.Call call) {
        JsonObject user = call.user();
        if (call.str("name").trim().isEmpty()) {
            throw new Backend.Fail(400, "请输入姓名");
        }
        JsonObject card = card(store, user);
        if (card == null) {
            card = new JsonObject();
            card.addProperty("user_id", Store.text(user, "id"));
            store.insert(CARDS, card);
        }
        for (String key : new String[]{"name", "sex", "birthday", "customer_height", "customer_weight", "phone",
                "card_number", "address", "contact_phone", "past_medical_history"}) {
            card.addProperty(key, call.str(key).trim());
        }
        card.addProperty("age", age(call.str("birthday")));
        return null;
    }

    /** Whole years from a birthday written yyyy.MM.dd to today, "" when it cannot be read. */
    private static String age(String birthday) {
        try {
            LocalDate born = LocalDate.parse(birthday.trim(), DateTimeFormatter.ofPattern("yyyy.MM.dd"));
            return String.valueOf(java.time.Period.between(born, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The rows of a customer, oldest first. */
    private static List<JsonObject> readings(Store store, Metric metric, String customerId) {
        List<JsonObject> rows = store.where(metric.table,
                row -> metric.holds(row) && customerId.equals(Store.text(row, "customer_id")));
        rows.sort(Comparator.comparing(row -> Store.text(row, "push_time")));
        return rows;
    }

    /** The logged-in user's readings of a month (query_date yyyy-MM, all when absent), newest first, paged. */
    private static Object records(Store store, Backend.Call call, Metric metric) {
        JsonObject card = card(store, call.user());
        List<JsonObject> all = card == null ? new ArrayList<>() : readings(store, metric, Store.text(card, "id"));
        List<JsonObject> rows = new ArrayList<>();
        Double previous = null;
        for (JsonObject row : all) {
            JsonObject served = metric.stamp(row.deepCopy());
            if (metric == Metric.BODY_FAT) {
                double weight = num(row, "weight");
                served.addProperty("previous_weight_change", previous == null ? 0 : round(weight - previous, 1));
                previous = weight;
            }
            if (Store.text(row, "push_time").startsWith(call.str("query_date"))) {
                rows.add(0, served);
            }
        }
        return call.page(rows);
    }

    /** The days of the period date_type (day, week from Monday, month) that holds statistics_time (yyyy-MM-dd). */
    private static List<LocalDate> period(Backend.Call call) {
        LocalDate day;
        try {
            day = LocalDate.parse(call.str("statistics_time"));
        } catch (RuntimeException e) {
            throw new Backend.Fail(400, "statistics_time 格式不正确");
        }
        LocalDate from = day;
        LocalDate to = day;
        if (call.str("date_type").equals("week")) {
            from = day.with(DayOfWeek.MONDAY);
            to = from.plusDays(6);
        } else if (call.str("date_type").equals("month")) {
            from = day.withDayOfMonth(1);
            to = day.withDayOfMonth(day.lengthOfMonth());
        }
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    private static List<JsonObject> inPeriod(Store store, Backend.Call call, Metric metric, List<LocalDate> days) {
        String customerId = call.str("customer_id");
        JsonObject card = card(store, call.user());
        if (card == null || !customerId.equals(Store.text(card, "id"))) {
            throw new Backend.Fail(403, "请先完善健康档案信息");
        }
        String from = days.get(0).toString();
        String to = days.get(days.size() - 1) + " 99";
        List<JsonObject> rows = readings(store, metric, customerId);
        rows.removeIf(row -> Store.text(row, "push_time").compareTo(from) < 0 || Store.text(row, "push_time").compareTo(to) > 0);
        return rows;
    }

    /**
     * Day: each reading of the day (x_axis its time). Week: Monday to Sunday (x_axis the dates). Month: each day (x_axis
     * the day of month). Week and month points are the day's averages, "" where there is none.
     */
    private static Object lineChart(Store store, Backend.Call call, Metric metric) {
        List<LocalDate> days = period(call);
        List<JsonObject> rows = inPeriod(store, call, metric, days);
        boolean byReading = call.str("date_type").equals("day");
        Map<String, Object> data = new LinkedHashMap<>();
        List<String> x = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();
        List<List<JsonObject>> points = new ArrayList<>();
        if (byReading) {
            for (JsonObject row : rows) {
                x.add(Store.text(row, "push_time"));
                points.add(List.of(row));
            }
        } else {
            boolean week = call.str("date_type").equals("week");
            for (LocalDate day : days) {
                x.add(week ? day.toString() : String.valueOf(day.getDayOfMonth()));
                List<JsonObject> ofDay = new ArrayList<>();
                rows.stream().filter(row -> Store.text(row, "push_time").startsWith(day.toString())).forEach(ofDay::add);
                points.add(ofDay);
            }
        }
        for (List<JsonObject> point : points) {
            flags.add(point.isEmpty() ? 0 : (int) num(point.get(point.size() - 1), "meal_flag"));
        }
        data.put("x_axis", x);
        for (String series : metric.series) {
            String[] s = series.split(":");
            List<String> y = new ArrayList<>();
            for (List<JsonObject> point : points) {
                y.add(point.isEmpty() ? "" : byReading ? Store.text(point.get(0), s[0]) : average(point, s[0], Integer.parseInt(s[2])));
            }
            data.put(s[1], y);
        }
        data.put("y_flag", flags);
        return data;
    }

    /** Counts and shares (two decimals) of low, normal, high and untagged readings in the period, and the averages. */
    private static Object proportion(Store store, Backend.Call call, Metric metric) {
        List<JsonObject> rows = inPeriod(store, call, metric, period(call));
        int[] counts = new int[4];
        rows.forEach(row -> counts[metric.level(row)]++);
        Map<String, Object> data = new LinkedHashMap<>();
        String[] names = {"none", "low", "normal", "high"};
        for (int i = 0; i < 4; i++) {
            data.put(names[i] + "_status", counts[i]);
            data.put(names[i] + "_proportion", rows.isEmpty() ? "0.00"
                    : String.format(Locale.ROOT, "%.2f", counts[i] * 100.0 / rows.size()));
        }
        if (metric == Metric.BLOOD_PRESSURE) {
            data.put("avg_systolic", (int) Math.round(mean(rows, "systolic_blood_pressure")));
            data.put("avg_diastolic", (int) Math.round(mean(rows, "diastolic_blood_pressure")));
            data.put("avg_heart", (int) Math.round(mean(rows, "heart_rate")));
        } else {
            String[] s = metric.series[0].split(":");
            data.put("avg_" + s[0], average(rows, s[0], Integer.parseInt(s[2])));
        }
        return data;
    }

    /** Tags a glucose reading of the user's fasting (1) or after a meal (2); answers its new status. */
    private static Object tagMeal(Store store, Backend.Call call) {
        JsonObject card = card(store, call.user());
        String flag = call.str("meal_flag");
        if (!flag.equals("1") && !flag.equals("2")) {
            throw new Backend.Fail(400, "meal_flag 只能是 1 或 2");
        }
        JsonObject row = store.byId(READINGS, call.str("id"));
        if (row == null || card == null || !Metric.BLOOD_GLUCOSE.holds(row)
                || !Store.text(card, "id").equals(Store.text(row, "customer_id"))) {
            throw new Backend.Fail(404, "记录不存在");
        }
        row.addProperty("meal_flag", flag);
        return Store.text(Metric.BLOOD_GLUCOSE.stamp(row), "blood_glucose_status");
    }

    private static final String[] FORM = {"to_sleep", "asleep_time", "up_sleep", "sleep_hour", "falling_asleep",
            "early_awake", "toilet_night", "poor_breath", "cough_snore", "feeling_cold", "feeling_hot", "have_nightmares",
            "pain_discomfort", "others", "sleep_quality", "drug_hypnosis", "feel_sleepy", "lack_energy"};
    private static final String[] PARTS = {"主观睡眠质量", "入睡时间", "睡眠时间", "睡眠效率", "睡眠障碍", "催眠药物", "日间功能障碍"};

    /**
     * The Pittsburgh sleep quality index of the 18 answers (each the chosen option, 0-3): seven component scores of
     * 0-3, summed to 0-21; 0-5 优, 6-10 良, 11-15 一般, 16-21 差.
     */
    private static Object checkForm(Backend.Call call) {
        int[] a = new int[FORM.length];
        for (int i = 0; i < FORM.length; i++) {
            a[i] = call.num(FORM[i], -1);
            if (a[i] < 0 || a[i] > 3) {
                throw new Backend.Fail(400, "请完成全部问题");
            }
        }
        double inBed = new double[]{5.5, 6.5, 7.5, 8.5}[a[2]] + 24 - new double[]{20.5, 21.5, 22.5, 23.5}[a[0]];
        double efficiency = new double[]{7.5, 6.5, 5.5, 4.5}[a[3]] * 100 / inBed;
        int disturbances = 0;
        for (int i = 5; i <= 13; i++) {
            disturbances += a[i];
        }
        int[] parts = {a[14], (a[1] + a[4] + 1) / 2, a[3], efficiency >= 85 ? 0 : efficiency >= 75 ? 1 : efficiency >= 65 ? 2 : 3,
                (disturbances + 8) / 9, a[15], (a[16] + a[17] + 1) / 2};
        int total = 0;
        List<String> concerns = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            total += parts[i];
            if (parts[i] >= 2) {
                concerns.add(PARTS[i]);
            }
        }
        String record = total <= 5 ? "优" : total <= 10 ? "良" : total <= 15 ? "一般" : "差";
        String advice = total <= 5 ? "睡眠质量很好，请继续保持规律作息。" : total <= 10 ? "睡眠质量较好，注意保持良好的睡眠习惯。"
                : total <= 15 ? "睡眠质量一般，建议调整作息，必要时咨询医生。" : "睡眠质量较差，建议尽早咨询专业医生。";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("record", record);
        data.put("comments", "您的睡眠质量指数为" + total + "分（0-21分，分数越高睡眠质量越差）。" + advice
                + (concerns.isEmpty() ? "" : "需要关注：" + String.join("、", concerns) + "。"));
        return data;
    }

    private static int range(double value, double low, double high) {
        return value < low ? 1 : value > high ? 3 : 2;
    }

    private static double num(JsonObject row, String key) {
        try {
            return Double.parseDouble(Store.text(row, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double mean(List<JsonObject> rows, String key) {
        return rows.stream().mapToDouble(row -> num(row, key)).average().orElse(0);
    }

    private static String average(List<JsonObject> rows, String key, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", mean(rows, key));
    }

    private static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }
}
