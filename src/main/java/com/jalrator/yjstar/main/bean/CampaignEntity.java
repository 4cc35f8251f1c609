/*
 * One activity, news item or video. It is both a Serializable value that can be written whole and
 * a MultiItemEntity: getItemType returns type, so multi-layout lists choose the item layout from
 * the same field that setType changes. Most fields are strings, including times and costs; only
 * type, status and horizontal_vertical are ints. The id, title, sign-up and schedule times, notes,
 * costs and registration type have setters, while the media urls and counters can only be read.
 */
package com.jalrator.yjstar.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * An activity, news item or video. type is also the item type of multi-layout lists, and
 * video_data holds the JSON of a VideoEntity.
 */
public class CampaignEntity implements MultiItemEntity, Serializable {

    /**
     * type doubles as the list item type, so an unset type reads 0 and 0 is then the item type as
     * well.
     */
    private int type;
    private String id;
    private String title;
    private String subtitle;
    private String category;
    private int status;
    private String description;
    private String content;
    private String poster_url;
    private String cover_url;
    private String banner_url;
    private String photo_url;
    private String video_url;
    /**
     * Kept as raw text: getVideo_data returns the string unparsed, and callers turn it into an
     * object themselves.
     */
    private String video_data;
    /**
     * horizontal_vertical is an int whose values are not defined in this class.
     */
    private int horizontal_vertical;
    private String operate_date;
    private String update_time;
    /**
     * All time fields are strings, so ordering or comparing them needs them parsed first.
     */
    private String signup_start_time;
    private String signup_end_time;
    private String start_time;
    private String end_time;
    private String event_notes;
    /**
     * Costs and counts are strings too, so any arithmetic on them needs them parsed first.
     */
    private String travel_cost;
    private String activity_cost;
    private String registration_type;
    private String pageviews;
    private String current_count;

    public int getType() {
        return type;
    }

    /**
     * Changing type on an item already in a multi-layout list also changes the layout it maps to
     * the next time it is bound.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_data() {
        return video_data;
    }

    public int getHorizontal_vertical() {
        return horizontal_vertical;
    }

    public String getOperate_date() {
        return operate_date;
    }

    public String getUpdate_time() {
        return update_time;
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

    public String getEvent_notes() {
        return event_notes;
    }

    public void setEvent_notes(String event_notes) {
        this.event_notes = event_notes;
    }

    public String getTravel_cost() {
        return travel_cost;
    }

    public void setTravel_cost(String travel_cost) {
        this.travel_cost = travel_cost;
    }

    public String getActivity_cost() {
        return activity_cost;
    }

    public void setActivity_cost(String activity_cost) {
        this.activity_cost = activity_cost;
    }

    public String getRegistration_type() {
        return registration_type;
    }

    public void setRegistration_type(String registration_type) {
        this.registration_type = registration_type;
    }

    public String getPageviews() {
        return pageviews;
    }

    public String getCurrent_count() {
        return current_count;
    }

    /**
     * Returns the type field itself, so the item type and the entity type never differ.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
