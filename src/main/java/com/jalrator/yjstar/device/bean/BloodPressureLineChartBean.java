/*
 * Wraps a chart response: the inherited BaseResponse part plus a Data object that holds x-axis
 * labels and several y-series, one list per measure. Every value except the flags is a String, so
 * a caller must parse values before plotting them.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 血压详情返回
 */
public class BloodPressureLineChartBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each Data instance keeps a reference to its enclosing
     * bean and can only be built through one, as in bean.new Data().
     */
    public class Data {
        private List<String> x_axis;
        private List<String> y_systolic;
        private List<String> y_diastolic;
        /**
         * This is the only Integer series; every other series is text.
         */
        private List<Integer> y_flag;
        private List<String> y_gluc;
        private List<String> y_ua;
        private List<String> y_chol;

        /**
         * Returns the stored list itself, not a copy, so changes made through it alter this bean;
         * nothing checks that the series lengths match this axis.
         */
        public List<String> getX_axis() {
            return x_axis;
        }

        public void setX_axis(List<String> x_axis) {
            this.x_axis = x_axis;
        }

        public List<String> getY_systolic() {
            return y_systolic;
        }

        public void setY_systolic(List<String> y_systolic) {
            this.y_systolic = y_systolic;
        }

        public List<String> getY_diastolic() {
            return y_diastolic;
        }

        public void setY_diastolic(List<String> y_diastolic) {
            this.y_diastolic = y_diastolic;
        }

        public List<Integer> getY_flag() {
            return y_flag;
        }

        public void setY_flag(List<Integer> y_flag) {
            this.y_flag = y_flag;
        }

        public List<String> getY_gluc() {
            return y_gluc;
        }

        public void setY_gluc(List<String> y_gluc) {
            this.y_gluc = y_gluc;
        }

        public List<String> getY_ua() {
            return y_ua;
        }

        public void setY_ua(List<String> y_ua) {
            this.y_ua = y_ua;
        }

        public List<String> getY_chol() {
            return y_chol;
        }

        public void setY_chol(List<String> y_chol) {
            this.y_chol = y_chol;
        }
    }
}
