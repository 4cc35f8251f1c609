package com.jalrator.yjstar.warning.bean;

/**
 * One registered traveller, parsed from the request_info JSON string of a registration.
 */
public class PeopleEntity {

    private String person_name;
    private String person_sex;
    private String person_age;
    private String person_phone;

    public String getPerson_name() {
        return person_name;
    }

    public String getPerson_sex() {
        return person_sex;
    }

    public String getPerson_age() {
        return person_age;
    }

    public String getPerson_phone() {
        return person_phone;
    }
}
