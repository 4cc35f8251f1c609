package com.jalrator.yjstar.warning.bean;

import java.util.List;

/**
 * One spec group of a goods item (key plus its values), built from spec_key/spec_value.
 */
public class SpecsEntity {

    private String specKey;
    private List<Value> specValue;

    public String getSpecKey() {
        return specKey;
    }

    public void setSpecKey(String specKey) {
        this.specKey = specKey;
    }

    public List<Value> getSpecValue() {
        return specValue;
    }

    public void setSpecValue(List<Value> specValue) {
        this.specValue = specValue;
    }

    public class Value {
        private String value;
        private boolean selected;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
