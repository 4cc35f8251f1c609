/*
 * Record-list response shared by blood pressure, glucose, uric acid and cholesterol records:
 * data.list holds Record items, and each Record carries the fields of all four kinds side by side.
 * Measured values are kept as strings and statuses as ints. Only blood_glucose_status and
 * meal_flag have setters, so those two are the only fields that can be changed on a record after
 * it is built.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 血压/血糖/尿酸/总胆固醇记录返回
 */

public class BloodPressureRecordBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Record> list;

        public List<Record> getList() {
            return list;
        }

        /**
         * Record is a non-static inner class of Data, so every Record instance is tied to an
         * enclosing Data instance.
         */
        public class Record {
            private String id;
            private String push_time;
            private String systolic_blood_pressure;
            private String diastolic_blood_pressure;
            private String heart_rate;
            /**
             * The status fields are int codes whose meanings are not defined in this class; one
             * left unset reads as the int default 0.
             */
            private int blood_pressure_status;
            private int heart_status;
            private String gluc;
            private int blood_glucose_status;
            private String meal_flag;
            private String ua;
            private String chol;
            private int status;

            public String getId() {
                return id;
            }

            public String getPush_time() {
                return push_time;
            }

            public String getSystolic_blood_pressure() {
                return systolic_blood_pressure;
            }

            public String getDiastolic_blood_pressure() {
                return diastolic_blood_pressure;
            }

            public String getHeart_rate() {
                return heart_rate;
            }

            public int getBlood_pressure_status() {
                return blood_pressure_status;
            }

            public int getHeart_status() {
                return heart_status;
            }

            public String getGluc() {
                return gluc;
            }

            public int getBlood_glucose_status() {
                return blood_glucose_status;
            }

            /**
             * Glucose status and meal flag form the only writable pair on Record, and they can be
             * overwritten in place on an existing item.
             */
            public void setBlood_glucose_status(int blood_glucose_status) {
                this.blood_glucose_status = blood_glucose_status;
            }

            public String getMeal_flag() {
                return meal_flag;
            }

            public void setMeal_flag(String meal_flag) {
                this.meal_flag = meal_flag;
            }

            public String getUa() {
                return ua;
            }

            public String getChol() {
                return chol;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
