// Part of the host stand-in (see RunApp): what each test of the app runs on.
package host;

import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import app.core.App;
import server.ContentServer;

/**
 * The host around one test: the content server stand-in on its port and the app's media service
 * bound ({@link RunApp#bindServices()}); afterwards the player is released (no load of the test
 * outlives it in ExoPlayer's shared cache) and the server stopped.
 */
public class AppHost extends ExternalResource {
    public ContentServer server;

    @Override
    protected void before() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get("stubs/server/data"));
        RunApp.bindServices();
    }

    @Override
    protected void after() {
        if (App.audioService != null) App.audioService.getPlayback().onRelease();
        server.stop();
    }
}
