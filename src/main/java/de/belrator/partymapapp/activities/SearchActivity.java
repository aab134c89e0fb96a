/*
 * Searches events: the query field in the toolbar hands each submitted query to the SearchFragment
 * in the container, which replaces its list with the results. Up acts as back.
 */
package de.belrator.partymapapp.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import de.belrator.partymapapp.R;
import de.belrator.partymapapp.fragments.SearchFragment;

public class SearchActivity extends ActionBarActivity implements SearchView.OnQueryTextListener {

    private SearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        // No query yet, so nothing is fetched until one is submitted. A recreated screen keeps the
        // fragment that the fragment manager restored.
        if (savedInstanceState == null) {
            searchFragment = SearchFragment.newInstance(null);
            getFragmentManager().beginTransaction()
                    .add(R.id.container, searchFragment)
                    .commit();
        } else {
            searchFragment = (SearchFragment) getFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchFragment.fetchData(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
