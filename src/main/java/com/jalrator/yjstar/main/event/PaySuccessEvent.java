/*
 * Carries one mutable masterId string, given at construction and readable or replaceable through
 * its getter and setter.
 */
package com.jalrator.yjstar.main.event;

public class PaySuccessEvent {
    private String masterId;

    public PaySuccessEvent(String masterId) {
        this.masterId = masterId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }
}
