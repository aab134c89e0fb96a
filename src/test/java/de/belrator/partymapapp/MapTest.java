/*
 * Robolectric tests of MainActivity's map screen against the stub REST server shared through
 * AppTestBase. They cover the markers of each time range, the bottom sheet on marker taps, the
 * time buttons, the retry dialog after a failed fetch, the zoom button after a location fix, the
 * Play Services recovery, the background service start and the menu. Tests that stop the server
 * start a new one and reassign the static field. That way later tests and the AfterClass stop act
 * on a running server.
 */
package de.belrator.partymapapp;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.belrator.partymapapp.activities.ImpressumActivity;
import de.belrator.partymapapp.activities.MainActivity;
import de.belrator.partymapapp.activities.SearchActivity;
import de.belrator.partymapapp.network.BackgroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubserver.Device;
import stubserver.RestServer;

public class MapTest extends AppTestBase {

    @Test
    public void mapShowsAMarkerForEachPageWithEventsThisWeek() throws Exception {
        MainActivity activity = startMap();
        // The first fetch is for this week, and the markers keep the order in which the server
        // lists the pages.
        assertEquals(asList("Kellerclub Mitte", "Hafenbar", "Domkeller"), markerTitles(activity));
        // Child 0 of the map view is the camera line, showing the initial camera before any
        // location fix.
        assertEquals("51.1657, 10.4515, zoom 5", ((TextView) map(activity).getChildAt(0)).getText());
        // The circler is the progress view; it is hidden once the first fetch has answered.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.circler).getVisibility());
    }

    @Test
    public void markerTapFillsTheSheetAndAMapTapClosesIt() throws Exception {
        // Recreated as after a rotation: the new screen wires its own views and map.
        Device.withPlayServices();
        // The markers are awaited on the recreated activity, so its own map has to be wired and
        // fetched.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // In the week order, index 1 is Hafenbar and index 2 is Domkeller.
        waitFor(() -> labels(activity).size() == 3);
        View sheet = activity.findViewById(R.id.bottomSheet);
        TextView hafenbar = labels(activity).get(1);
        TextView domkeller = labels(activity).get(2);

        domkeller.performClick();
        assertEquals("Domkeller", text(sheet, R.id.title));
        assertEquals("Pub", text(sheet, R.id.description));
        // The count text is plural-aware: "1 event week" here, "2 events week" for Hafenbar.
        assertEquals("1 event week", text(sheet, R.id.events));
        ImageView picture = (ImageView) sheet.findViewById(R.id.picture);
        assertEquals(R.drawable.ic_plusone_tall_off_client, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The selected marker is dimmed to 0.6, and the previously selected one goes back to 1
        // below.
        assertEquals(0.6f, domkeller.getAlpha(), 0);
        // The sheet must finish opening before the next tap, or the height checks would race the
        // animation.
        waitFor(() -> sheet.getAnimation() == null && sheet.getHeight() > 0);

        hafenbar.performClick();
        assertEquals("Hafenbar", text(sheet, R.id.title));
        assertEquals("2 events week", text(sheet, R.id.events));
        assertEquals(1f, domkeller.getAlpha(), 0);
        assertEquals(0.6f, hafenbar.getAlpha(), 0);
        waitFor(() -> sheet.getAnimation() == null && sheet.getHeight() > 0);

        // After these map taps the highlight is cleared and the sheet animates down to height 0.
        map(activity).performClick();
        map(activity).performClick();
        assertEquals(1f, hafenbar.getAlpha(), 0);
        waitFor(() -> sheet.getAnimation() == null && sheet.getHeight() == 0);
    }

    @Test
    public void timeButtonsRefetchTheirRangeExceptTheHighlightedOne() throws Exception {
        MainActivity activity = startMap();
        View circler = activity.findViewById(R.id.circler);
        View today = activity.findViewById(R.id.today);
        int selected = activity.getResources().getColor(R.color.primary80);
        int other = activity.getResources().getColor(R.color.white80);

        // The new fetch starts synchronously on the click, so the circler is already visible when
        // the next line runs.
        today.performClick();
        assertEquals(View.VISIBLE, circler.getVisibility());
        waitFor(() -> circler.getVisibility() == View.INVISIBLE);
        assertEquals(singletonList("Kellerclub Mitte"), markerTitles(activity));
        // The highlighted range button gets primary80, and the others white80.
        assertEquals(selected, ((ColorDrawable) today.getBackground()).getColor());
        assertEquals(other, ((ColorDrawable) activity.findViewById(R.id.week).getBackground()).getColor());

        // Tapping the highlighted button again starts no fetch, so the circler stays hidden.
        today.performClick();
        assertEquals(View.INVISIBLE, circler.getVisibility());

        activity.findViewById(R.id.month).performClick();
        waitFor(() -> circler.getVisibility() == View.INVISIBLE);
        // The month range adds Lichthof to the three week pages.
        assertEquals(asList("Kellerclub Mitte", "Hafenbar", "Lichthof", "Domkeller"), markerTitles(activity));
    }

    @Test
    public void failedFetchOffersRetryAndCancel() throws Exception {
        // With the server down, the first fetch fails and the noresult dialog appears.
        server.stop(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noresult), shadowOf(dialog).getMessage());

        server = RestServer.start();
        // The positive button retries the same fetch, now against the new server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> labels(activity).size() == 3);

        server.stop(true);
        activity.findViewById(R.id.today).performClick();
        // A new dialog object is shown for the second failure, so the test waits for one different
        // from the first.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog. The three markers from the week fetch stay
        // on the map.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !second.isShowing());
        assertEquals(3, labels(activity).size());
        server = RestServer.start();
    }

    @Test
    public void firstLocationFixShowsZoomWhichMovesTheCameraThere() throws Exception {
        MainActivity activity = startMap();
        View zoom = activity.findViewById(R.id.zoom);
        // The zoom view stays hidden until a first location fix arrives.
        assertFalse(zoom.isShown());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        // The shadow hands the fix to listeners registered with the LocationManager.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(zoom::isShown);

        zoom.performClick();
        // Tapping zoom moves the camera to the fix at zoom 12, printed with four decimals.
        assertEquals("52.5000, 13.4000, zoom 12", ((TextView) map(activity).getChildAt(0)).getText());
    }

    @Test
    public void missingPlayServicesOpenTheirDialogAndACancelledRecoveryEndsTheScreen() throws Exception {
        // Device.withPlayServices() is not called here, so the availability dialog is already
        // showing after setup.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, which starts the recovery
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult recovery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.google.android.gms", recovery.intent.getDataString());

        // A cancelled recovery shows the gplay_cancel toast and finishes the screen.
        shadowOf(activity).receiveResult(recovery.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.gplay_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startStartsTheBackgroundServiceUnlessItRuns() throws Exception {
        startMap();
        // With no running services reported, the first start launches BackgroundService.
        assertEquals(BackgroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), BackgroundService.class);
        // Reporting BackgroundService as running makes the second start skip it.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(singletonList(running));
        startMap();
        // getNextStartedService consumes the earlier entry, so null means nothing new was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void menuOpensSearchAndImpressum() throws Exception {
        MainActivity activity = startMap();
        // next() checks the started class and consumes the intent, so each menu click is checked
        // on its own.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        next(activity, SearchActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_impressum);
        next(activity, ImpressumActivity.class);
    }
}
