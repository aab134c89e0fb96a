package de.belrator.partymapapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.belrator.partymapapp.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Device;
import stubserver.RestServer;

/**
 * Runs the app under Robolectric against the stand-in REST server, on a device with Play Services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static RestServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = RestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(false);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(Device.idleUntil(condition));
    }

    /** Starts the app as its launcher does and waits for the first fetch to put its markers up. */
    protected static MainActivity startMap() throws InterruptedException {
        Device.withPlayServices();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> !labels(activity).isEmpty());
        return activity;
    }

    /** The stand-in map's view: the camera line, then a label a marker. */
    protected static ViewGroup map(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0);
    }

    protected static List<TextView> labels(Activity activity) {
        List<TextView> labels = new ArrayList<>();
        for (int i = 1; i < map(activity).getChildCount(); i++) {
            labels.add((TextView) map(activity).getChildAt(i));
        }
        return labels;
    }

    protected static List<String> markerTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (TextView label : labels(activity)) {
            titles.add(label.getText().toString());
        }
        return titles;
    }

    protected static List<String> rowTitles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.title));
        }
        return titles;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Checks that the activity started the given screen and starts it with the same intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
