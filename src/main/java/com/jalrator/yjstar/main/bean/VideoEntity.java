/*
 * Read-only after parsing, since it has getters and no setters.
 */
package com.jalrator.yjstar.main.bean;

/**
 * Video details, parsed by Gson from CampaignEntity.video_data.
 */
public class VideoEntity {

    private String thumbnailUrl;
    private String duration;
    /**
     * Width and height default to 0 when absent, so any aspect ratio computed from them must guard
     * against dividing by zero.
     */
    private int width;
    private int height;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
