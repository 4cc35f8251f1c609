/*
 * Read-only model of the user's profile response. getData returns a Data with identity, contact,
 * body measurement and medical-history fields. All of them are strings except the int
 * login_permission. Data is passed whole between screens through an Intent, so every field travels
 * in the serialized extras.
 */
package com.jalrator.yjstar.mine.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.io.Serializable;

/**
 * Response of the user's profile.
 */
public class UserInfoBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Serializable because it goes into an Intent as "userInfo".
     */
    public static class Data implements Serializable {

        /**
         * Data implements Serializable without a serialVersionUID, so the JVM computes one from
         * the fields, and any field change alters it.
         */
        private String id;
        private String name;
        private String nick_name;
        private String head_img;
        private String sex;
        private String age;
        private String birthday;
        /**
         * phone and phone_number are separate fields with separate getters; nothing here links
         * them, so which one a screen shows depends on the caller.
         */
        private String phone;
        private String phone_number;
        private String password;
        private String email;
        private String native_place;
        private String nation;
        /**
         * card_id and card_number are likewise kept apart and are both strings, so no numeric
         * parsing or check happens here.
         */
        private String card_id;
        private String card_number;
        private String address;
        /**
         * contact_address is stored separately from address; nothing here fills one from the
         * other.
         */
        private String contact_address;
        private String contact_phone;
        private String customer_height;
        private String customer_weight;
        private String past_medical_history;
        /**
         * login_permission is the only int, so a missing value reads as 0, while each missing
         * string reads as null.
         */
        private int login_permission;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getPassword() {
            return password;
        }

        public String getEmail() {
            return email;
        }

        public String getNative_place() {
            return native_place;
        }

        public String getNation() {
            return nation;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getAddress() {
            return address;
        }

        public String getContact_address() {
            return contact_address;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public String getCustomer_height() {
            return customer_height;
        }

        public String getCustomer_weight() {
            return customer_weight;
        }

        public String getPast_medical_history() {
            return past_medical_history;
        }

        public int getLogin_permission() {
            return login_permission;
        }
    }
}
