/*
 * Sleep report list response: data.list holds Report items. Each Report names the device by dev_id
 * and dev_name, the person, the sleep_date and an int sleep_quality, plus type and code fields.
 * All of these fields can only be read, and Report is a non-static inner class of Data.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 睡眠报告列表返回
 */

public class ReportListBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Report> list;

        public List<Report> getList() {
            return list;
        }

        public class Report {
            /**
             * type is an int while code is a string, and neither is interpreted in this class.
             */
            private int type;
            private String code;
            private String dev_id;
            private String dev_name;
            private String person_name;
            private String sleep_date;
            private int sleep_quality;

            public int getType() {
                return type;
            }

            public String getCode() {
                return code;
            }

            public String getDev_id() {
                return dev_id;
            }

            public String getDev_name() {
                return dev_name;
            }

            public String getPerson_name() {
                return person_name;
            }

            public String getSleep_date() {
                return sleep_date;
            }

            public int getSleep_quality() {
                return sleep_quality;
            }
        }
    }
}
