package com.jalrator.yjstar.mine.bean;

/**
 * One stored-card record: a recharge or a consumption (consume_type 2). last is a local UI
 * flag for the last row of a month.
 */
public class RechargeEntity {

    private int consume_type;
    private String name;
    private String param1;
    private String amount;
    private String create_time;
    private boolean last;

    public int getConsume_type() {
        return consume_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
