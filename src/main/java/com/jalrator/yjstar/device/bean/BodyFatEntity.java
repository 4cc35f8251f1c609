/*
 * Holds one body-composition reading as a serializable value object. Most measurements are kept as
 * Strings exactly as received. bmr and bmi_status are ints, and previous_weight_change is a boxed
 * Double that stays null when absent. A push_time string and an isExpand flag are carried along
 * with the reading.
 */
package com.jalrator.yjstar.device.bean;

import java.io.Serializable;

public class BodyFatEntity implements Serializable {
    /**
     * dev_id : 1
     * weight : 23.5
     * bmi : 12.1
     * bm : 13.2
     * bmr : 2423
     * rom : 3242
     * vwc : 3245
     * vwc_weight : 43.2
     * bfr : 34.1
     * bfr_weight : 32.1
     * sfr : 32.4
     * pp : 35
     * pp_weight : 23.6
     * uvi : 3
     * previous_weight_change : 32
     */

    private String dev_id;
    /**
     * Numbers are held as text, such as "23.5" in the example above, so comparing readings needs
     * parsing first: as strings, "9.5" sorts after "23.5".
     */
    private String weight;
    private String bmi;
    /**
     * This key is not in the example above; as an int it reads 0 when never set.
     */
    private int bmi_status;
    private String bm;
    /**
     * Unlike its neighbours this is an int, so a value like 2423 is stored as a number and a
     * fractional value would not fit.
     */
    private int bmr;
    private String rom;
    private String vwc;
    private String vwc_weight;
    private String bfr;
    private String bfr_weight;
    private String sfr;
    private String pp;
    private String pp_weight;
    private String uvi;
    /**
     * Boxed so that a missing change stays null instead of 0.0; unboxing it into a double while it
     * is null throws NullPointerException.
     */
    private Double previous_weight_change;
    private String push_time;
    /**
     * This flag is not among the example keys. It starts false and changes only through setExpand,
     * and its getter is isExpand() rather than getExpand().
     */
    private boolean isExpand;

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getVwc() {
        return vwc;
    }

    public void setVwc(String vwc) {
        this.vwc = vwc;
    }

    public String getVwc_weight() {
        return vwc_weight;
    }

    public void setVwc_weight(String vwc_weight) {
        this.vwc_weight = vwc_weight;
    }

    public String getBfr() {
        return bfr;
    }

    public void setBfr(String bfr) {
        this.bfr = bfr;
    }

    public String getBfr_weight() {
        return bfr_weight;
    }

    public void setBfr_weight(String bfr_weight) {
        this.bfr_weight = bfr_weight;
    }

    public String getSfr() {
        return sfr;
    }

    public void setSfr(String sfr) {
        this.sfr = sfr;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getPp_weight() {
        return pp_weight;
    }

    public void setPp_weight(String pp_weight) {
        this.pp_weight = pp_weight;
    }

    public String getUvi() {
        return uvi;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public Double getPrevious_weight_change() {
        return previous_weight_change;
    }

    public void setPrevious_weight_change(Double previous_weight_change) {
        this.previous_weight_change = previous_weight_change;
    }

    public int getBmi_status() {
        return bmi_status;
    }

    public void setBmi_status(int bmi_status) {
        this.bmi_status = bmi_status;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
