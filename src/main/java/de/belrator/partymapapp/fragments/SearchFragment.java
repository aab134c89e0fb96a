/*
 * Runs a text search against the server, lists the matching events and opens EventActivity when
 * one is tapped. The query reaches the fragment through a static field set by newInstance rather
 * than through arguments, so the most recent newInstance call decides what every instance
 * searches. onCreateView builds the RestAdapter, and onViewCreated sets up the list and starts the
 * search. Each successful result replaces the rows shown; a failure shows a toast and leaves the
 * current rows in place.
 */
package de.belrator.partymapapp.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.belrator.partymapapp.MyApp;
import de.belrator.partymapapp.R;
import de.belrator.partymapapp.activities.EventActivity;
import de.belrator.partymapapp.adapters.SearchAdapter;
import de.belrator.partymapapp.network.RetrofitSingleton;
import de.belrator.partymapapp.pojo.Event;
import de.belrator.partymapapp.views.SpacesItemDecorator;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchFragment extends Fragment implements SearchAdapter.ClickListener {
    public RestAdapter restAdapter;
    private SearchAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shared by all instances and not saved with the fragment. Null means no search is started.
     */
    private static String query;
    private List<Event> events;
    private RelativeLayout circler;
    private LinearLayoutManager mLayoutManager;

    public static SearchFragment newInstance(String searchQuery) {
        query = searchQuery;
        return new SearchFragment();
    }

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        circler = (RelativeLayout) rootView.findViewById(R.id.circler);
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(MyApp.SERVER_URL)
                .build();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.addItemDecoration(new SpacesItemDecorator(getActivity(), 8, 1));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Without a query no adapter is set and the list stays empty.
        if (query != null) {
            fetchData(query);
        }
    }

    public void changeData(List<Event> events) {
        if (mAdapter == null) {
            mAdapter = new SearchAdapter(getActivity(), events);
            mAdapter.setClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // Unlike PageFragment, results replace the shown rows instead of being appended.
            mAdapter.setData(events);
        }
    }

    public void fetchData(String query) {
        // Here the spinner is shown on every fetch, so repeated searches show it too.
        setCircler(true);
        RetrofitSingleton service = restAdapter.create(RetrofitSingleton.class);
        service.search(query, new Callback<List<Event>>() {
            @Override
            public void success(List<Event> e, Response response) {
                if (e != null) {
                    // events holds the list just handed to the adapter, and itemClicked indexes it
                    // by row position.
                    events = e;
                    changeData(e);
                }
                setCircler(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // A fragment already detached has no activity left to show the toast in.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.noresult), Toast.LENGTH_SHORT).show();
                }
                // Log.d throws on a null message, which some network errors have.
                Log.d("error", String.valueOf(error.getMessage()));
                setCircler(false);
            }
        });
    }

    public void setCircler(boolean toggle) {
        if (toggle) {
            circler.setVisibility(View.VISIBLE);
        } else {
            circler.setVisibility(View.INVISIBLE);
        }
    }

    public void itemClicked(View view, int position) {
        // The position is used as the index directly, with no shift by one as in PageFragment.
        // events is null before the first successful search.
        Event event = events.get(position);
        Intent i = new Intent(getActivity(), EventActivity.class);
        i.putExtra("title", event.getTitle());
        i.putExtra("start", event.getStart());
        i.putExtra("description", event.getDescription());
        i.putExtra("cover", event.getCover());
        i.putExtra("eventId", event.getEventId());
        i.putExtra("attending", event.getAttending());
        // All details, the place and page ones included, come from the event itself.
        i.putExtra("address", event.getAddress());
        i.putExtra("pageId", event.getPageId());
        i.putExtra("pageName", event.getPageName());
        i.putExtra("lat", event.getLat());
        i.putExtra("lon", event.getLon());
        startActivity(i);
    }
}
