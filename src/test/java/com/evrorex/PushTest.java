/*
 * Drives ABFirebaseMessagingService with built messages and checks the toast, the notification and
 * where tapping it leads. It then registers and unregisters the device against ApiServer and reads
 * the record the server stored. Notifications are looked up by the hash code of their text.
 */
package com.evrorex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.ui.activities.ABActivity;
import com.evrorex.ui.activities.ABActivityTest;
import com.evrorex.ui.activities.SplashActivity;
import com.evrorex.ui.helpers.ConfigHelper;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Push messages and the device's registration with the API. */
public class PushTest extends ApiTestBase {

    static RemoteMessage message(String... keyValues) {
        Bundle data = new Bundle();
        // keyValues alternate key and value; an odd count would read past the end of the array and
        // throw.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(data);
    }

    NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageShowsAndPostsANotificationThatOpensTheLink() throws Exception {
        ABFirebaseMessagingService service = Robolectric.setupService(ABFirebaseMessagingService.class);
        // The main looper is idled so that work the service queued on it, such as the toast, has
        // run before it is checked.
        service.onMessageReceived(message("alert", "New dome cameras", "link", "dome"));
        ShadowLooper.idleMainLooper();
        assertEquals("New dome cameras", ShadowToast.getTextOfLatestToast());
        Notification n = shadowOf(notifications()).getNotification("New dome cameras".hashCode());
        assertEquals("New dome cameras", shadowOf(n).getContentText());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ABActivity.class.getName(), tap.getComponent().getClassName());

        // tapped in a process with no content loaded: through the splash, which loads it, to the link
        assertTrue(Robolectric.buildActivity(ABActivity.class, tap).setup().get().isFinishing());
        // ABActivity finished itself and started the splash, passing the link along as INTENT_URI.
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("dome", splash.getStringExtra("INTENT_URI"));
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent[] main = new Intent[1];
        // The one-slot array lets the lambda keep the started intent once it is seen.
        // getNextStartedActivity consumes the intent, so a second poll would return null.
        waitFor(() -> main[0] != null || (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The link dome opens the page titled Dome cameras from the served content.
        assertEquals("Dome cameras", ABActivityTest.pageTitle(Robolectric.buildActivity(ABActivity.class, main[0]).setup().get()));

        service.onMessageReceived(message("link", "support"));
        // A message with a link but no alert gets the default text, and its id is that text's
        // hash.
        Notification plain = shadowOf(notifications()).getNotification("You have a new message.".hashCode());
        assertEquals("You have a new message.", shadowOf(plain).getContentText());

        // commit writes synchronously, so the service sees push switched off right away.
        RuntimeEnvironment.getApplication().getSharedPreferences(FileCacheUtil.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("com.evrorex.settings.enable_disable_push", false).commit();
        service.onMessageReceived(message("alert", "Muted"));
        assertNull(shadowOf(notifications()).getNotification("Muted".hashCode()));
        // Only the first two notifications exist; the muted message posted nothing.
        assertEquals(2, shadowOf(notifications()).size());
    }

    @Test
    public void registerAndUnregisterPostTheRegistration() throws Exception {
        // Packages are loaded first, and the empty callback ignores their status.
        ConfigHelper.refreshPackages(status -> { }, false);
        ABFirebaseMessagingService.registerDevice();
        // The registration is posted off the test thread, so the test waits until the server holds
        // exactly one device.
        waitFor(() -> api.devices.size() == 1);
        Map<String, String> record = api.devices.values().iterator().next();
        assertEquals("true", record.get("enabled"));
        assertEquals("app-1001", record.get("appID"));
        assertEquals("com.evrorex.cctvcamerapros", record.get("appPackage"));
        assertEquals("YOUR_SENDER_ID", record.get("senderID"));
        assertEquals("android", record.get("platform"));
        assertEquals("", record.get("registrationID")); // no token here: see the README

        ABFirebaseMessagingService.unregisterDevice();
        // Unregistering sets enabled to false on the same record rather than adding one, so the
        // count stays at 1.
        waitFor(() -> "false".equals(api.devices.values().iterator().next().get("enabled")));
        assertEquals(1, api.devices.size());
    }
}
