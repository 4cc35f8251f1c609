package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response of a chart: x labels and one or two series of numeric strings.
 */
public class StatisticsChartBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String[] x;
        private String[] y;
        private String[] y2;

        public String[] getX() {
            return x;
        }

        public String[] getY() {
            return y;
        }

        public String[] getY2() {
            return y2;
        }
    }
}
