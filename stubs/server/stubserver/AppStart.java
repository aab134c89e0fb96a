/*
 * The app's start, as its host does it: under Robolectric, with the stand-in REST server and a device
 * with Play Services, it launches MainActivity, lets the first fetch finish and writes a PNG of the
 * screen. Run it with `mvn -B test -Dtest=AppStart`; the plain test run leaves it out.
 */
package stubserver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import de.belrator.partymapapp.R;
import de.belrator.partymapapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        RestServer server = RestServer.start();
        Device.withPlayServices();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup map = (ViewGroup) activity.findViewById(R.id.map);
        View circler = activity.findViewById(R.id.circler);
        // The map's view holds the camera line, then a label for each marker.
        Device.idleUntil(() -> ((ViewGroup) map.getChildAt(0)).getChildCount() > 1 && circler.getVisibility() != View.VISIBLE);
        server.stop(false);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of the started app: " + png.getAbsolutePath());
    }
}
