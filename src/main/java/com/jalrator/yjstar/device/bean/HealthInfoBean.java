/*
 * Response with the latest reading of three vital signs: data holds one object each for blood
 * pressure, blood glucose and weight. Each object pairs values kept as strings with an int status.
 * The three classes are non-static inner classes of Data, and every field here can only be read. A
 * reading absent from data leaves its getter returning null.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 最后一次的三大体征返回
 */

public class HealthInfoBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private BloodPressureInfo blood_pressure_info;
        private BloodGlucoseInfo blood_glucose_info;
        private WeightInfo weight_info;

        public BloodPressureInfo getBlood_pressure_info() {
            return blood_pressure_info;
        }

        public BloodGlucoseInfo getBlood_glucose_info() {
            return blood_glucose_info;
        }

        public WeightInfo getWeight_info() {
            return weight_info;
        }

        /**
         * Systolic and diastolic values are separate strings that share a single status int.
         */
        public class BloodPressureInfo {
            private String systolic_blood_pressure;
            private String diastolic_blood_pressure;
            private int blood_pressure_status;

            public String getSystolic_blood_pressure() {
                return systolic_blood_pressure;
            }

            public String getDiastolic_blood_pressure() {
                return diastolic_blood_pressure;
            }

            public int getBlood_pressure_status() {
                return blood_pressure_status;
            }
        }

        public class BloodGlucoseInfo {
            private String gluc;
            private int blood_glucose_status;

            public String getGluc() {
                return gluc;
            }

            public int getBlood_glucose_status() {
                return blood_glucose_status;
            }
        }

        /**
         * Weight is paired with bmi_status rather than a status named after weight.
         */
        public class WeightInfo {
            private String weight;
            private int bmi_status;

            public String getWeight() {
                return weight;
            }

            public int getBmi_status() {
                return bmi_status;
            }
        }
    }
}
