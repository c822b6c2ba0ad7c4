/*
 * Plain holder for one group or video row from the Graph API, filled by the list screens and read
 * by VideoAdapter and the click handlers. Groups set name, id and picture; page videos set source,
 * title, id, picture and created time; any field not set reads as null.
 */
package com.studio.sang.videodownloaderforfacebook;

public class VideoItem {
    String description;
    String id;
    String picture;
    String source;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    String name;
    String title;
    String createdTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
