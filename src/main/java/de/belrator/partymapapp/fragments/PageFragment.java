/*
 * Shows one page as a header row built from the page's own cover, picture, name and category,
 * followed by that page's events fetched from the server by page id. The Page travels in the
 * fragment's arguments. onCreateView reads it and builds the RestAdapter; onViewCreated then
 * builds the header, installs the PageAdapter and starts the fetch, so the two must run in that
 * order. Fetched events are appended after the header and also kept in events, whose indexes sit
 * one below the adapter positions. Tapping an event row opens EventActivity with its details, and
 * a failed fetch offers a retry dialog.
 */
package de.belrator.partymapapp.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.belrator.partymapapp.MyApp;
import de.belrator.partymapapp.R;
import de.belrator.partymapapp.activities.EventActivity;
import de.belrator.partymapapp.adapters.PageAdapter;
import de.belrator.partymapapp.network.RetrofitSingleton;
import de.belrator.partymapapp.pojo.Event;
import de.belrator.partymapapp.pojo.Page;
import de.belrator.partymapapp.views.SpacesItemDecorator;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PageFragment extends Fragment implements PageAdapter.ClickListener {
    private PageAdapter mAdapter;
    private RelativeLayout circler;
    private RestAdapter restAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The page passed to newInstance, kept in the fragment's arguments, so the system restores it
     * with the fragment.
     */
    private Page page;
    /**
     * Holds the last successful fetch result and is null until then. Index i here is adapter
     * position i + 1.
     */
    private List<Event> events;
    private LinearLayoutManager mLayoutManager;

    public static PageFragment newInstance(Page newPage) {
        PageFragment pageFragment = new PageFragment();
        Bundle args = new Bundle();
        args.putSerializable("page", newPage);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    public Page getPage() {
        // Throws a NullPointerException if the fragment was created without newInstance, since
        // getArguments is then null.
        return (Page) getArguments().getSerializable("page");
    }

    public PageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        circler = (RelativeLayout) rootView.findViewById(R.id.circler);
        page = getPage();
        // A new RestAdapter is built on each view creation, and fetchData needs it, so fetchData
        // must not run before onCreateView.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(MyApp.SERVER_URL)
                .build();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner is shown only here, so a retry from the dialog calls fetchData without
        // showing it again.
        setCircler(true);
        mRecyclerView.addItemDecoration(new SpacesItemDecorator(getActivity(), 8, 0));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        List<Event> events = new ArrayList<>();
        // The header row is an Event filled from the page. Category goes into description, so the
        // header's description view shows it. No start is set, so the adapter skips the subtitle.
        Event event = new Event();
        event.setCover(page.getCover());
        event.setPicture(page.getPicture());
        event.setDescription(page.getCategory());
        event.setTitle(page.getName());
        events.add(event);
        // The list is an ArrayList, so the adapter's addData can later append fetched events to
        // it.
        mAdapter = new PageAdapter(getActivity(), events);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        fetchData(page.getPageId());
    }

    public void changeData(List<Event> events) {
        // After onViewCreated mAdapter is always set, so fetched events are appended below the
        // header. The first branch would instead show them as the whole list with no header.
        if (mAdapter == null) {
            mAdapter = new PageAdapter(getActivity(), events);
            mAdapter.setClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.addData(events);
        }
    }

    public void fetchData(String id) {
        RetrofitSingleton service = restAdapter.create(RetrofitSingleton.class);
        service.getPage(id, new Callback<List<Event>>() {
            @Override
            public void success(List<Event> e, Response response) {
                if (e != null) {
                    events = e;
                    changeData(e);
                }
                setCircler(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the user can retry the same page id or cancel; nothing from a failed
                // call reaches the list.
                // A fragment already detached has no activity left to show the dialog in.
                if (isAdded()) {
                    showDialog();
                }
                setCircler(false);
            }
        });
    }

    public void setCircler(boolean toggle) {
        if (toggle) {
            circler.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the spinner but keeps its space in the layout.
            circler.setVisibility(View.INVISIBLE);
        }
    }

    public void itemClicked(View view, int position) {
        // position 0 is the page header row
        if (position > 0) {
            // Event rows exist only once a fetch has succeeded and set events.
            Event event = events.get(position - 1);
            Intent i = new Intent(getActivity(), EventActivity.class);
            i.putExtra("title", event.getTitle());
            i.putExtra("start", event.getStart());
            i.putExtra("description", event.getDescription());
            i.putExtra("cover", event.getCover());
            i.putExtra("eventId", event.getEventId());
            i.putExtra("attending", event.getAttending());
            // Address, page name and coordinates come from the page; all other extras come from
            // the event.
            i.putExtra("address", page.getAddress());
            i.putExtra("pageId", event.getPageId());
            i.putExtra("pageName", page.getName());
            i.putExtra("lat", page.getLat());
            i.putExtra("lon", page.getLon());
            startActivity(i);
        }
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.noresult)
                .setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retries with the same page id. A later success appends below the rows
                        // already shown.
                        fetchData(page.getPageId());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
