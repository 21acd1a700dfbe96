/*
 * Exercises ConfigHelper against the local ApiServer held in the inherited fields api, content and
 * port, judging each call by three things: the paths the server records in api.requests, what ends
 * up in AppContext and the file cache, and the messages collected in statuses. Clearing
 * api.requests between phases isolates what a single call fetched. The two tests that stop the
 * server restart it in a finally block on the same port, so the server is back even when an
 * assertion fails.
 */
package com.evrorex.ui.helpers;

import static org.junit.Assert.*;

import android.util.Pair;
import com.evrorex.ApiTestBase;
import apiserver.ApiServer;
import com.evrorex.service.config.transfer.PackageConfig;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.ui.framework.AppContext;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The content packages, loaded through ConfigHelper from the API stand-in. */
public class ConfigHelperTest extends ApiTestBase {

    /**
     * Collects each status message that ConfigHelper reports through statuses::add, in order;
     * JUnit 4 gives every test method a fresh instance and so a fresh list.
     */
    final List<String> statuses = new ArrayList<>();

    @Test
    public void refreshLoadsChangedPackagesOnly() throws Exception {
        // On this first refresh, the Pair comes back as true then false.
        Pair<Boolean, Boolean> first = ConfigHelper.refreshPackages(statuses::add, false);
        assertTrue(first.first);
        assertFalse(first.second);
        // Sorted because only the set of fetched paths is asserted, not their order; packages.json
        // lists five packages (see the count in the config test), but assets is absent here and is
        // fetched only by loadPackagedData.
        assertEquals(Arrays.asList("/api/package/GetCrypticListOfPackages", "/api/package/config", "/api/package/graphics",
                "/api/package/locale", "/api/package/web"), sorted(api.requests));
        assertEquals(Arrays.asList("Home", "Cameras", "Support"), Arrays.asList(
                title(0), title(1), title(2)));
        // assertSame requires the sub-module's parent to be the very module object in the list,
        // not an equal copy.
        assertSame(AppContext.getInstance().getConfig().getModules().get(1),
                AppContext.getInstance().getConfig().getModules().get(1).getSubModules().get(0).getParent());
        assertEquals("Welcome to the camera guide", AppContext.getInstance().getConfig().getModules().get(0).getSubHeading());
        // These files come from the package folders, which the server sends as zips, and must now
        // exist as files in the cache directory.
        assertTrue(new File(FileCacheUtil.getCacheDir(), "logo.png").isFile());
        assertTrue(new File(FileCacheUtil.getCacheDir(), "index.html").isFile());
        assertEquals("Loading…", statuses.get(0));
        assertTrue(statuses.stream().anyMatch(s -> s.startsWith("Loading content (")));
        assertEquals("Ready", statuses.get(statuses.size() - 1));
        assertEquals(ConfigHelper.ConfigStatus.NO_UPDATE, ConfigHelper.getConfigStatus());

        // With nothing changed since the first refresh, the second one fetches only the package
        // list and reports false first.
        api.requests.clear();
        Pair<Boolean, Boolean> second = ConfigHelper.refreshPackages(statuses::add, false);
        assertFalse(second.first);
        assertEquals(Arrays.asList("/api/package/GetCrypticListOfPackages"), api.requests);

        File manifest = new File(content, "packages.json");
        // Raises graphics from version 1 to 2 in the server's manifest; the replace needs that
        // exact spacing, otherwise nothing changes and the UPDATE_AVAILABLE assertion fails.
        Files.writeString(manifest.toPath(), Files.readString(manifest.toPath())
                .replace("\"graphics\", \"load\": 1, \"version\": 1", "\"graphics\", \"load\": 1, \"version\": 2"));
        assertEquals(ConfigHelper.ConfigStatus.UPDATE_AVAILABLE, ConfigHelper.getConfigStatus());
        api.requests.clear();
        ConfigHelper.refreshPackages(statuses::add, false);
        // Only the package whose version changed is fetched again, after which the status returns
        // to NO_UPDATE.
        assertEquals(Arrays.asList("/api/package/GetCrypticListOfPackages", "/api/package/graphics"), sorted(api.requests));
        assertEquals(ConfigHelper.ConfigStatus.NO_UPDATE, ConfigHelper.getConfigStatus());
    }

    @Test
    public void packagedDataLoadsTheLoad3Packages() {
        // The refresh runs first, so loadPackagedData is left to fetch only assets and reports
        // "Loading content (100%)" as its first status.
        ConfigHelper.refreshPackages(statuses::add, false);
        api.requests.clear();
        statuses.clear();
        assertFalse(ConfigHelper.loadPackagedData(statuses::add));
        assertEquals(Arrays.asList("/api/package/assets"), api.requests);
        assertTrue(new File(FileCacheUtil.getCacheDir(), "readme.txt").isFile());
        assertEquals("Loading content (100%)", statuses.get(0));
    }

    @Test
    public void noPackageListStoredOrFetchedLoadsNothing() throws Exception {
        // With no server and nothing stored yet, getConfigStatus still answers NO_UPDATE instead
        // of failing, and loadPackagedData only reports "Ready".
        api.stop(); // offline on the first start, the device locale not yet stored
        try {
            assertEquals(ConfigHelper.ConfigStatus.NO_UPDATE, ConfigHelper.getConfigStatus());
            assertFalse(ConfigHelper.loadPackagedData(statuses::add));
            assertEquals(Arrays.asList("Ready"), statuses);
        } finally {
            api = ApiServer.start(content, port);
        }
    }

    @Test
    public void packageConfigCachedOrFetchedAndKeptOnABadPayload() throws Exception {
        PackageConfig fetched = ConfigHelper.getPackageConfig(true);
        assertEquals(5, fetched.getPackages().size());
        // Passing false returns the cached object itself, without a new fetch.
        assertSame(fetched, ConfigHelper.getPackageConfig(false));
        String stored = FileCacheUtil.getString("PACKAGE_CONFIG", "");
        assertTrue(stored.contains("graphics"));

        api.stop();
        // Takes over the same port with a server that answers every path with a payload that is
        // not Base64.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        bad.createContext("/", ex -> {
            byte[] body = "{\"payload\":\"%%% not base64 %%%\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        try {
            PackageConfig afterBad = ConfigHelper.getPackageConfig(true);
            // The bad answer must leave the stored PACKAGE_CONFIG text unchanged, and the result
            // must still have the five earlier packages.
            assertEquals(stored, FileCacheUtil.getString("PACKAGE_CONFIG", ""));
            assertEquals(5, afterBad.getPackages().size());
        } finally {
            bad.stop(0);
            api = ApiServer.start(content, port);
        }
    }

    @Test
    public void localizeOrder() {
        CompactMap<String, String> values = new CompactMap<>();
        values.add("home_title", "Home");
        values.add("ANDROID_reset_app", "Starting over");
        AppContext.getInstance().getLocalization().setValues(values);
        // An unknown key comes back unchanged, and "app_update_action" resolves although it is not
        // in values. "reset_app" is found under its ANDROID_ prefixed key, a {{name}} placeholder
        // is replaced by its value, and blank or null input gives "".
        assertEquals("no_such_key", ConfigHelper.localize("no_such_key"));
        assertEquals("Update", ConfigHelper.localize("app_update_action"));
        assertEquals("Starting over", ConfigHelper.localize("reset_app"));
        assertEquals("Go Home", ConfigHelper.localize("Go {{home_title}}"));
        assertEquals("", ConfigHelper.localize(" "));
        assertEquals("", ConfigHelper.applyTemplate(null));
    }

    /**
     * Tab title of the i-th root module in the loaded config.
     */
    static String title(int i) {
        return AppContext.getInstance().getConfig().getRootModules().get(i).getTabTitle();
    }

    /**
     * Sorts a copy in natural order, so the caller's list, such as the server's synchronized
     * api.requests, is left untouched.
     */
    static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }
}
