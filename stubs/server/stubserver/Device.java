/*
 * Stand-in for the device that the app runs on, under Robolectric: the host's part of a start.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Device {

    /** Installs Google Play Services (com.google.android.gms) and grants the app its location permission. */
    public static void withPlayServices() {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(application.getPackageManager()).installPackage(playServices);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper, where network answers arrive, until the condition holds or 10 s pass. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
