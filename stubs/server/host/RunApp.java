// The host stand-in: Robolectric stands in for the device; this launcher starts the app on it (see the class comment).
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.media.MediaBrowserServiceCompat;

import app.playback.MediaConnection;
import com.talvavio.lingo.activity.MainActivity;
import com.talvavio.lingo.activity.service.AudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The host stand-in: starts the app as a user would, under Robolectric. It starts the content
 * server stand-in on 127.0.0.1:8787, launches MainApplication and MainActivity, lets them load,
 * prints what the main screen shows and saves it as target/main-screen.png.
 * Run: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get("stubs/server/data"));
        PrintStream console = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the libraries' debug logs
        try {
            bindServices();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            settle(5000);
            System.setOut(console);
            System.out.println("=== Main screen ===");
            for (String line : screenText(activity)) System.out.println(line);
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(saved target/main-screen.png)");
            controller.pause().stop().destroy();
        } finally {
            System.setOut(console);
            server.stop();
        }
    }

    /**
     * What Android does when the app binds its media service: Robolectric binds no service by
     * itself, so the host creates AudioService and hands its binder to bindService callers. The
     * device's MP3 decoder is stood in for too.
     */
    public static void bindServices() {
        // The machine has no MP3 decoder: a stand-in passes the bytes on as PCM, as a device's decoder would decode them.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stand-in.mp3").setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)).build()).build());
        ShadowMediaCodec.addDecoder("stand-in.mp3", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), binder);
        // Robolectric keeps static state from test to test: a connection an earlier test's screens
        // made (to that test's service) is dropped, so this test's screens connect to this service.
        MediaConnection connection = MediaConnection.INSTANCE;
        if (connection.isConnected()) {
            connection.getBrowser().disconnect();
            connection.getListeners().clear();
            try {
                java.lang.reflect.Field connected = MediaConnection.class.getDeclaredField("isConnected");
                connected.setAccessible(true);
                connected.setBoolean(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        connection.setConnecting(false);
    }

    /** Runs the main looper for the given time while the network threads answer. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts a user sees on the screen, top to bottom, and the bottom navigation's tabs. */
    public static List<String> screenText(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        return lines;
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof BottomNavigationView) {
            BottomNavigationView nav = (BottomNavigationView) view;
            StringBuilder tabs = new StringBuilder("[tabs]");
            for (int i = 0; i < nav.getMenu().size(); i++) {
                CharSequence title = nav.getMenu().getItem(i).getTitle();
                tabs.append(nav.getMenu().getItem(i).getItemId() == nav.getSelectedItemId() ? " *" : "  ").append(title);
            }
            lines.add(tabs.toString());
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) lines.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), lines);
        }
    }
}
