/*
 * Carries one indicator definition from the server together with a reading the app enters. Only
 * value is writable; everything else stays as parsed.
 */
package com.jalrator.yjstar.main.bean;

import java.io.Serializable;

/**
 * One health indicator of a category, with its unit and normal range; value is filled in locally.
 */
public class IndicatorEntity implements Serializable {

    private String category;
    private String code;
    private String name;
    private String value;
    private String unit;
    /**
     * The limits are strings, so any range check must parse them and must handle a null or blank
     * limit first.
     */
    private String lower_limit;
    private String upper_limit;

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public String getLower_limit() {
        return lower_limit;
    }

    public String getUpper_limit() {
        return upper_limit;
    }
}
