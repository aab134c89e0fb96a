/*
 * Shows the impressum text of the layout under a toolbar; up acts as back.
 */
package de.belrator.partymapapp.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import de.belrator.partymapapp.R;

/**
 * Nothing is fetched here. Both the title and the text come from resources and the layout.
 */
public class ImpressumActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressum);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(R.string.impressum);
        setSupportActionBar(toolbar);

        // getSupportActionBar() is only non-null after setSupportActionBar above. Enabling
        // home-as-up makes the toolbar's arrow call onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back finishes the screen, as ScreensTest checks with isFinishing. Returning true marks
        // the up event as handled.
        onBackPressed();
        return true;
    }

}
