/*
 * Holds a sleep report as nested data objects with no behaviour of their own. The outer bean
 * extends BaseResponse and adds one Result. Result holds summary metrics, per-sample Integer lists
 * and three nested holders: EnVSno, SleepSonReports and AnalysisVO. Every accessor is a plain
 * field read or write, so nothing is computed, checked or copied on the way in or out. Result and
 * the three nested holders are non-static inner classes, so a Result needs an enclosing
 * LightSleepReportBean and each holder needs an enclosing Result.
 */
package com.jalrator.yjstar.report.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LightSleepReportBean extends BaseResponse {

    /**
     * Stays null until setResult is called, so code reading getResult must handle a missing
     * result.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so outside code must create it as bean.new Result(), and it keeps a
     * hidden reference to that bean. Unset fields read as null for references, 0 for ints and 0.0f
     * for floats, so a zero cannot be told apart from a real zero.
     */
    public class Result {

        private String id;
        private String equipmentId;
        /**
         * pubTime, fellSleep, the *time fields and effectiveSleep are stored exactly as set. This
         * class never parses or checks them, so each caller must parse them itself and cope with
         * null or unexpected text.
         */
        private String pubTime;
        private int actCount;
        private int actIndex;
        private String fellSleep;
        private String sleepEfficiency;
        private String deepsleeptime;
        private String dormantsleeptime;
        private String eyemovementtime;
        private String effectiveSleep;
        /**
         * sleepScore, turnsNumber, breathMass and the other ints default to 0 when never set,
         * unlike the String fields, which default to null.
         */
        private int sleepScore;
        private int turnsNumber;
        private String smallSleep;
        private int breathMass;
        private int breathErrorNum;
        private String sleepMassType;
        private String sleepLurk;
        private int soberNum;
        /**
         * The heart and breath max, avg and min values are Strings, while heartReport and
         * breathReport below are Integer lists. Comparing the two needs a parse step by the
         * caller, and nothing here keeps min ≤ avg ≤ max.
         */
        private String maxHeart;
        private String avgHeart;
        private String minHeart;
        private String maxBreath;
        private String avgBreath;
        private String minBreath;
        /**
         * These three floats are independent of each other and of deepsleeptime, dormantsleeptime
         * and eyemovementtime. Nothing makes them add up to a total or keeps them in step when one
         * of them changes.
         */
        private float deepsleeppercen;
        private float dormantsleeppercen;
        private float eyemovementpercen;
        /**
         * AnalysisVO repeats the percen names as String arrays. Those arrays are separate fields,
         * so setting the floats here never updates them, and setting them never updates the
         * floats.
         */
        private AnalysisVO analysisVO;
        private int snoTime;
        private int snoCount;
        private float ahi;
        private String outSleep;
        private String toSleep;
        private String upSleep;//出床时间
        /**
         * Elements are boxed Integers, so a single element can be null, and unboxing a null
         * element into an int throws NullPointerException.
         */
        private ArrayList<Integer> snoReport;
        /**
         * Declared as List rather than ArrayList, so any List implementation can be set here,
         * including an unmodifiable one that rejects add.
         */
        private List<SleepSonReports> sleepSonReports;
        /**
         * Kept by reference, so editing the array passed to the setter, or the one returned by the
         * getter, changes this Result's state.
         */
        private String[] sleepStructureContent;

        private ArrayList<Integer> heartReport;//心率数组
        private ArrayList<Integer> breathReport;//呼吸数组

        /**
         * actReport is a list of samples, while actTime, actCount and actIndex are separate
         * scalars. None of the scalars is derived from the list, so they can disagree if they are
         * set inconsistently.
         */
        private ArrayList<Integer> actReport;
        private int actTime;

        /**
         * Null until setEnvsno is called. EnVSno is an inner class of Result, so a value for it
         * must be built from a Result instance.
         */
        private EnVSno envsno;

    /**
     * Returns the live list rather than a copy, so adding to it changes what every later caller
     * sees.
     */
    public ArrayList<Integer> getActReport() {
        return actReport;
    }

    public void setActReport(ArrayList<Integer> actReport) {
        this.actReport = actReport;
    }

    public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEquipmentId() {
            return equipmentId;
        }

        public void setEquipmentId(String equipmentId) {
            this.equipmentId = equipmentId;
        }

        public String getMaxBreath() {
            return maxBreath;
        }

        public void setMaxBreath(String maxBreath) {
            this.maxBreath = maxBreath;
        }

        public String getAvgBreath() {
            return avgBreath;
        }

        public void setAvgBreath(String avgBreath) {
            this.avgBreath = avgBreath;
        }

        public String getMinBreath() {
            return minBreath;
        }

        public void setMinBreath(String minBreath) {
            this.minBreath = minBreath;
        }

        public String getMaxHeart() {
            return maxHeart;
        }

        public void setMaxHeart(String maxHeart) {
            this.maxHeart = maxHeart;
        }

        public String getAvgHeart() {
            return avgHeart;
        }

        public void setAvgHeart(String avgHeart) {
            this.avgHeart = avgHeart;
        }

        public String getMinHeart() {
            return minHeart;
        }

        public void setMinHeart(String minHeart) {
            this.minHeart = minHeart;
        }

        public String getSleepLurk() {
            return sleepLurk;
        }

        public void setSleepLurk(String sleepLurk) {
            this.sleepLurk = sleepLurk;
        }

        public int getSoberNum() {
            return soberNum;
        }

        public void setSoberNum(int soberNum) {
            this.soberNum = soberNum;
        }

        public int getTurnsNumber() {
            return turnsNumber;
        }

        public void setTurnsNumber(int turnsNumber) {
            this.turnsNumber = turnsNumber;
        }

        public int getBreathMass() {
            return breathMass;
        }

        public void setBreathMass(int breathMass) {
            this.breathMass = breathMass;
        }

        public int getBreathErrorNum() {
            return breathErrorNum;
        }

        public void setBreathErrorNum(int breathErrorNum) {
            this.breathErrorNum = breathErrorNum;
        }

        public String getSmallSleep() {
            return smallSleep;
        }

        public void setSmallSleep(String smallSleep) {
            this.smallSleep = smallSleep;
        }

        public String getPubTime() {
            return pubTime;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public AnalysisVO getAnalysisVO() {
            return analysisVO;
        }

        public void setAnalysisVO(AnalysisVO analysisVO) {
            this.analysisVO = analysisVO;
        }

        public String getToSleep() {
            return toSleep;
        }

        public void setToSleep(String toSleep) {
            this.toSleep = toSleep;
        }

        public String getUpSleep() {
            return upSleep;
        }

        public void setUpSleep(String upSleep) {
            this.upSleep = upSleep;
        }

        public String getSleepEfficiency() {
            return sleepEfficiency;
        }

        public void setSleepEfficiency(String sleepEfficiency) {
            this.sleepEfficiency = sleepEfficiency;
        }

        public String getSleepMassType() {
            return sleepMassType;
        }

        public void setSleepMassType(String sleepMassType) {
            this.sleepMassType = sleepMassType;
        }

        public int getSleepScore() {
            return sleepScore;
        }

        public void setSleepScore(int sleepScore) {
            this.sleepScore = sleepScore;
        }

        public String getDeepsleeptime() {
            return deepsleeptime;
        }

        public void setDeepsleeptime(String deepsleeptime) {
            this.deepsleeptime = deepsleeptime;
        }

        public float getDeepsleeppercen() {
            return deepsleeppercen;
        }

        public void setDeepsleeppercen(float deepsleeppercen) {
            this.deepsleeppercen = deepsleeppercen;
        }

        public String getDormantsleeptime() {
            return dormantsleeptime;
        }

        public void setDormantsleeptime(String dormantsleeptime) {
            this.dormantsleeptime = dormantsleeptime;
        }

        public float getDormantsleeppercen() {
            return dormantsleeppercen;
        }

        public void setDormantsleeppercen(float dormantsleeppercen) {
            this.dormantsleeppercen = dormantsleeppercen;
        }

        public String getEyemovementtime() {
            return eyemovementtime;
        }

        public void setEyemovementtime(String eyemovementtime) {
            this.eyemovementtime = eyemovementtime;
        }

        public float getEyemovementpercen() {
            return eyemovementpercen;
        }

        public void setEyemovementpercen(float eyemovementpercen) {
            this.eyemovementpercen = eyemovementpercen;
        }

        public String getEffectiveSleep() {
            return effectiveSleep;
        }

        public void setEffectiveSleep(String effectiveSleep) {
            this.effectiveSleep = effectiveSleep;
        }

        public ArrayList<Integer> getHeartReport() {
            return heartReport;
        }

        public void setHeartReport(ArrayList<Integer> heartReport) {
            this.heartReport = heartReport;
        }

        public ArrayList<Integer> getBreathReport() {
            return breathReport;
        }

        public void setBreathReport(ArrayList<Integer> breathReport) {
            this.breathReport = breathReport;
        }

        public String[] getSleepStructureContent() {
            return sleepStructureContent;
        }

        public void setSleepStructureContent(String[] sleepStructureContent) {
            this.sleepStructureContent = sleepStructureContent;
        }

        public List<SleepSonReports> getSleepSonReports() {
            return sleepSonReports;
        }

        public void setSleepSonReports(List<SleepSonReports> sleepSonReports) {
            this.sleepSonReports = sleepSonReports;
        }


        public EnVSno getEnvsno() {
            return envsno;
        }

        public void setEnvsno(EnVSno envsno) {
            this.envsno = envsno;
        }

        public int getSnoTime() {
            return snoTime;
        }

        public void setSnoTime(int snoTime) {
            this.snoTime = snoTime;
        }

        public int getSnoCount() {
            return snoCount;
        }

        public void setSnoCount(int snoCount) {
            this.snoCount = snoCount;
        }

        /**
         * Returns 0.0f when ahi was never set, which looks the same as a stored zero.
         */
        public float getAhi() {
            return ahi;
        }

        public void setAhi(float ahi) {
            this.ahi = ahi;
        }

        public String getFellSleep() {
            return fellSleep;
        }

        public void setFellSleep(String fellSleep) {
            this.fellSleep = fellSleep;
        }

        public String getOutSleep() {
            return outSleep;
        }

        public void setOutSleep(String outSleep) {
            this.outSleep = outSleep;
        }

        /**
         * May return null when nothing was set, so code iterating the result needs a null check
         * first.
         */
        public ArrayList<Integer> getSnoReport() {
            return snoReport;
        }

        public void setSnoReport(ArrayList<Integer> snoReport) {
            this.snoReport = snoReport;
        }

        public int getActTime() {
            return actTime;
        }

        public void setActTime(int actTime) {
            this.actTime = actTime;
        }

        public int getActCount() {
            return actCount;
        }

        public void setActCount(int actCount) {
            this.actCount = actCount;
        }

        public int getActIndex() {
            return actIndex;
        }

        public void setActIndex(int actIndex) {
            this.actIndex = actIndex;
        }

        /**
         * Groups six String values: a min, max and avg for HumVar and the same three for TemVar.
         * They are stored as given, with no check that min ≤ avg ≤ max or that the text is
         * numeric.
         */
        public class EnVSno{
            private String maxHumVar;

            private String minHumVar;//最低湿度
            private String avgHumVar;//平均湿度
            private String minTemVar;
            private String maxTemVar;
            private String avgTemVar;
            public String getMinTemVar() {
                return minTemVar;
            }

            public void setMinTemVar(String minTemVar) {
                this.minTemVar = minTemVar;
            }

            public String getMaxTemVar() {
                return maxTemVar;
            }

            public void setMaxTemVar(String maxTemVar) {
                this.maxTemVar = maxTemVar;
            }

            public String getAvgTemVar() {
                return avgTemVar;
            }

            public void setAvgTemVar(String avgTemVar) {
                this.avgTemVar = avgTemVar;
            }

            public String getMinHumVar() {
                return minHumVar;
            }

            public void setMinHumVar(String minHumVar) {
                this.minHumVar = minHumVar;
            }

            public String getMaxHumVar() {
                return maxHumVar;
            }

            public void setMaxHumVar(String maxHumVar) {
                this.maxHumVar = maxHumVar;
            }

            public String getAvgHumVar() {
                return avgHumVar;
            }

            public void setAvgHumVar(String avgHumVar) {
                this.avgHumVar = avgHumVar;
            }
        }
        /**
         * Pairs a sleepType String with an int array. The array is kept by reference and may be
         * null, and nothing here checks its length or contents against sleepType.
         */
        public class SleepSonReports {

            private String sleepType;
            private int[] sleepArr;

            public int[] getSleepArr() {
                return sleepArr;
            }

            public void setSleepArr(int[] sleepArr) {
                this.sleepArr = sleepArr;
            }

            public String getSleepType() {
                return sleepType;
            }

            public void setSleepType(String sleepType) {
                this.sleepType = sleepType;
            }

        }

        /**
         * Five independent String arrays, each null until set. The getters hand back the stored
         * arrays, so callers should check for null and for length before indexing.
         */
        public class AnalysisVO {
            private String[] sno;
            private String[] act;
            private String[] eyemovementpercen;
            private String[] deepsleeppercen;
            private String[] dormantsleeppercen;

            public String[] getSno() {
                return sno;
            }

            public void setSno(String[] sno) {
                this.sno = sno;
            }

            public String[] getAct() {
                return act;
            }

            public void setAct(String[] act) {
                this.act = act;
            }

            public String[] getEyemovementpercen() {
                return eyemovementpercen;
            }

            public void setEyemovementpercen(String[] eyemovementpercen) {
                this.eyemovementpercen = eyemovementpercen;
            }

            public String[] getDeepsleeppercen() {
                return deepsleeppercen;
            }

            public void setDeepsleeppercen(String[] deepsleeppercen) {
                this.deepsleeppercen = deepsleeppercen;
            }

            public String[] getDormantsleeppercen() {
                return dormantsleeppercen;
            }

            /**
             * Replaces the reference outright; nothing is merged with an earlier array.
             */
            public void setDormantsleeppercen(String[] dormantsleeppercen) {
                this.dormantsleeppercen = dormantsleeppercen;
            }

        }

    }
}
