/*
 * Drives the inAppBrowser capability through exec and checks two things: the second WebView that
 * it adds to the content view, and the answers it evaluates in the activity's own WebView. call()
 * idles the main looper so that posted work finishes before the last evaluated script is read.
 * open() starts the browser under callback id "o1", and later events such as message, loadstop and
 * exit are reported against that id, with the true flag except for exit, which ends with false.
 * The tests cover options, show and hide, the native_iab message interface, back navigation,
 * permission prompts and popup windows.
 */
package com.evrorex.cctvcamerapros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import app.webview.WebMessageBridge;
import com.evrorex.ApiTestBase;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The in-app browser: a second WebView that the page opens, drives and closes. */
public class InAppBrowserTest extends ApiTestBase {

    MainActivity activity;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String call(String action, String callbackId, JSONObject args) {
        // Null args are passed through as a null string, not as "{}".
        activity.exec("inAppBrowser", action, callbackId, args == null ? null : args.toString());
        // Actions post work to the main thread, so the looper must idle before the answer can be
        // read.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
    }

    WebView open(String options) throws Exception {
        call("open", "o1", new JSONObject().put("url", "https://example.com/").put("options", new JSONObject(options)));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The browser is taken as the last child added to the content view.
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Records grant and deny so tests can see how the page's request was settled.
     */
    static class Request extends PermissionRequest {
        final String[] resources;
        String[] granted;
        boolean denied;

        Request(String... resources) { this.resources = resources; }
        public Uri getOrigin() { return Uri.parse("https://example.com/"); }
        public String[] getResources() { return resources; }
        public void grant(String[] r) { granted = r; }
        public void deny() { denied = true; }
    }

    @Test
    public void openShowHideMessagesScriptsAndClose() throws Exception {
        // Option values are strings; topOffset is in dp and becomes density times 10 pixels, for
        // example 20 at a density of 2.0.
        WebView browser = open("{\"topOffset\":\"10\",\"useWideViewPort\":\"no\",\"hidden\":\"true\"}");
        assertNotSame(activity.getWebView(), browser);
        assertEquals("https://example.com/", shadowOf(browser).getLastLoadedUrl());
        // "hidden":"true" opens the browser as GONE, and "useWideViewPort":"no" turns that setting
        // off.
        assertEquals(View.GONE, browser.getVisibility());
        assertFalse(browser.getSettings().getUseWideViewPort());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (10 * density), ((FrameLayout.LayoutParams) browser.getLayoutParams()).topMargin);

        assertEquals("bridge.onResult(\"s\",1,null,false)", call("show", "s", null));
        assertEquals(View.VISIBLE, browser.getVisibility());
        call("hide", "h", null);
        assertEquals(View.GONE, browser.getVisibility());

        ((WebMessageBridge) shadowOf(browser).getJavascriptInterface("native_iab")).postMessage("{\"cart\":3}");
        ShadowLooper.idleMainLooper();
        // The posted text is parsed into a JSON object and reported as a message event under the
        // open call's id.
        assertEquals("bridge.onResult(\"o1\",1,{\"type\":\"message\",\"data\":{\"cart\":3}},true)",
                shadowOf(activity.getWebView()).getLastEvaluatedJavascript());

        // Calls onPageFinished directly to stand for the end of a load; the URL comes back with
        // its slashes escaped by org.json.
        shadowOf(browser).getWebViewClient().onPageFinished(browser, "https://example.com/");
        ShadowLooper.idleMainLooper();
        assertEquals("bridge.onResult(\"o1\",1,{\"type\":\"loadstop\",\"url\":\"https:\\/\\/example.com\\/\"},true)",
                shadowOf(activity.getWebView()).getLastEvaluatedJavascript());

        // The code is evaluated in the browser, not in the activity's WebView.
        call("executeScript", "x", new JSONObject().put("code", "document.title"));
        assertEquals("document.title", shadowOf(browser).getLastEvaluatedJavascript());

        // Closing loads about:blank and detaches the browser from its parent.
        call("close", "c", null);
        ShadowLooper.idleMainLooper();
        assertEquals("about:blank", shadowOf(browser).getLastLoadedUrl());
        assertNull(browser.getParent());
    }

    @Test
    public void goBackWithoutHistoryClosesTheView() throws Exception {
        WebView browser = open("{}");
        // With no history to go back to, goBack closes the browser instead.
        call("goBack", "b", null);
        assertNull(browser.getParent());
        activity.exec("inAppBrowser", "close", "c", null);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the exit event, before the close call's answer
        // The exit event carries the URL the browser was opened with and the false flag, ending
        // the open call.
        assertEquals("bridge.onResult(\"o1\",1,{\"type\":\"exit\",\"baseUrl\":\"https:\\/\\/example.com\\/\"},false)",
                shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void backKeyGoesBackInTheBrowserThenClosesItThenLeaves() throws Exception {
        WebView browser = open("{}");
        // Two history entries let the first back press go back inside the browser.
        shadowOf(browser).pushEntryToHistory("https://example.com/");
        shadowOf(browser).pushEntryToHistory("https://example.com/cameras");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(browser).getGoBackInvocations());
        assertNotNull(browser.getParent());
        activity.onBackPressed(); // at the first page
        ShadowLooper.idleMainLooper();
        // At the first page, back closes the browser and sends the exit event.
        assertNull(browser.getParent());
        assertEquals("bridge.onResult(\"o1\",1,{\"type\":\"exit\",\"baseUrl\":\"https:\\/\\/example.com\\/\"},false)",
                shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
        // Closing the browser used up that back press; only the next one finishes the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraAndLocationRequestsOfThePageAskForThePermission() throws Exception {
        WebChromeClient chrome = shadowOf(open("{}")).getWebChromeClient();
        // A page request for video capture turns into a CAMERA permission request.
        Request camera = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(camera);
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {android.Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The page's request stays open until the permission result arrives.
        assertNull(camera.granted);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, camera.granted);

        boolean[] allowed = new boolean[1];
        // A geolocation prompt asks for ACCESS_FINE_LOCATION; once that is denied, the callback
        // reports false.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com/", (origin, allow, retain) -> allowed[0] = allow);
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertFalse(allowed[0]);
        // With the permission already granted, the callback answers at once, without a request or
        // idling the looper.
        shadowOf(activity).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt("https://example.com/", (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
    }

    @Test
    public void newWindowsLoadInTheBrowserOrOutside() throws Exception {
        WebView browser = open("{}");
        WebChromeClient chrome = shadowOf(browser).getWebChromeClient();
        // A Message with a WebViewTransport is what onCreateWindow fills in with the popup view.
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        msg.obj = browser.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(browser, false, true, msg));
        WebView popup = ((WebView.WebViewTransport) msg.obj).getWebView();
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();
        // The popup's client hands its URL to the browser itself, so the URL loads there and
        // returning true stops the popup from loading it.
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, "https://example.com/offer"));
        assertEquals("https://example.com/offer", shadowOf(browser).getLastLoadedUrl());

        // With openexternal set, popup URLs go to an outside activity started with the URL as its
        // data.
        WebView external = open("{\"openexternal\":\"yes\"}");
        Message msg2 = Message.obtain(new Handler(Looper.getMainLooper()));
        msg2.obj = external.new WebViewTransport();
        shadowOf(external).getWebChromeClient().onCreateWindow(external, false, true, msg2);
        WebView popup2 = ((WebView.WebViewTransport) msg2.obj).getWebView();
        assertTrue(shadowOf(popup2).getWebViewClient().shouldOverrideUrlLoading(popup2, "https://example.com/terms"));
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/terms", view.getDataString());
    }
}
