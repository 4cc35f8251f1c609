/*
 * Serves as one catch-all row type for several kinds of list, so most fields are null in any given
 * record. Callers must read only the fields their list fills. Nearly all fields are strings kept
 * exactly as received, including dates, amounts and measurements, so formatting and arithmetic
 * happen in the caller. A few setters let the app overwrite the id, the name, the channel and type
 * labels, and the local allowed flag; the rest are read-only after parsing.
 */
package com.jalrator.yjstar.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One record of a store, waiter or customer: a service, sale, communication or plan. Which fields
 * are filled depends on the list it came from. allowed is a local UI flag.
 */
public class ServiceEntity implements Serializable {

    /**
     * id has a setter, so an id assigned locally replaces the parsed one for everything that reads
     * this object afterwards.
     */
    private String id;
    /**
     * Two store id and name pairs sit side by side, fwshopfront_ and shopfront_. They are distinct
     * fields, and nothing here copies one into the other.
     */
    private String fwshopfront_id;
    private String fwshopfront_name;
    private String shopfront_id;
    private String shopfront_name;
    private String waiter_id;
    private String waiter_name;
    /**
     * name, phone, sex, age and address repeat the customer_ fields below under plain names. Which
     * set is filled depends on the response, so reading the wrong set gives null.
     */
    private String name;
    private String phone;
    private String sex;
    private String age;
    private String address;
    private String customer_name;
    private String customer_phone;
    private String customer_sex;
    private String customer_age;
    /**
     * contact and contact_phone are a third name and phone pair, independent of the two above.
     */
    private String contact;
    private String contact_phone;
    private String join_time;
    private String channel_name;
    private String cover_url;
    private String img_url;
    private String poster_url;
    /**
     * Dates and times are unparsed strings, so sorting or comparing them needs parsing first.
     * String order only matches time order when the format is fixed-width.
     */
    private String service_date;
    private String service_time;
    private String sale_date;
    private String chat_time;
    private String create_time;
    private String serve_start;
    private String serve_end;
    /**
     * type holds the code and type_name its label. Only the label has a setter, so a locally
     * renamed type keeps its original code.
     */
    private String type;
    private String type_name;
    private String content;
    private String remark;
    private String product_name;
    private String project_type;
    /**
     * Money values are strings, so a sum such as receivable minus discount needs parsing, and a
     * null amount must be handled before that.
     */
    private String total_amount_receivable;
    private String total_amount_actually;
    private String discount_amount;
    private String membership_amount;
    private String scheme;
    private String physique;
    private String behavior;
    private String line_tag;
    private String normal_desc;
    private String dm_desc;
    private String bloodlipid_desc;
    private String other_desc;
    /**
     * These short-named readings are strings under the response's own keys. A reflective parser
     * such as Gson matches fields to JSON keys by name, so keep the names as they are.
     */
    private String bmi;
    private String pulse;
    private String ssy;
    private String szy;
    private String kfxt;
    private String chxt;
    private String zdgc;
    private String gysz;
    private String thxhdb;
    private String ctz;
    /**
     * Before and after readings come in pairs. A missing half is null, so a difference can only be
     * taken when both strings are present and numeric.
     */
    private String before_diastolic_pressure;
    private String before_systolic_pressure;
    private String after_diastolic_pressure;
    private String after_systolic_pressure;
    private String before_blood_sugar;
    private String after_blood_sugar;
    private String before_pulse;
    private String after_pulse;
    private String warehouse_no;
    private String warehouse_name;
    private String charge_person_name;
    private String operator_name;
    /**
     * questionnaire_answers is one string; nothing here splits it into separate answers.
     */
    private String questionnaire_answers;
    /**
     * The int fields default to 0 when the key is absent, so a 0 from the server and a missing
     * value look the same.
     */
    private int channel;
    private int is_vip;
    private int is_vip_sale;
    /**
     * allowed starts false unless set. Because it is a Serializable field, it is written along
     * with the object, so a serialized copy keeps the flag as it stood.
     */
    private boolean allowed;
    /**
     * Serializing this object also writes both lists, so CampaignEntity and ProductEntity must be
     * Serializable or writing throws NotSerializableException. Either list is null when absent.
     */
    private List<CampaignEntity> performList;
    private List<ProductEntity> selectedItemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFwshopfront_id() {
        return fwshopfront_id;
    }

    public String getFwshopfront_name() {
        return fwshopfront_name;
    }

    public String getShopfront_id() {
        return shopfront_id;
    }

    public String getShopfront_name() {
        return shopfront_name;
    }

    public String getWaiter_id() {
        return waiter_id;
    }

    public String getWaiter_name() {
        return waiter_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getCustomer_sex() {
        return customer_sex;
    }

    public String getCustomer_age() {
        return customer_age;
    }

    public String getContact() {
        return contact;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getJoin_time() {
        return join_time;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getService_date() {
        return service_date;
    }

    public String getService_time() {
        return service_time;
    }

    public String getSale_date() {
        return sale_date;
    }

    public String getChat_time() {
        return chat_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getServe_start() {
        return serve_start;
    }

    public String getServe_end() {
        return serve_end;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProject_type() {
        return project_type;
    }

    public String getTotal_amount_receivable() {
        return total_amount_receivable;
    }

    public String getTotal_amount_actually() {
        return total_amount_actually;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public String getMembership_amount() {
        return membership_amount;
    }

    public String getScheme() {
        return scheme;
    }

    public String getPhysique() {
        return physique;
    }

    public String getBehavior() {
        return behavior;
    }

    public String getLine_tag() {
        return line_tag;
    }

    public String getNormal_desc() {
        return normal_desc;
    }

    public String getDm_desc() {
        return dm_desc;
    }

    public String getBloodlipid_desc() {
        return bloodlipid_desc;
    }

    public String getOther_desc() {
        return other_desc;
    }

    public String getBmi() {
        return bmi;
    }

    public String getPulse() {
        return pulse;
    }

    public String getSsy() {
        return ssy;
    }

    public String getSzy() {
        return szy;
    }

    public String getKfxt() {
        return kfxt;
    }

    public String getChxt() {
        return chxt;
    }

    public String getZdgc() {
        return zdgc;
    }

    public String getGysz() {
        return gysz;
    }

    public String getThxhdb() {
        return thxhdb;
    }

    public String getCtz() {
        return ctz;
    }

    public String getBefore_diastolic_pressure() {
        return before_diastolic_pressure;
    }

    public String getBefore_systolic_pressure() {
        return before_systolic_pressure;
    }

    public String getAfter_diastolic_pressure() {
        return after_diastolic_pressure;
    }

    public String getAfter_systolic_pressure() {
        return after_systolic_pressure;
    }

    public String getBefore_blood_sugar() {
        return before_blood_sugar;
    }

    public String getAfter_blood_sugar() {
        return after_blood_sugar;
    }

    public String getBefore_pulse() {
        return before_pulse;
    }

    public String getAfter_pulse() {
        return after_pulse;
    }

    public String getWarehouse_no() {
        return warehouse_no;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public String getCharge_person_name() {
        return charge_person_name;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public String getQuestionnaire_answers() {
        return questionnaire_answers;
    }

    public int getChannel() {
        return channel;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_vip_sale() {
        return is_vip_sale;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public List<CampaignEntity> getPerformList() {
        return performList;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show up in this object.
     */
    public List<ProductEntity> getSelectedItemList() {
        return selectedItemList;
    }
}
