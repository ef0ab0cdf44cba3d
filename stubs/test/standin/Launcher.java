// Stands in for the device that starts the app: runs the app's launcher activity (or -Dactivity=<name>) in Robolectric
// against the stand-in server, prints what the screen shows and writes target/screenshots/launch.png.
// Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=OrderListActivity]
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.pointApp(server);
        StandInServer.setDevicePosition(StandInServer.HOME_LAT, StandInServer.HOME_LNG);
        StandInServer.grantLocation();

        Intent intent = intentFor(app, System.getProperty("activity", ""));
        Activity top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        settle(server);
        // the host starts what the screen starts
        for (int i = 0; i < 5 && (intent = shadowOf(app).getNextStartedActivity()) != null; i++) {
            if (intent.getComponent() == null) continue;
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(server);
        }

        System.out.println("activity on top: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        System.out.println("visible texts:");
        printTexts(top.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/launch.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** The manifest's launcher activity, or the declared activity whose (simple) class name is given. */
    private static Intent intentFor(Application app, String name) throws Exception {
        if (name.isEmpty()) return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            if (a.name.equals(name) || a.name.endsWith("." + name)) return new Intent().setClassName(app, a.name);
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /** Lets the main looper run, its clock moving on, until the server has answered nothing for 50 turns and a second. */
    private static void settle(StandInServer server) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000, last = -1, quietSince = 0;
        for (int quiet = 0; System.currentTimeMillis() < end && (quiet < 50 || System.currentTimeMillis() - quietSince < 1000); quiet++) {
            if (server.lastAnswerAt != last) {
                last = server.lastAnswerAt;
                quiet = 0;
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text.toString().replace('\n', ' '));
        }
        if (v instanceof MapView) { // the map stand-in draws only its markers' icons: list what is on it
            StringBuilder markers = new StringBuilder();
            int areas = 0;
            for (Overlay o : ((MapView) v).getMap().getOverlays()) {
                if (o instanceof Marker) markers.append(" (").append(((Marker) o).getPosition().latitude).append(", ")
                        .append(((Marker) o).getPosition().longitude).append(")");
                else areas++;
            }
            System.out.println("  [map] markers:" + markers + "; other overlays (areas, lines): " + areas);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
