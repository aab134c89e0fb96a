/*
 * Shows the page behind the marker last tapped on the map. It reads MainActivity.lastPage, titles
 * the toolbar with the page's name and adds a PageFragment for it to the container; up acts as
 * back.
 */
package de.belrator.partymapapp.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import de.belrator.partymapapp.R;
import de.belrator.partymapapp.fragments.PageFragment;
import de.belrator.partymapapp.pojo.Page;

public class PageActivity extends ActionBarActivity {

    private PageFragment pageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);

        // Set by MainActivity.onMarkerClick; this screen gets its page through that static field,
        // not through intent extras. A recreated screen takes it from its restored fragment.
        Page page = savedInstanceState == null ? MainActivity.lastPage
                : ((PageFragment) getFragmentManager().findFragmentById(R.id.container)).getPage();

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(page.getName());
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            pageFragment = PageFragment.newInstance(page);
            getFragmentManager().beginTransaction()
                    .add(R.id.container, pageFragment)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
