/*
 * The REST service's calls, built by Retrofit from restAdapter.create(RetrofitSingleton.class); each
 * answer is delivered to its Callback on the main thread.
 */
package de.belrator.partymapapp.network;

import de.belrator.partymapapp.pojo.Event;
import de.belrator.partymapapp.pojo.Page;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RetrofitSingleton {

    /**
     * Pages with events in the time range: 1 today, 2 this week, 3 this month.
     */
    @GET("/pages")
    void getMarkers(@Query("time") int time, Callback<List<Page>> callback);

    /**
     * Events of one page, in start order.
     */
    @GET("/events")
    void getPage(@Query("pageId") String pageId, Callback<List<Event>> callback);

    /**
     * Events whose title or description holds the query.
     */
    @GET("/search")
    void search(@Query("query") String query, Callback<List<Event>> callback);
}
