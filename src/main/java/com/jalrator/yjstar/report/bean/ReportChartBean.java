/*
 * Carries chart input: two Integer lists, respire and heart, and an int array, status. Each is
 * stored and returned by reference and is null until set, and nothing checks that their lengths
 * match.
 */
package com.jalrator.yjstar.report.bean;

import java.util.ArrayList;

public class ReportChartBean {


    private ArrayList<Integer> respire;
    private ArrayList<Integer> heart;
    private int[] status;

    public int[] getStatus() {
        return status;
    }

    public void setStatus(int[] status) {
        this.status = status;
    }


    public ArrayList<Integer> getRespire() {
        return respire;
    }

    public void setRespire(ArrayList<Integer> respire) {
        this.respire = respire;
    }


    public ArrayList<Integer> getHeart() {
        return heart;
    }

    public void setHeart(ArrayList<Integer> heart) {
        this.heart = heart;
    }

}
