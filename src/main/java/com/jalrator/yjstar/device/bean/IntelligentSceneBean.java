/*
 * Carries a scene-settings response whose single Data object holds five int switches and a set of
 * time strings. Most time strings come in Ontime and Offtime pairs, for ligon, ligoff, alloff and
 * dormancy. sleepOntime stands alone next to the int sleepMode. Nothing here parses the times or
 * ties a switch to its times, so each value is stored and returned exactly as given.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class IntelligentSceneBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class: a Data object keeps a hidden reference to its enclosing
     * bean and can only be created through one, for example bean.new Data().
     */
    public class Data {
        /**
         * These int switches start at 0 when never set, and no setter limits them to any set of
         * codes.
         */
        private int ligonMancome;
        private int ligoffManlive;
        private int alloffIntosleep;
        private int timeonSleepmode;
        private int timeoffOled;
        /**
         * Time values are Strings with no format check; an unset one returns null.
         */
        private String ligonOntime;
        private String ligonOfftime;
        private String ligoffOntime;
        private String ligoffOfftime;
        private String alloffOntime;
        private String alloffOfftime;
        /**
         * Unlike the other times, this one has no matching off-time field.
         */
        private String sleepOntime;
        private int sleepMode;
        /**
         * The dormancy pair is stored apart from every int switch, so clearing a switch leaves
         * these times unchanged.
         */
        private String dormancyOntime;
        private String dormancyOfftime;

        public int getLigonMancome() {
            return ligonMancome;
        }

        public void setLigonMancome(int ligonMancome) {
            this.ligonMancome = ligonMancome;
        }

        public int getLigoffManlive() {
            return ligoffManlive;
        }

        public void setLigoffManlive(int ligoffManlive) {
            this.ligoffManlive = ligoffManlive;
        }

        public int getAlloffIntosleep() {
            return alloffIntosleep;
        }

        public void setAlloffIntosleep(int alloffIntosleep) {
            this.alloffIntosleep = alloffIntosleep;
        }

        public int getTimeonSleepmode() {
            return timeonSleepmode;
        }

        public void setTimeonSleepmode(int timeonSleepmode) {
            this.timeonSleepmode = timeonSleepmode;
        }

        public int getTimeoffOled() {
            return timeoffOled;
        }

        public void setTimeoffOled(int timeoffOled) {
            this.timeoffOled = timeoffOled;
        }

        public String getLigonOntime() {
            return ligonOntime;
        }

        public void setLigonOntime(String ligonOntime) {
            this.ligonOntime = ligonOntime;
        }

        public String getLigonOfftime() {
            return ligonOfftime;
        }

        public void setLigonOfftime(String ligonOfftime) {
            this.ligonOfftime = ligonOfftime;
        }

        public String getLigoffOntime() {
            return ligoffOntime;
        }

        public void setLigoffOntime(String ligoffOntime) {
            this.ligoffOntime = ligoffOntime;
        }

        public String getLigoffOfftime() {
            return ligoffOfftime;
        }

        public void setLigoffOfftime(String ligoffOfftime) {
            this.ligoffOfftime = ligoffOfftime;
        }

        public String getAlloffOntime() {
            return alloffOntime;
        }

        public void setAlloffOntime(String alloffOntime) {
            this.alloffOntime = alloffOntime;
        }

        public String getAlloffOfftime() {
            return alloffOfftime;
        }

        public void setAlloffOfftime(String alloffOfftime) {
            this.alloffOfftime = alloffOfftime;
        }

        public String getSleepOntime() {
            return sleepOntime;
        }

        public void setSleepOntime(String sleepOntime) {
            this.sleepOntime = sleepOntime;
        }

        public int getSleepMode() {
            return sleepMode;
        }

        public void setSleepMode(int sleepMode) {
            this.sleepMode = sleepMode;
        }

        public String getDormancyOntime() {
            return dormancyOntime;
        }

        public void setDormancyOntime(String dormancyOntime) {
            this.dormancyOntime = dormancyOntime;
        }

        public String getDormancyOfftime() {
            return dormancyOfftime;
        }

        public void setDormancyOfftime(String dormancyOfftime) {
            this.dormancyOfftime = dormancyOfftime;
        }
    }
}
