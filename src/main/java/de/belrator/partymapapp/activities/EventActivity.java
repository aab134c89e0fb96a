/*
 * Shows a single event by rebuilding an Event from the launching intent's string extras and
 * keeping it in a static field. The toolbar takes the hosting page's name, and an EventFragment
 * for the Event is added to the container. Navigating up behaves like back.
 */
package de.belrator.partymapapp.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import de.belrator.partymapapp.R;
import de.belrator.partymapapp.fragments.EventFragment;
import de.belrator.partymapapp.pojo.Event;

public class EventActivity extends ActionBarActivity {

    /**
     * Event built from the intent extras; public and static, so other classes can read it.
     */
    public static Event event;
    private EventFragment eventFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        event = new Event();
        Bundle extras = getIntent().getExtras();
        event.setTitle(extras.getString("title"));
        event.setStart(extras.getString("start"));
        event.setDescription(extras.getString("description"));
        event.setCover(extras.getString("cover"));
        event.setEventId(extras.getString("eventId"));
        event.setAttending(extras.getString("attending"));
        event.setAddress(extras.getString("address"));
        event.setPageId(extras.getString("pageId"));
        event.setPageName(extras.getString("pageName"));
        event.setLat(extras.getString("lat"));
        event.setLon(extras.getString("lon"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(event.getPageName());
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on a fresh start; on recreation the fragment manager restores
        // the fragment already added instead of adding a second one.
        if (savedInstanceState == null) {
            eventFragment = EventFragment.newInstance(event);
            getFragmentManager().beginTransaction()
                    .add(R.id.container, eventFragment)
                    .commit();
        }
    }

    /**
     * Up returns to whatever screen lies below, exactly like pressing back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
