/*
 * Builds the detail view of one event from the Event kept in the fragment's arguments. newInstance
 * stores the event in a Bundle under "event", and onCreateView reads it back, so the fragment must
 * be created through newInstance: onCreateView dereferences getArguments() and the event without a
 * null check. The cover is loaded by Picasso, or a placeholder is shown. The start time is
 * converted from a UTC string to a local, localized date line.
 */
package de.belrator.partymapapp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.belrator.partymapapp.R;
import de.belrator.partymapapp.pojo.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows one event: cover, title, start, attending, address and description.
 */
public class EventFragment extends Fragment {
    /**
     * Event is Serializable, which is what lets it go into the Bundle.
     */
    public static EventFragment newInstance(Event newEvent) {
        EventFragment eventFragment = new EventFragment();
        Bundle args = new Bundle();
        args.putSerializable("event", newEvent);
        eventFragment.setArguments(args);
        return eventFragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor. Any data must
     * therefore travel in the arguments, not in constructor parameters.
     */
    public EventFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like PageFragment's page, the event is kept in the arguments, so the system restores it.
        Event event = (Event) getArguments().getSerializable("event");
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        ImageView cover = (ImageView) rootView.findViewById(R.id.cover);
        // Both a null cover and an empty cover fall back to the no_cover drawable. The test of an
        // event without a cover expects exactly that resource.
        if (event.getCover() != null && !event.getCover().isEmpty()) {
            Picasso.with(getActivity()).load(event.getCover()).into(cover);
        } else {
            cover.setImageResource(R.drawable.no_cover);
        }
        ((TextView) rootView.findViewById(R.id.title)).setText(event.getTitle());
        ((TextView) rootView.findViewById(R.id.attending)).setText(getString(R.string.attending, event.getAttending()));
        ((TextView) rootView.findViewById(R.id.address)).setText(event.getAddress());
        ((TextView) rootView.findViewById(R.id.description)).setText(event.getDescription());
        // With no start, the subTitle view keeps whatever the layout gives it.
        if (event.getStart() != null) {
            // The same formats as PageAdapter's rows.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The input is read as UTC, while outputFormat uses the device's default zone. With
            // R.string.at as "at", "… 23:00" in UTC shows as "… at 0:00" of the next day in a zone
            // one hour ahead.
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy '" + getString(R.string.at) + "' H:mm", Locale.getDefault());
            try {
                ((TextView) rootView.findViewById(R.id.subTitle)).setText(outputFormat.format(inputFormat.parse(event.getStart())));
            } catch (ParseException e) {
                // An unparseable start only prints the stack trace and leaves subTitle unset. The
                // view is still returned.
                e.printStackTrace();
            }
        }
        return rootView;
    }
}
