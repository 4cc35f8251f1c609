/*
 * Carries a blood-pressure summary: average systolic, diastolic and heart values as ints, four
 * category shares as text, a status code per category, and three average descriptions as text. The
 * nested Data object holds every value. The outer class only adds it to the inherited BaseResponse
 * part and stores what it is given.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class BloodPressureProportionBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so a Data object holds a reference to its enclosing bean
     * and has to be created through one, for example bean.new Data().
     */
    public class Data {
        /**
         * normal_status : 1
         * avg_systolic : 105
         * low_proportion : 25.00
         * avg_diastolic : 67
         * normal_proportion : 25.00
         * avg_heart : 45
         * high_status : 1
         * low_status : 2
         * high_proportion : 25.00
         * none_status : 1
         * none_proportion : 25.00
         * avg_gluc:"重度偏高",
         "avg_ua":"重度偏高",
         "avg_chol":"中度偏低"
         */
        private int normal_status;//0: 正常 1: 偏高 2: 偏低
        private int avg_systolic;//平均收缩压
        /**
         * Shares are Strings such as "25.00" in the example above, so they keep two decimals as
         * sent and must be parsed before any arithmetic.
         */
        private String low_proportion;//偏低占比
        private int avg_diastolic;//平均舒张压
        private String normal_proportion;//正常占比
        private int avg_heart;//平均心率
        private int high_status;//0: 正常 1: 偏高 2: 偏低
        private int low_status;//0: 正常 1: 偏高 2: 偏低
        private String high_proportion;//偏高占比
        private int none_status;//0: 正常 1: 偏高 2: 偏低
        /**
         * Follows the same text format as the other three shares; in the example the four shares
         * of 25.00 add up to 100.00.
         */
        private String none_proportion;
        /**
         * Holds a descriptive label rather than a number, as the example above shows, so it is
         * meant to be displayed and not parsed.
         */
        private String avg_gluc;
        private String avg_ua;
        private String avg_chol;


        /**
         * Returns 0 when the value was never set, and 0 reads as normal in the status code, so an
         * absent status cannot be told apart from a normal one.
         */
        public int getNormal_status() {
            return normal_status;
        }

        public void setNormal_status(int normal_status) {
            this.normal_status = normal_status;
        }

        public int getAvg_systolic() {
            return avg_systolic;
        }

        public void setAvg_systolic(int avg_systolic) {
            this.avg_systolic = avg_systolic;
        }

        public String getLow_proportion() {
            return low_proportion;
        }

        public void setLow_proportion(String low_proportion) {
            this.low_proportion = low_proportion;
        }

        public int getAvg_diastolic() {
            return avg_diastolic;
        }

        public void setAvg_diastolic(int avg_diastolic) {
            this.avg_diastolic = avg_diastolic;
        }

        public String getNormal_proportion() {
            return normal_proportion;
        }

        public void setNormal_proportion(String normal_proportion) {
            this.normal_proportion = normal_proportion;
        }

        public int getAvg_heart() {
            return avg_heart;
        }

        public void setAvg_heart(int avg_heart) {
            this.avg_heart = avg_heart;
        }

        public int getHigh_status() {
            return high_status;
        }

        public void setHigh_status(int high_status) {
            this.high_status = high_status;
        }

        public int getLow_status() {
            return low_status;
        }

        public void setLow_status(int low_status) {
            this.low_status = low_status;
        }

        public String getHigh_proportion() {
            return high_proportion;
        }

        public void setHigh_proportion(String high_proportion) {
            this.high_proportion = high_proportion;
        }

        public int getNone_status() {
            return none_status;
        }

        public void setNone_status(int none_status) {
            this.none_status = none_status;
        }

        public String getNone_proportion() {
            return none_proportion;
        }

        public void setNone_proportion(String none_proportion) {
            this.none_proportion = none_proportion;
        }

        public String getAvg_gluc() {
            return avg_gluc;
        }

        public void setAvg_gluc(String avg_gluc) {
            this.avg_gluc = avg_gluc;
        }

        public String getAvg_ua() {
            return avg_ua;
        }

        public void setAvg_ua(String avg_ua) {
            this.avg_ua = avg_ua;
        }

        public String getAvg_chol() {
            return avg_chol;
        }

        public void setAvg_chol(String avg_chol) {
            this.avg_chol = avg_chol;
        }
    }
}
