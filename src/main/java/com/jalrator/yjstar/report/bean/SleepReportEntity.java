/*
 * Holds one sleep record per instance, with plain getters and setters and no logic, so nothing is
 * computed, validated or cross-checked here. Identifiers, times and rates are Strings, counts and
 * durations are ints, and three stage values are floats. Unset fields read as null, 0 or 0.0f, and
 * accessor names repeat the snake_case field names exactly, as in getDev_id.
 */
package com.jalrator.yjstar.report.bean;

public class SleepReportEntity {
    private String id;
    private String dev_id;
    private String dev_name;
    /**
     * sleep_date, sleep_time and sober_time are stored as given; no date parsing or format check
     * happens here.
     */
    private String sleep_date;
    private String sleep_time;
    private String sober_time;
    /**
     * These int scores default to 0 when unset, so a zero may mean a missing value rather than a
     * measured one.
     */
    private int sleep_quality;
    private int sleep_level;
    /**
     * Unlike the int fields around it, this one is a String, so callers must parse it before doing
     * any arithmetic.
     */
    private String sleep_efficiency;
    /**
     * Each stage has an int duration, and deep, light and eye movement also have a float beside
     * it. The class does not require the durations to sum to sleep_duration or the floats to match
     * them. For example, deep_sleep_duration 120 with sleep_duration 480 can sit next to any
     * deep_sleep value, because nothing here divides 120 by 480.
     */
    private int sleep_duration;
    private int deep_sleep_duration;
    private float deep_sleep;
    private int light_sleep_duration;
    private float light_sleep;
    private int sober_duration;
    private int eye_move_duration;
    private float eye_move;
    private int latent_duration;
    /**
     * sober_num, turn_sum and respire_exception_sum are plain counts, and nothing here keeps them
     * from going negative.
     */
    private int sober_num;
    private int turn_sum;
    private int resp_quality;
    private int respire_exception_sum;
    private int sporadic_naps_duration;
    /**
     * The rate values are Strings, while the counts above are ints. Comparing max_resp_rate with
     * min_resp_rate needs both parsed first, and nothing ensures min ≤ resp_rate ≤ max.
     */
    private String resp_rate;
    private String max_resp_rate;
    private String min_resp_rate;
    private String heart_rate;
    private String max_heart_rate;
    private String min_heart_rate;
    /**
     * Four separate ints with no shared rule in this class. Their accessors repeat the field
     * spelling exactly, as in getSleep_fornt.
     */
    private int sleep_fornt;
    private int sleep_middle;
    private int sleep_last;
    private int sleep_weak;
    /**
     * Free-form String stored exactly as set; nothing here parses it.
     */
    private String data_info;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getSleep_date() {
        return sleep_date;
    }

    public void setSleep_date(String sleep_date) {
        this.sleep_date = sleep_date;
    }

    public String getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(String sleep_time) {
        this.sleep_time = sleep_time;
    }

    public String getSober_time() {
        return sober_time;
    }

    public void setSober_time(String sober_time) {
        this.sober_time = sober_time;
    }

    public int getSleep_quality() {
        return sleep_quality;
    }

    public void setSleep_quality(int sleep_quality) {
        this.sleep_quality = sleep_quality;
    }

    public int getSleep_level() {
        return sleep_level;
    }

    public void setSleep_level(int sleep_level) {
        this.sleep_level = sleep_level;
    }

    public String getSleep_efficiency() {
        return sleep_efficiency;
    }

    public void setSleep_efficiency(String sleep_efficiency) {
        this.sleep_efficiency = sleep_efficiency;
    }

    public int getSleep_duration() {
        return sleep_duration;
    }

    public void setSleep_duration(int sleep_duration) {
        this.sleep_duration = sleep_duration;
    }

    public int getDeep_sleep_duration() {
        return deep_sleep_duration;
    }

    public void setDeep_sleep_duration(int deep_sleep_duration) {
        this.deep_sleep_duration = deep_sleep_duration;
    }

    public float getDeep_sleep() {
        return deep_sleep;
    }

    public void setDeep_sleep(float deep_sleep) {
        this.deep_sleep = deep_sleep;
    }

    public int getLight_sleep_duration() {
        return light_sleep_duration;
    }

    public void setLight_sleep_duration(int light_sleep_duration) {
        this.light_sleep_duration = light_sleep_duration;
    }

    public float getLight_sleep() {
        return light_sleep;
    }

    public void setLight_sleep(float light_sleep) {
        this.light_sleep = light_sleep;
    }

    public int getSober_duration() {
        return sober_duration;
    }

    public void setSober_duration(int sober_duration) {
        this.sober_duration = sober_duration;
    }

    public int getEye_move_duration() {
        return eye_move_duration;
    }

    public void setEye_move_duration(int eye_move_duration) {
        this.eye_move_duration = eye_move_duration;
    }

    public float getEye_move() {
        return eye_move;
    }

    public void setEye_move(float eye_move) {
        this.eye_move = eye_move;
    }

    public int getLatent_duration() {
        return latent_duration;
    }

    public void setLatent_duration(int latent_duration) {
        this.latent_duration = latent_duration;
    }

    public int getSober_num() {
        return sober_num;
    }

    public void setSober_num(int sober_num) {
        this.sober_num = sober_num;
    }

    public int getTurn_sum() {
        return turn_sum;
    }

    public void setTurn_sum(int turn_sum) {
        this.turn_sum = turn_sum;
    }

    public int getResp_quality() {
        return resp_quality;
    }

    public void setResp_quality(int resp_quality) {
        this.resp_quality = resp_quality;
    }

    public int getRespire_exception_sum() {
        return respire_exception_sum;
    }

    public void setRespire_exception_sum(int respire_exception_sum) {
        this.respire_exception_sum = respire_exception_sum;
    }

    public int getSporadic_naps_duration() {
        return sporadic_naps_duration;
    }

    public void setSporadic_naps_duration(int sporadic_naps_duration) {
        this.sporadic_naps_duration = sporadic_naps_duration;
    }

    public String getMin_resp_rate() {
        return min_resp_rate;
    }

    public void setMin_resp_rate(String min_resp_rate) {
        this.min_resp_rate = min_resp_rate;
    }

    public String getResp_rate() {
        return resp_rate;
    }

    public void setResp_rate(String resp_rate) {
        this.resp_rate = resp_rate;
    }

    public String getMax_resp_rate() {
        return max_resp_rate;
    }

    public void setMax_resp_rate(String max_resp_rate) {
        this.max_resp_rate = max_resp_rate;
    }

    public String getMin_heart_rate() {
        return min_heart_rate;
    }

    public void setMin_heart_rate(String min_heart_rate) {
        this.min_heart_rate = min_heart_rate;
    }

    public String getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

    public String getMax_heart_rate() {
        return max_heart_rate;
    }

    public void setMax_heart_rate(String max_heart_rate) {
        this.max_heart_rate = max_heart_rate;
    }

    public int getSleep_fornt() {
        return sleep_fornt;
    }

    public void setSleep_fornt(int sleep_fornt) {
        this.sleep_fornt = sleep_fornt;
    }

    public int getSleep_middle() {
        return sleep_middle;
    }

    public void setSleep_middle(int sleep_middle) {
        this.sleep_middle = sleep_middle;
    }

    public int getSleep_last() {
        return sleep_last;
    }

    public void setSleep_last(int sleep_last) {
        this.sleep_last = sleep_last;
    }

    public int getSleep_weak() {
        return sleep_weak;
    }

    public void setSleep_weak(int sleep_weak) {
        this.sleep_weak = sleep_weak;
    }

    public String getData_info() {
        return data_info;
    }

    /**
     * Accepts null or any text and overwrites the previous value.
     */
    public void setData_info(String data_info) {
        this.data_info = data_info;
    }
}
