/*
 * Runs the content app's activities in sequence against the API server from ApiTestBase. The
 * splash loads packages and hands off to ABActivity, which builds its bottom tabs from the
 * config's root modules. nextStarted polls with waitFor because activities start their successors
 * after background work; mainScreen refreshes packages through ConfigHelper before building the
 * main screen. pageTitle and findText read what is on screen. Tests cover links, a restored
 * process, the update offer, bookmark sync, configuration and lifecycle changes, and application
 * services. State carries through the AppContext singleton and FileCacheUtil.
 */
package com.evrorex.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.evrorex.ApiTestBase;
import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.config.transfer.Bookmark;
import com.evrorex.service.config.transfer.Module;
import com.evrorex.service.mediaplayer.MediaPlayerManager;
import com.evrorex.service.update.UpdateService;
import com.evrorex.service.util.BookmarkStore;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.helpers.ConfigHelper;
import com.google.firebase.FirebaseApp;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The content app as a user runs it: splash, main screen, links, update, bookmarks. */
public class ABActivityTest extends ApiTestBase {

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda keep what it found; testing next[0] first stops a
        // later poll from replacing it, since getNextStartedActivity removes the intent it
        // returns.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    ActivityController<ABActivity> mainScreen(Intent intent) {
        // Packages are refreshed with a do-nothing status callback, so the main screen has a
        // config to show.
        ConfigHelper.refreshPackages(status -> { }, false);
        return Robolectric.buildActivity(ABActivity.class, intent).setup();
    }

    public static String pageTitle(ABActivity a) {
        // Reads the title view of the page the activity currently shows.
        return ((TextView) a.getCurrentPage().getView().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Depth-first, in child order, returning the first view whose whole text equals the given
     * text, or null.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void splashLoadsThePackagesThenShowsTheMainScreen() throws Exception {
        // The application and Firebase are set up before any activity starts.
        assertTrue(AppContext.getInstance().getApplication() instanceof ABApplication);
        assertEquals("<APP_ID>", FirebaseApp.getInstance().getOptions().getApplicationId());
        // The INTENT_URI extra is passed on to the main screen as the "link" extra.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("INTENT_URI", "dome")).setup().get();
        Intent next = nextStarted();
        assertEquals(ABActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dome", next.getStringExtra("link"));
        assertTrue(splash.isFinishing());
        // The splash shows Ready once the packages are loaded, and finishes after starting the
        // main screen.
        assertEquals("Ready", ((TextView) splash.findViewById(R.id.status)).getText().toString());

        ActivityController<ABActivity> controller = Robolectric.buildActivity(ABActivity.class, next).setup();
        ABActivity main = controller.get();
        // The link opens the page of the "dome" sub-module directly, not its tab's first page.
        assertEquals("Dome cameras", pageTitle(main));
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        assertEquals(3, nav.getItemsCount());
        assertEquals("Support", nav.getItem(2).getTitle(main));
        assertEquals(1, nav.getCurrentItem()); // the tab of dome's root module
        main.onBackPressed(); // back from the sub-module's page to the page beneath it
        assertFalse(main.isFinishing());
        assertEquals("Home", pageTitle(main));
        assertEquals(0, nav.getCurrentItem());
        nav.setCurrentItem(2);
        assertEquals("Support", pageTitle(main));
        // The current module is the very object of the third root module.
        assertSame(AppContext.getInstance().getConfig().getRootModules().get(2), AppContext.getInstance().getCurrentModule());
        main.onBackPressed(); // a tab's own page: back leaves
        assertTrue(main.isFinishing());
    }

    @Test
    public void linksOpenModulesOrViewersOrGoThroughTheSplash() throws Exception {
        // An external URL leaves the app with ACTION_VIEW while the main screen stays on its first
        // page.
        ActivityController<ABActivity> controller = mainScreen(new Intent().putExtra("link", "https://example.com/page"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
        assertEquals("Home", pageTitle(controller.get()));

        // With no active network, a module link is handed to the splash, which finishes the main
        // screen.
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.newIntent(new Intent().putExtra("link", "support"));
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("support", splash.getStringExtra("INTENT_URI"));
        assertTrue(controller.get().isFinishing());
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Waits for the offline splash to reach Ready before checking that it starts nothing.
        waitFor(() -> "Ready".contentEquals(((TextView) offline.findViewById(R.id.status)).getText()));
        Thread.sleep(200); // the splash's last step follows its status
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app()).getNextStartedActivity()); // offline, the splash keeps the link: no loop
        assertFalse(offline.isFinishing());
    }

    @Test
    public void screenRestoredInANewProcessLoadsTheContentThroughTheSplash() throws Exception {
        Bundle saved = new Bundle();
        // Saves state as the system would before the process ends; the two flags below make
        // AppContext look like a fresh process.
        mainScreen(new Intent()).pause().saveInstanceState(saved).stop();
        AppContext.getInstance().setConfigLoaded(false); // the process ended in the background
        AppContext.getInstance().setPackagesLoaded(false);
        // The restored screen finishes at once without loaded content and starts the splash, which
        // then starts the main screen again.
        assertTrue(Robolectric.buildActivity(ABActivity.class).setup(saved).get().isFinishing());
        Robolectric.buildActivity(SplashActivity.class, nextStarted()).setup();
        ABActivity main = Robolectric.buildActivity(ABActivity.class, nextStarted()).setup().get();
        // Three tabs show the content was loaded again.
        assertEquals(3, ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getItemsCount());
    }

    @Test
    public void newerVersionOffersTheUpdateOnce() throws Exception {
        ActivityController<ABActivity> controller = mainScreen(new Intent());
        View root = controller.get().getWindow().getDecorView();
        // The shown time is written before the offer appears, and the offer itself appears only
        // within the 3 seconds of idling below.
        waitFor(() -> !FileCacheUtil.getString("app_update_last_shown_time", "").isEmpty());
        assertNull(findText(root, "A new version of the app is available."));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(findText(root, "A new version of the app is available."));
        // Update starts UpdateService with a download URL built from the server's port.
        findText(root, "Update").performClick();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://localhost:" + port + "/api/downloads/app-1.1.apk", service.getStringExtra(UpdateService.EXTRA_URL));
        // Runs the service in the test thread: it saves update.apk in the cache and starts an
        // install through a FileProvider content URI.
        Robolectric.buildIntentService(UpdateService.class, service).create().handleIntent();
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.evrorex.cctvcamerapros.fileprovider/cache/update.apk", install.getDataString());
        assertTrue(new File(app().getCacheDir(), "update.apk").length() > 0);

        String shown = FileCacheUtil.getString("app_update_last_shown_time", "");
        // Requests are cleared so the next update check can be detected.
        api.requests.clear();
        // Resuming checks again, but the stored shown time stays the same, so the offer is not
        // shown a second time.
        controller.pause().resume();
        waitFor(() -> api.requests.contains("/api/update/check"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(shown, FileCacheUtil.getString("app_update_last_shown_time", ""));
    }

    @Test
    public void syncBookmarksMergesTheListAndFillsFeedIds() {
        ABActivity main = mainScreen(new Intent()).get();
        String list = "{\"success\":true,\"bookmarks\":[{\"id\":\"s1\",\"type\":\"31\",\"active\":1,\"updated_at\":1500000000},"
                + "{\"id\":\"s2\",\"type\":\"1\",\"active\":0,\"updated_at\":1}]}";
        // The list is merged into the store: type 31 gets feed id "agenda", type 1 none, and
        // active 0 marks the second deleted.
        assertFalse(main.handleAction("sync_bookmarks", null, list, null));
        List<Bookmark> saved = BookmarkStore.getBookmarks();
        assertEquals(2, saved.size());
        assertEquals("agenda", saved.get(0).getFeedId());
        assertEquals("", saved.get(1).getFeedId());
        assertTrue(saved.get(1).isDeleted());

        // Invalid JSON and a success of false both leave the store's two bookmarks as they were.
        main.handleAction("sync_bookmarks", null, "not json", null);
        main.handleAction("sync_bookmarks", null, "{\"success\":false,\"bookmarks\":[]}", null);
        assertEquals(2, BookmarkStore.getBookmarks().size());
    }

    @Test
    public void configurationChangeStartAndStop() throws Exception {
        ActivityController<ABActivity> controller = mainScreen(new Intent());
        ABActivity main = controller.get();
        // The status bar and background colours come from the config and apply from the first page
        // on.
        assertEquals(0xFF1E3A5F, main.getWindow().getStatusBarColor()); // the first page too
        assertEquals(0xFFF2F4F7, ((ColorDrawable) main.findViewById(R.id.background).getBackground()).getColor());
        // Made visible here to show that the configuration change hides the ad container again.
        main.findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        AppContext.getInstance().getCurrentModule().setRouteId("myPulse"); // filled again on rotation
        // The tabs are cleared to show they are rebuilt.
        nav.removeAllItems();
        RuntimeEnvironment.setQualifiers("+land");
        // The same activity object and views are checked afterwards, so the change is handled
        // without recreating them.
        controller.configurationChange(new Configuration(app().getResources().getConfiguration()));
        assertEquals(3, nav.getItemsCount());
        assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
        assertEquals(0xFFF2F4F7, ((ColorDrawable) main.findViewById(R.id.background).getBackground()).getColor());
        assertEquals("Home", pageTitle(main));

        DataSource media = DataSource.toDataSource("song.mp3");
        // Registers a 60 s media source so prepare succeeds under the media player shadow.
        ShadowMediaPlayer.addMediaInfo(media, new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = MediaPlayerManager.getInstance().getPlayer();
        player.setDataSource("song.mp3");
        player.prepare();
        player.start();
        // Stopping pauses the shared player, and returning through restart, start and resume plays
        // it again.
        controller.pause().stop();
        assertFalse(player.isPlaying());
        AppContext.getInstance().getCurrentModule().setModuleType("notes"); // filled again on return
        nav.removeAllItems();
        controller.restart().start().resume();
        assertTrue(player.isPlaying());
        assertEquals(3, nav.getItemsCount());
    }

    @Test
    public void applicationServices() throws Exception {
        ABActivity main = mainScreen(new Intent()).get();
        Module own = new Module();
        own.setModuleId(9001);
        own.getGenericDictionary().put("leftPadding", "4");
        Module plain = new Module();
        plain.setModuleId(9002);
        // leftPadding 4 gives x 4 while y is 0, not the default; a module with no padding keys
        // gets 8 and 8.
        assertEquals(new Point(4, 0), ABApplication.getModulePadding(own));
        assertEquals(new Point(8, 8), ABApplication.getModulePadding(plain));
        assertNotNull(ABActivity.getGlobalHeaderFont());

        // Play services are unavailable here, so the check fails and shows its dialog.
        assertFalse(ABApplication.checkPlayServices(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // logo.png was cached while loading; resetApp clears cached files and the stored package
        // config, and signals through its callback.
        assertTrue(new File(FileCacheUtil.getCacheDir(), "logo.png").isFile());
        boolean[] done = new boolean[1];
        ((ABApplication) app()).resetApp(() -> done[0] = true);
        waitFor(() -> done[0]);
        assertFalse(new File(FileCacheUtil.getCacheDir(), "logo.png").isFile());
        assertEquals("", FileCacheUtil.getString("PACKAGE_CONFIG", ""));

        app().onLowMemory(); // its message shows before the process ends
        assertEquals("The app ran out of memory and has to close.", ShadowToast.getTextOfLatestToast());
        // Toast first, then the process is killed with the current pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
