/*
 * Collects what a sign-up needs in one flat object: the activity and its time windows, the person
 * signing up, and optionally a team. Every field is a string with a public setter, so callers fill
 * it field by field. It is sent as is, with no check that times are ordered or numbers are
 * numeric.
 */
package com.jalrator.yjstar.main.bean;

import java.io.Serializable;

/**
 * The sign-up info of an activity or trip order, sent as the registerInfo JSON object.
 */
public class RegistrationEntity implements Serializable {

    /**
     * The field names double as the keys of the registerInfo object, so renaming one changes what
     * is sent.
     */
    private String activity_id;
    private String activity_name;
    /**
     * register_type is a free string; this class gives its values no meaning.
     */
    private String register_type;
    /**
     * Times are plain strings that nothing here parses. Their format is whatever the caller sets,
     * and the start and end pairs are not compared.
     */
    private String signup_start_time;
    private String signup_end_time;
    private String start_time;
    private String end_time;
    private String request_info;
    /**
     * person_id has a setter but no getter here, so it can be written but not read back through
     * this class.
     */
    private String person_id;
    private String person_name;
    private String person_phone;
    private String person_wechat;
    private String person_sex;
    /**
     * Age is a string, not a number, so an empty or non-numeric value is stored without complaint.
     */
    private String person_age;
    private String person_address;
    /**
     * Team fields left unset stay null. team_headcount, like age, is a string that nothing here
     * validates.
     */
    private String team_name;
    private String team_entry;
    private String team_headcount;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getRegister_type() {
        return register_type;
    }

    public void setRegister_type(String register_type) {
        this.register_type = register_type;
    }

    public String getSignup_start_time() {
        return signup_start_time;
    }

    public void setSignup_start_time(String signup_start_time) {
        this.signup_start_time = signup_start_time;
    }

    public String getSignup_end_time() {
        return signup_end_time;
    }

    public void setSignup_end_time(String signup_end_time) {
        this.signup_end_time = signup_end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getRequest_info() {
        return request_info;
    }

    public void setRequest_info(String request_info) {
        this.request_info = request_info;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPerson_phone() {
        return person_phone;
    }

    public void setPerson_phone(String person_phone) {
        this.person_phone = person_phone;
    }

    public String getPerson_wechat() {
        return person_wechat;
    }

    public void setPerson_wechat(String person_wechat) {
        this.person_wechat = person_wechat;
    }

    public String getPerson_sex() {
        return person_sex;
    }

    public void setPerson_sex(String person_sex) {
        this.person_sex = person_sex;
    }

    public String getPerson_age() {
        return person_age;
    }

    public void setPerson_age(String person_age) {
        this.person_age = person_age;
    }

    public String getPerson_address() {
        return person_address;
    }

    public void setPerson_address(String person_address) {
        this.person_address = person_address;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_entry() {
        return team_entry;
    }

    public void setTeam_entry(String team_entry) {
        this.team_entry = team_entry;
    }

    public String getTeam_headcount() {
        return team_headcount;
    }

    public void setTeam_headcount(String team_headcount) {
        this.team_headcount = team_headcount;
    }
}
