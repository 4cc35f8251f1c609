package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper whose data payload is a list of categories. Serializable because a list of
 * its inner Data goes into a Bundle.
 */
public class NewsCategoryBean extends BaseResponse implements Serializable {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Non-static, so code outside a parser creates it as new NewsCategoryBean().new Data().
     */
    public class Data implements Serializable {

        private String code;
        private String name;
        private String type;
        private boolean selected;
        private List<IndicatorEntity> list;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<IndicatorEntity> getList() {
            return list;
        }

        public void setList(List<IndicatorEntity> list) {
            this.list = list;
        }
    }
}
