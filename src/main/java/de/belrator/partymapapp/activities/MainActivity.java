/*
 * Shows pages as markers on a Google map, plus a bottom sheet with details of the tapped one.
 * onMapReady triggers fetchData, which asks the REST service for pages in the chosen time range
 * and replaces the map's markers; each marker's snippet is its index into the static pages list.
 * Tapping a marker fills and expands the sheet and records lastPage, which PageActivity reads when
 * the sheet is tapped; tapping the map collapses it. onResume checks Play Services and builds the
 * sheet animations, and onStart makes sure BackgroundService runs.
 */
package de.belrator.partymapapp.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import de.belrator.partymapapp.MyApp;
import de.belrator.partymapapp.R;
import de.belrator.partymapapp.network.BackgroundService;
import de.belrator.partymapapp.network.RetrofitSingleton;
import de.belrator.partymapapp.pojo.Page;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends ActionBarActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMyLocationChangeListener, View.OnClickListener {

    /**
     * Request code of the Play Services error dialog opened in onResume; onActivityResult matches
     * it to handle a cancel.
     */
    private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
    /**
     * Initial camera target, shown at zoom level 5 in onMapReady.
     */
    private static final LatLng germany = new LatLng(51.165691, 10.451526);
    /**
     * Page of the marker tapped last; PageActivity reads it instead of getting the page through
     * its intent.
     */
    public static Page lastPage;
    private static MapFragment mapFragment;
    private static GoogleMap map;
    /**
     * Pages from the last successful fetch, indexed by each marker's snippet.
     */
    private static List<Page> pages;
    private static List<Marker> markers = new ArrayList<>();
    /**
     * Full content height of the bottom sheet measured in onResume; expand and collapse scale it.
     */
    private static int bottomHeight;
    /**
     * Marker currently drawn at 0.6 alpha as selected, or null when none is.
     */
    private static Marker lastMarker;
    private static CardView bottom;
    private static TextView infoTitle;
    private static TextView infoDescription;
    private static TextView infoEvents;
    private static ImageView infoPicture;
    private static RestAdapter restAdapter;
    /**
     * Time range sent to the server and used for the sheet text: 1 today, 2 week, 3 month. Starts
     * at 2 to match the week button highlighted in onCreate.
     */
    private static int timeSelection = 2;
    private static Animation expand;
    private static Animation collapse;
    /**
     * Latest fix from onMyLocationChange; the zoom view centers on it.
     */
    private static Location myLocation;
    private static ImageView zoom;
    /**
     * Button currently highlighted as the active time range.
     */
    private static Button timeSelected;
    private static int btnColorSelected;
    private static int btnColorDefault;
    /**
     * Progress overlay shown through setCircler while a fetch is in flight.
     */
    private static RelativeLayout circler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views and REST adapter are set up on every create, so a recreated activity wires its new
        // layout; the map fragment is added only on a fresh start and found again on a recreation.
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        if (savedInstanceState == null) {
            mapFragment = MapFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.map, mapFragment).commit();
        } else {
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        }
        // The map loads asynchronously; onMapReady runs once it is ready and starts the first
        // fetch.
        mapFragment.getMapAsync(this);

        bottom = (CardView) findViewById(R.id.bottomSheet);
        bottom.setOnClickListener(this);

        infoTitle = (TextView) bottom.findViewById(R.id.title);
        infoDescription = (TextView) bottom.findViewById(R.id.description);
        infoEvents = (TextView) bottom.findViewById(R.id.events);
        infoPicture = (ImageView) bottom.findViewById(R.id.picture);

        zoom = (ImageView) findViewById(R.id.zoom);

        timeSelected = (Button) findViewById(R.id.week);
        timeSelection = 2;
        btnColorSelected = getResources().getColor(R.color.primary80);
        btnColorDefault = getResources().getColor(R.color.white80);

        circler = (RelativeLayout) findViewById(R.id.circler);

        timeSelected.setBackgroundColor(btnColorSelected);

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(MyApp.SERVER_URL)
                .build();
    }

    /**
     * Loads the pages for the given time range and redraws the markers. The overlay is shown
     * before the asynchronous call and hidden in both callbacks. A null result leaves the current
     * markers and pages in place; a failure keeps them too and offers a retry dialog that
     * refetches with the current timeSelection.
     */
    public void fetchData(int time) {
        setCircler(true);
        RetrofitSingleton service = restAdapter.create(RetrofitSingleton.class);
        service.getMarkers(time, new Callback<List<Page>>() {
            @Override
            public void success(List<Page> result, Response response) {
                if (result != null) {
                    // Clearing first removes every old marker from the map, so snippets from an
                    // earlier fetch never point into the new pages list.
                    map.clear();
                    pages = result;
                    int count = 0;
                    // the snippet holds the page index, read back in onMarkerClick
                    for (Page page : pages) {
                        // Coordinates arrive as strings and are parsed here; a value
                        // Double.parseDouble can't read throws NumberFormatException inside the
                        // callback.
                        markers.add(map.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(page.getLat()), Double.parseDouble(page.getLon())))
                                        .snippet(String.valueOf(count))
                                        .title(page.getName())
                        ));
                        ++count;
                    }
                }
                setCircler(false);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showDialog();
                setCircler(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The search and impressum items start their activities; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                result = true;
                break;
            case R.id.action_impressum:
                startActivity(new Intent(MainActivity.this, ImpressumActivity.class));
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Registers this activity as the map's marker, click and location listener and turns on the
     * my-location layer. The camera starts on the germany point at zoom 5. The built-in
     * my-location button and compass are hidden, since the zoom view does the centering.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        fetchData(timeSelection);
        map = googleMap;
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        map.setOnMyLocationChangeListener(this);
        map.setMyLocationEnabled(true);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(germany, 5));
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
    }

    /**
     * Looks up the page through the marker's snippet, so snippet "2" gives pages.get(2), then
     * fills the sheet and manages the selection. Returning true consumes the tap, so the map's
     * default marker handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        Page page = pages.get(Integer.parseInt(marker.getSnippet()));

        // A page without a picture gets a bundled drawable; otherwise Picasso loads the picture
        // address into the view asynchronously.
        if (page.getPicture().isEmpty()) {
            infoPicture.setImageResource(R.drawable.ic_plusone_tall_off_client);
        } else {
            Picasso.with(this).load(page.getPicture()).into(infoPicture);
        }

        infoTitle.setText(page.getName());
        infoDescription.setText(page.getCategory());

        int numOfEvents;
        String time;

        // The count and label follow the active time range; any value other than 1 or 2 falls to
        // the month case.
        switch (timeSelection) {
            case 1:
                numOfEvents = page.getEventsToday();
                time = getString(R.string.today).toLowerCase();
                break;
            case 2:
                numOfEvents = page.getEventsWeek();
                time = getString(R.string.week).toLowerCase();
                break;
            default:
                numOfEvents = page.getEventsMonth();
                time = getString(R.string.month).toLowerCase();
        }

        // A count of 1 takes the singular event string, and any other count the plural; a space
        // and the lowercased period label follow.
        String numEvents = Integer.toString(numOfEvents) + " ";
        if (numOfEvents == 1) {
            numEvents += getString(R.string.event);
        } else {
            numEvents += getString(R.string.events);
        }

        infoEvents.setText(numEvents + " " + time);

        // First selection: highlight the marker, remember it and its page, and grow the sheet from
        // zero.
        if (lastMarker == null) {
            marker.setAlpha(0.6f);
            lastMarker = marker;
            lastPage = page;
            bottom.startAnimation(expand);
        } else if (lastMarker != marker) {
            lastMarker.setAlpha(1);
            marker.setAlpha(0.6f);
            lastMarker = marker;
            lastPage = page;
            // A collapse starts only while the sheet has height; the expand started right after
            // replaces it, so the sheet regrows from zero with the new content.
            if (bottom.getHeight() > 0) {
                bottom.startAnimation(collapse);
            }
            bottom.startAnimation(expand);
        }
        return true;
    }

    /**
     * While a marker is selected and the sheet has height, the highlight is cleared and the sheet
     * shrinks. Taps while the sheet is closed, or still collapsing after such a tap, do nothing.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (bottom.getHeight() > 0 && lastMarker != null) {
            lastMarker.setAlpha(1);
            lastMarker = null;
            bottom.startAnimation(collapse);
        }
    }

    /**
     * Handles the zoom view and the three time buttons. Zoom centers on the last fix at zoom 12;
     * onMyLocationChange sets myLocation in the same call that makes the zoom view visible.
     * Tapping the time button already highlighted does nothing; another one takes the highlight,
     * sets timeSelection and refetches.
     */
    public void onSelectionClick(View v) {
        int id = v.getId();
        if (id == R.id.zoom) {
            CameraUpdate cm = CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 12);
            map.animateCamera(cm);
        } else if (id != timeSelected.getId()) {
            timeSelected.setBackgroundColor(btnColorDefault);
            timeSelected = (Button) v;
            v.setBackgroundColor(btnColorSelected);

            switch (id) {
                case R.id.today:
                    timeSelection = 1;
                    fetchData(timeSelection);
                    break;
                case R.id.week:
                    timeSelection = 2;
                    fetchData(timeSelection);
                    break;
                case R.id.month:
                    timeSelection = 3;
                    fetchData(timeSelection);
                    break;
            }
        }
    }

    /**
     * A cancelled Play Services recovery dialog ends the activity with a notice; other request
     * codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_RECOVER_PLAY_SERVICES:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(MainActivity.this, getString(R.string.gplay_cancel), Toast.LENGTH_SHORT).show();
                    MainActivity.this.finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress overlay when leaving the screen; a fetch still running hides it again
        // when its callback fires.
        setCircler(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume: a recoverable problem opens the error dialog, answered in
        // onActivityResult, and any other failure ends the activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, MainActivity.this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.gplay_notsupported), Toast.LENGTH_LONG).show();
                MainActivity.this.finish();
            }
        }

        // Measures the sheet's full content height so the animations know how tall to grow; expand
        // and collapse are rebuilt on every resume.
        bottom.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bottomHeight = bottom.getMeasuredHeight();

        expand = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height scales with progress: with bottomHeight 300, interpolatedTime 0.5 gives
                // 150 and 1.0 gives the full 300.
                bottom.getLayoutParams().height = (int) (bottomHeight * interpolatedTime);
                bottom.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        expand.setDuration(200);

        collapse = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Mirror of expand: with bottomHeight 300, time 0.25 gives 300 - 75 = 225, and 1.0
                // ends at 0.
                bottom.getLayoutParams().height = bottomHeight - (int) (bottomHeight * interpolatedTime);
                bottom.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        collapse.setDuration(200);
    }

    /**
     * True shows the progress overlay; false makes it invisible while it keeps its place in the
     * layout.
     */
    public void setCircler(boolean toggle) {
        if (toggle) {
            circler.setVisibility(View.VISIBLE);
        } else {
            circler.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scans every running service, with the limit set to Integer.MAX_VALUE, and compares fully
     * qualified class names.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts BackgroundService only if it is not already among the running services, checked
        // on each start of this activity.
        if (!isMyServiceRunning(BackgroundService.class)) {
            startService(new Intent(MainActivity.this, BackgroundService.class));
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        myLocation = location;
        // The zoom view appears with the first location fix and nothing here hides it again.
        if (!zoom.isShown()) {
            zoom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bottom sheet is the only view given this listener; tapping it opens PageActivity, which
     * shows lastPage.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(MainActivity.this, PageActivity.class));
    }

    /**
     * Shown after a failed fetch; retry refetches with the current time range, and cancel only
     * dismisses the dialog.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(R.string.noresult)
                .setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        fetchData(timeSelection);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }
}
