/*
 * Gives each Robolectric test a fresh copy of the content folder, served by ApiServer on the port
 * that the app's global_api_base string names. After each test it stops the server and clears the
 * static app state that would otherwise carry into the next test in the same JVM. waitFor lets
 * tests poll for work done on the app's other threads while driving the main looper.
 */
package com.evrorex;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import apiserver.ApiServer;
import com.evrorex.cctvcamerapros.R;
import com.evrorex.ui.framework.AppContext;
import com.google.firebase.FirebaseApp;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app in Robolectric with the API stand-in serving a copy of its content folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected File content;
    protected ApiServer api;
    protected int port;

    @Before
    public void startApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // URI.getPort is -1 when the base URL names no port.
        port = URI.create(app.getString(R.string.global_api_base)).getPort();
        content = tmp.newFolder("content");
        Path from = new File("stubs/apiserver/content").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk gives a folder before its contents, so each target folder exists before
            // files are copied into it. The walk's root relativizes to an empty path and resolves
            // to content itself.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = content.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
            }
        }
        api = ApiServer.start(content, port);
    }

    /** Runs the main looper until done holds, while the app's threads work; at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 tries of 50 ms each, about five seconds, before giving up.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last idle runs main-thread work queued since the last turn of the loop; the
        // assertion then fails without a message if done never held.
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopApi() {
        api.stop();
        // one process per app start on a device, one JVM here: forget the previous run's app state
        AppContext.getInstance().setConfigLoaded(false);
        AppContext.getInstance().setPackagesLoaded(false);
        FirebaseApp.clearInstancesForTest();
        try {
            // FileProvider keeps a static map in sCache. Clearing it keeps entries cached during
            // one test from being reused in the next, whose temporary folders differ.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
