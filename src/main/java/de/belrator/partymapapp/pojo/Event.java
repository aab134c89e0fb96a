/*
 * One event of a page, filled by Retrofit's Gson from the service's JSON fields of the same names.
 */
package de.belrator.partymapapp.pojo;

import java.io.Serializable;

/**
 * Serializable so that EventFragment.newInstance can put a whole event into its arguments. Every
 * field is a String, including the counts and coordinates, and none is checked or converted here.
 * Readers handle null themselves: EventFragment tests cover for null and empty and skips the date
 * line when start is null.
 */
public class Event implements Serializable {
    private String title;
    /**
     * Read by EventFragment as "yyyy-MM-dd HH:mm" in UTC. Any other form leaves the date line
     * empty.
     */
    private String start;
    private String description;
    /**
     * A URL handed to Picasso. Null or empty shows the no_cover drawable instead.
     */
    private String cover;
    private String picture;
    private String eventId;
    /**
     * Inserted as text into R.string.attending. "320" becomes "320 attending" in the tests'
     * resources.
     */
    private String attending;
    private String address;
    private String pageId;
    /**
     * The venue name; the event screen's toolbar shows it, as ScreensTest checks.
     */
    private String pageName;
    /**
     * Kept as strings, like lon below; nothing here parses them.
     */
    private String lat;
    private String lon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAttending() {
        return attending;
    }

    public void setAttending(String attending) {
        this.attending = attending;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
