/*
 * Drives the web host the way its page does. Each test gets a freshly set-up MainActivity, and
 * call() hands exec a service, action, callback id and JSON arguments. It then drains the main
 * looper and reads the last script evaluated on the WebView, which is the answer. Answers take the
 * form bridge.onResult(id, status, value, flag), with status 1 for success and 9 for an error in
 * these tests. The tests cover routing and the unknown-service error, URL overriding for non-web
 * schemes, and a scheduled local notification followed from its alarm to the tap delivered back to
 * the page. The notification permission round trip and the analytics actions are covered too.
 */
package com.evrorex.cctvcamerapros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import bridge.MessageBus;
import capabilities.localNotification.NotificationReceiver;
import com.evrorex.ApiTestBase;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The web host: its page, the bridge and the capabilities that the page calls. */
public class MainActivityTest extends ApiTestBase {

    /**
     * Rebuilt before every test by startHost, so no test sees another's activity or WebView.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webView;

    @Before
    public void startHost() {
        // setup runs create, start and resume, so the page load and the bridge registration are
        // done before a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.getWebView();
    }

    /** Calls the capability as the page does and returns the script the page got back. */
    String call(String service, String action, String callbackId, JSONObject args) {
        // The arguments go over as JSON text, as the page sends them; null stays null rather than
        // becoming "{}", so actions without arguments receive none.
        activity.exec(service, action, callbackId, args == null ? null : args.toString());
        // The answer is posted to the main thread; without idling, the script read next would
        // still be the previous answer.
        ShadowLooper.idleMainLooper();
        // Only the last evaluated script is kept, so if one call evaluates twice only the later
        // script is seen.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Builds the request form of shouldOverrideUrlLoading for a URL: a main-frame GET with a user
     * gesture and no headers.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void pageCallsReachCapabilitiesAndUnknownServicesAnswerAnError() {
        // The page is loaded from the app's assets rather than from the network.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        // The bus must hold this very activity, or capability answers would go to another WebView.
        assertSame(activity, MessageBus.activityRef.get());
        assertEquals("bridge.onResult(\"c1\",9,\"Unknown service: nope\",false)", call("nope", "x", "c1", null));
        assertEquals("bridge.onResult(\"c2\",1,true,false)", call("localNotification", "hasPermission", "c2", null));
    }

    @Test
    public void linksLeaveTheWebViewForTheirApps() {
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // tel, geo and sms each return true, so the WebView does not load them; they start the
        // dialer (DIAL), a viewer (VIEW) and a messaging app (SENDTO).
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:5551234")));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("geo:0,0?q=shop")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("sms:5551234")));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        // An intent: URL is parsed into an Intent, so the fragment's scheme becomes the data's
        // scheme and its package is set on the intent.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                request("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end")));
        Intent parsed = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", parsed.getDataString());
        assertEquals("com.example.scanner", parsed.getPackage());
        // An https link returns false and starts nothing, so web pages stay inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.com/")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scheduledNotificationFiresAndItsTapReachesThePage() throws Exception {
        // data and trigger are JSON strings inside the object, and notifications is the string of
        // an array, matching how the page encodes them.
        JSONObject n = new JSONObject().put("id", 5).put("title", "Check the cameras").put("text", "Nightly check")
                .put("data", "{\"zone\":2}").put("trigger", "{\"at\":4102444800000}");
        String answer = call("localNotification", "schedule", "c3",
                new JSONObject().put("notifications", new JSONArray().put(n).toString()));
        assertEquals("bridge.onResult(\"c3\",1,true,false)", answer);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time reaches AlarmManager unchanged, in milliseconds.
        assertEquals(4102444800000L, alarm.getTriggerAtMs());

        // Fires the alarm by hand: the receiver gets the intent saved in the alarm's
        // PendingIntent, as the system would deliver it.
        new NotificationReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(5);
        assertEquals("Check the cameras", shadowOf(posted).getContentTitle());
        // The tap intent targets MainActivity, so tapping the notification returns to the host.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The tap arrives while the host is paused, and no script runs for it yet; the last
        // evaluated script is still the schedule answer.
        controller.pause();
        controller.newIntent(tap);
        ShadowLooper.idleMainLooper();
        assertEquals(answer, shadowOf(webView).getLastEvaluatedJavascript());
        controller.resume();
        // The click is queued until the page signals capabilityReady; the event then carries the
        // notification's fields with data parsed back from text into an object, plus
        // "queued":true.
        String event = call("localNotification", "capabilityReady", "c4", null);
        assertTrue(event, event.startsWith("bridge.capabilities.notification.local.fireEvent(\"click\","
                + "{\"data\":{\"zone\":2},\"id\":5,\"title\":\"Check the cameras\",\"text\":\"Nightly check\"},"));
        assertTrue(event, event.contains("\"queued\":true"));

        // cancel answers with a null value and removes both the posted notification and its
        // pending alarm.
        assertEquals("bridge.onResult(\"c5\",1,null,false)",
                call("localNotification", "cancel", "c5", new JSONObject().put("ids", new JSONArray().put(5))));
        assertNull(shadowOf(nm).getNotification(5));
        assertNull(alarms.getNextScheduledAlarm());
        // An empty list still answers true.
        assertEquals("bridge.onResult(\"c8\",1,true,false)", call("localNotification", "schedule", "c8",
                new JSONObject().put("notifications", "[]"))); // answered with nothing to schedule
    }

    @Test
    public void notificationPermissionIsRequestedWithANonNegativeCode() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, hasPermission answers false, which is what leads to the
        // request below.
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals("bridge.onResult(\"c6\",1,false,false)", call("localNotification", "hasPermission", "c6", null));
        call("localNotification", "requestPermission", "c7", null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // Android's requestPermissions rejects a negative request code, so the host's chosen code
        // is checked.
        assertTrue(asked.requestCode >= 0);
        // The grant is fed back as the system would; only now is the pending c7 callback answered,
        // with true.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals("bridge.onResult(\"c7\",1,true,false)", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void analyticsCallsAnswerOkAndABadArgumentAnError() throws Exception {
        // Each pair is an action and its argument JSON; logEvent carries a nested array, a map and
        // a decimal number, so mixed parameter types are exercised.
        String[][] calls = {
                {"setCurrentScreen", "{\"screenName\":\"home\"}"},
                {"setUserId", "{\"userId\":\"u1\"}"},
                {"setUserProperty", "{\"name\":\"plan\",\"value\":\"pro\"}"},
                {"setDefaultEventParameters", "{\"defaults\":{\"store\":\"web\",\"visits\":3}}"},
                {"setEnabled", "{\"enabled\":true}"},
                {"resetAnalyticsData", "{}"},
                {"logEvent", "{\"name\":\"purchase\",\"params\":{\"items\":[{\"id\":\"cam1\"}],\"value\":9.5}}"}};
        for (String[] c : calls) {
            // The action name is the assertion message, so a failure names the call.
            assertEquals(c[0], "bridge.onResult(\"a\",1,null,false)",
                    call("firebaseAnalytics", c[0], "a", new JSONObject(c[1])));
        }
        // setUserProperty without a value is an error; only the status prefix is checked, not the
        // message text.
        String bad = call("firebaseAnalytics", "setUserProperty", "b", new JSONObject().put("name", "plan"));
        assertTrue(bad, bad.startsWith("bridge.onResult(\"b\",9,"));
    }
}
