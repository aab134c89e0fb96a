/*
 * Robolectric tests of the venue, event, search and impressum screens, reached the way the app
 * reaches them (marker tap, sheet tap, row tap) against the stub server shared through
 * AppTestBase. The h1600dp qualifier lays out every row, so children of the RecyclerView can be
 * counted and read directly. start() builds the expected date line from today's date. Tests that
 * stop the server start a new one and reassign the static field, so later tests and the AfterClass
 * stop see a running server.
 */
package de.belrator.partymapapp;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.belrator.partymapapp.activities.EventActivity;
import de.belrator.partymapapp.activities.ImpressumActivity;
import de.belrator.partymapapp.activities.MainActivity;
import de.belrator.partymapapp.activities.PageActivity;
import de.belrator.partymapapp.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import stubserver.RestServer;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "h1600dp")
public class ScreensTest extends AppTestBase {

    /** How the screens show an event starting days from today at the given UTC time. */
    private static String start(int days, String utcTime) {
        // The date is taken in UTC before converting to the system zone, as EventFragment parses
        // UTC. For example, start(0, "23:00") in a zone one hour ahead gives tomorrow's date "at
        // 0:00". The 'at' literal matches R.string.at in the tests' resources.
        return LocalDate.now(ZoneOffset.UTC).plusDays(days).atTime(LocalTime.parse(utcTime)).atZone(ZoneOffset.UTC)
                .withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMM dd, yyyy 'at' H:mm", Locale.getDefault()));
    }

    /**
     * Tapping the marker fills the sheet, and tapping the sheet starts PageActivity, which next()
     * builds with the same intent. The name must be among this week's markers, or indexOf gives -1
     * and get throws.
     */
    private static PageActivity openPage(String name) throws Exception {
        MainActivity map = startMap();
        labels(map).get(markerTitles(map).indexOf(name)).performClick();
        map.findViewById(R.id.bottomSheet).performClick();
        return next(map, PageActivity.class);
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.app_bar)).getTitle().toString();
    }

    @Test
    public void sheetTapOpensTheVenueWithItsEventsInStartOrder() throws Exception {
        PageActivity page = openPage("Hafenbar");
        assertEquals("Hafenbar", title(page));
        ViewGroup list = (ViewGroup) page.findViewById(R.id.recyclerView);
        // Three rows means the venue's header row followed by its two events.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(asList("Hafenbar", "Harbour Beats", "Vinyl Sunday"), rowTitles(list));
        assertEquals("Bar", text(list.getChildAt(0), R.id.description));
        // Row 1 starts five days from today at 20:00 UTC.
        assertEquals(start(5, "20:00"), text(list.getChildAt(1), R.id.subTitle));
        assertEquals("Open air by the water.", text(list.getChildAt(1), R.id.description));

        // Up returns true and finishes the screen.
        assertTrue(page.onSupportNavigateUp());
        assertTrue(page.isFinishing());
    }

    @Test
    public void venueScreensKeepTheirOwnPageBesideAnotherAndWhenRecreated() throws Exception {
        MainActivity map = startMap();
        labels(map).get(0).performClick();
        // These screens are built without an intent. Each shows the venue selected on the map at
        // its creation: Kellerclub Mitte here, Domkeller for the second.
        ActivityController<PageActivity> first = Robolectric.buildActivity(PageActivity.class).create().start();
        labels(map).get(2).performClick();
        ViewGroup second = (ViewGroup) Robolectric.setupActivity(PageActivity.class).findViewById(R.id.recyclerView);
        // The first screen is only resumed after the second exists, yet it still lists its own
        // three rows.
        ViewGroup list = (ViewGroup) first.resume().visible().get().findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 3 && second.getChildCount() == 2);
        assertEquals(View.INVISIBLE, first.get().findViewById(R.id.circler).getVisibility());

        // A third screen still gets Domkeller, the latest selection.
        ViewGroup third = (ViewGroup) Robolectric.setupActivity(PageActivity.class).findViewById(R.id.recyclerView);
        waitFor(() -> third.getChildCount() == 2);
        // Row 2 of Kellerclub Mitte is the event House Friday.
        list.getChildAt(2).performClick();
        assertEquals("House Friday", text(next(first.get(), EventActivity.class).findViewById(R.id.container), R.id.title));

        // After recreation the title, the up icon and the venue's rows are all kept.
        PageActivity recreated = first.recreate().get();
        assertEquals("Kellerclub Mitte", title(recreated));
        assertNotNull(((Toolbar) recreated.findViewById(R.id.app_bar)).getNavigationIcon());
        ViewGroup again = (ViewGroup) recreated.findViewById(R.id.recyclerView);
        waitFor(() -> again.getChildCount() == 3);
        assertEquals("Kellerclub Mitte", text(again.getChildAt(0), R.id.title));
    }

    @Test
    public void failedVenueFetchOffersRetry() throws Exception {
        // openPage selects Domkeller, so the screen built after the server stops fetches Domkeller
        // and fails.
        PageActivity page = openPage("Domkeller");
        server.stop(true);
        page = Robolectric.buildActivity(PageActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.noresult), shadowOf(dialog).getMessage());

        server = RestServer.start();
        // Retrying against the new server fills the header row and the one event.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewGroup list = (ViewGroup) page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(asList("Domkeller", "Karaoke Party"), rowTitles(list));

        // A failure that arrives after the screen was left shows nothing.
        server.stop(true);
        ActivityController<PageActivity> left = Robolectric.buildActivity(PageActivity.class).create().start();
        View circler = left.get().findViewById(R.id.circler);
        left.stop().destroy();
        // The circler of the destroyed screen turns invisible once its failed answer has been
        // handled.
        waitFor(() -> circler.getVisibility() == View.INVISIBLE);
        server = RestServer.start();
    }

    @Test
    public void eventRowOpensTheEventScreen() throws Exception {
        // Row 1 of Kellerclub Mitte is Techno Night, today at 23:00 UTC.
        PageActivity page = openPage("Kellerclub Mitte");
        ViewGroup list = (ViewGroup) page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick();

        EventActivity event = next(page, EventActivity.class);
        // The event screen's toolbar shows the venue name, not the event title.
        assertEquals("Kellerclub Mitte", title(event));
        View screen = event.findViewById(R.id.container);
        assertEquals("Techno Night", text(screen, R.id.title));
        assertEquals(start(0, "23:00"), text(screen, R.id.subTitle));
        assertEquals("320 attending", text(screen, R.id.attending));
        assertEquals("Kellerstraße 1, 10117 Berlin", text(screen, R.id.address));
        assertEquals("Four floors of techno until the morning.", text(screen, R.id.description));
        ImageView cover = (ImageView) screen.findViewById(R.id.cover);
        // This event has no cover, so EventFragment shows the placeholder.
        assertEquals(R.drawable.no_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());

        assertTrue(event.onSupportNavigateUp());
        assertTrue(event.isFinishing());

        // Rebuilt from the same intent and then recreated, the screen keeps its event.
        // EventFragment reads the event from its arguments.
        EventActivity recreated = Robolectric.buildActivity(EventActivity.class, event.getIntent()).setup().recreate().get();
        assertEquals("Kellerclub Mitte", title(recreated));
        assertNotNull(((Toolbar) recreated.findViewById(R.id.app_bar)).getNavigationIcon());
        assertEquals("Techno Night", text(recreated.findViewById(R.id.container), R.id.title));
    }

    @Test
    public void searchListsMatchingEventsAndOpensOne() throws Exception {
        // The recreation happens before any query, so submitted queries go to the fragment
        // restored by the fragment manager.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        SearchView query = (SearchView) search.findViewById(R.id.searchView);
        ViewGroup list = (ViewGroup) search.findViewById(R.id.recyclerView);

        // Submitting with true triggers onQueryTextSubmit. The server matches regardless of case,
        // so "NIGHT" finds two events.
        query.setQuery("NIGHT", true);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(asList("Techno Night", "Karaoke Party"), rowTitles(list));

        // A second search replaces the rows rather than adding to them.
        query.setQuery("vinyl", true);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(singletonList("Vinyl Sunday"), rowTitles(list));

        list.getChildAt(0).performClick();
        EventActivity event = next(search, EventActivity.class);
        // An event opened from search shows its own venue's name in the toolbar.
        assertEquals("Hafenbar", title(event));
        assertEquals("Am Kai 7, 20457 Hamburg", text(event.findViewById(R.id.container), R.id.address));
    }

    @Test
    public void failedSearchShowsAToast() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        server.stop(true);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("night", true);
        // A failed search is reported with a noresult toast, not a dialog.
        waitFor(() -> search.getString(R.string.noresult).equals(ShadowToast.getTextOfLatestToast()));

        // A failure that arrives after the screen was left shows nothing.
        ActivityController<SearchActivity> left = Robolectric.buildActivity(SearchActivity.class).setup();
        View circler = left.get().findViewById(R.id.circler);
        ((SearchView) left.get().findViewById(R.id.searchView)).setQuery("night", true);
        // The screen is torn down while its search is still outstanding.
        left.pause().stop().destroy();
        waitFor(() -> circler.getVisibility() == View.INVISIBLE);
        server = RestServer.start();
    }

    @Test
    public void impressumShowsItsText() {
        ImpressumActivity impressum = Robolectric.setupActivity(ImpressumActivity.class);
        // The toolbar title is the impressum string set in onCreate.
        assertEquals(impressum.getString(R.string.impressum), title(impressum));
        // The container holds the impressum text from the layout.
        assertEquals(impressum.getString(R.string.impressum_text), text(impressum.getWindow().getDecorView(), R.id.container));

        assertTrue(impressum.onSupportNavigateUp());
        assertTrue(impressum.isFinishing());
    }
}
