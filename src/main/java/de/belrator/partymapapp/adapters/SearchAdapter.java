package de.belrator.partymapapp.adapters;

import android.content.Context;

import de.belrator.partymapapp.pojo.Event;

import java.util.List;

/**
 * Adapter for search results: the event rows of PageAdapter without its header row.
 */
public class SearchAdapter extends PageAdapter {

    public SearchAdapter(Context context, List<Event> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
