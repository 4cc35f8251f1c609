/*
 * Live state of a device: id and statuses as strings, current heart and breath counts as ints, and
 * two series of ListBean points whose value fields hold the samples. Only the point values can be
 * set; everything else can only be read.
 */
package com.jalrator.yjstar.device.bean;

import java.util.List;

/**
 * 灯光(设备)实时信息
 */

public class LightEntity {
    private String equipmentId;
    private String status;
    private String lifeStatus;
    private int heartNum;
    private int breathNum;
    /**
     * Both series use the same ListBean type, and each point holds just one int value.
     */
    private List<ListBean> breathList;
    private List<ListBean> heartList;

    public String getEquipmentId() {
        return equipmentId;
    }

    public String getStatus() {
        return status;
    }

    public String getLifeStatus() {
        return lifeStatus;
    }

    public int getHeartNum() {
        return heartNum;
    }

    public int getBreathNum() {
        return breathNum;
    }

    public List<ListBean> getBreathList() {
        return breathList;
    }

    public List<ListBean> getHeartList() {
        return heartList;
    }

    public class ListBean {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
