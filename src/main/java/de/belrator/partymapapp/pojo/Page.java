/*
 * A venue (page) with its place and the number of its events today, this week and this month, filled
 * by Retrofit's Gson from the service's JSON fields of the same names.
 */
package de.belrator.partymapapp.pojo;

import java.io.Serializable;

public class Page implements Serializable {
    private String pageId;
    private String name;
    private String category;
    private String picture;
    private String cover;
    private String address;
    private String lat;
    private String lon;
    private int eventsToday;
    private int eventsWeek;
    private int eventsMonth;

    public String getPageId() {
        return pageId;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getPicture() {
        return picture;
    }

    public String getCover() {
        return cover;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public int getEventsToday() {
        return eventsToday;
    }

    public int getEventsWeek() {
        return eventsWeek;
    }

    public int getEventsMonth() {
        return eventsMonth;
    }
}
