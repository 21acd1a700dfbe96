package app.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import browser.BrowserChromeClient;
import browser.BrowserWebViewClient;
import bridge.MessageBus;
import bridge.PermissionHelper;
import bridge.PluginResult;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * The in-app browser capability: a second WebView over MainActivity's content, opened, shown,
 * hidden, navigated back and closed by the page. Its events (messages of the browsed page, the
 * exit) answer the open call's callback.
 */
public final class WebViewController extends MessageBus {
    static final int GEOLOCATION_REQUEST = 7001;

    public final String logTag = "IN APP BROWSER";
    public final Activity activity;
    public WebView webView;
    public ViewGroup container;
    public Dialog loadingDialog;
    public String baseUrl;
    public boolean goBackEnabled = true;
    public boolean hardwareBack = true;
    public boolean clearCache;
    public boolean clearSessionCache;
    public EditText editText;
    public String beforeLoad;
    public WebView popupWebView;
    public String currentUrl;
    public Pair<Integer, GeolocationPermissions.Callback> geolocationRequest = new Pair<>(GEOLOCATION_REQUEST, null);
    public final HashMap<String, Pair<Integer, PermissionRequest>> pendingPermissions = new HashMap<>();
    public Runnable pendingTask;
    private String openCallbackId;

    public WebViewController() {
        super(0);
        this.activity = MessageBus.activityRef.get();
    }

    @Override
    public void execute(String action, String callbackId, JSONObject args) {
        switch (action) {
            case "open":
                final String url = args.optString("url");
                final HashMap<String, String> options = new HashMap<>();
                JSONObject given = args.optJSONObject("options");
                if (given != null) {
                    for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        options.put(key, given.optString(key));
                    }
                }
                openCallbackId = callbackId;
                baseUrl = url;
                activity.runOnUiThread(() -> open(options, url));
                return;
            case "show":
                activity.runOnUiThread(new WebViewAction(this, 4));
                break;
            case "hide":
                activity.runOnUiThread(new WebViewAction(this, 5));
                break;
            case "goBack":
                activity.runOnUiThread(new WebViewAction(this, 0));
                break;
            case "close":
                activity.runOnUiThread(new WebViewAction(this, -1));
                break;
            case "executeScript":
                final String jsPayload = args.optString("code");
                activity.runOnUiThread(() -> {
                    // Nothing is evaluated when the controller has no WebView.
                    if (webView != null) webView.evaluateJavascript(jsPayload, new JsResultCallback(this, jsPayload, 0));
                });
                break;
            default:
                sendResult(new PluginResult(9, "Unknown action: " + action), callbackId);
                return;
        }
        sendResult(new PluginResult(1), callbackId);
    }

    /** Creates the browser's WebView over the content and loads the url. */
    void open(HashMap<String, String> options, String url) {
        ViewGroup viewGroup = null;
        try {
            webView = new WebView(activity);
            webView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            webView.addJavascriptInterface(new WebMessageBridge(this), "native_iab");
            WebSettings settings = webView.getSettings();
            Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportMultipleWindows(true);
            boolean hardwareBackEnabled;
            settings.setMediaPlaybackRequiresUserGesture(false);
            if (Intrinsics.areEqual(options.get("mediaPlaybackRequiresUserAction"), "yes")) {
                settings.setMediaPlaybackRequiresUserGesture(true);
            }
            if (Intrinsics.areEqual(options.get("useWideViewPort"), "no")) {
                settings.setUseWideViewPort(false);
            }
            String hardwareBack = options.get("hardwareback");
            if (hardwareBack != null) {
                hardwareBackEnabled = hardwareBack.equals("yes");
            } else {
                hardwareBackEnabled = true;
            }
            this.hardwareBack = hardwareBackEnabled;
            String clearCache = options.get("clearcache");
            if (clearCache != null) {
                this.clearCache = clearCache.equals("yes");
            } else {
                String clearSessionCache = options.get("clearsessioncache");
                if (clearSessionCache != null) {
                    this.clearSessionCache = clearSessionCache.equals("yes");
                }
            }
            if (this.clearCache) {
                CookieManager.getInstance().removeAllCookies(null);
            } else if (this.clearSessionCache) {
                CookieManager.getInstance().removeSessionCookies(null);
            }
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            String overrideUserAgent = activity.getIntent().getStringExtra("OverrideUserAgent");
            String appendUserAgent = activity.getIntent().getStringExtra("AppendUserAgent");
            if (overrideUserAgent != null) {
                settings.setUserAgentString(overrideUserAgent);
            }
            if (appendUserAgent != null) {
                settings.setUserAgentString(settings.getUserAgentString() + appendUserAgent);
            }
            Intent launchIntent = activity.getIntent();
            Intrinsics.checkNotNull(launchIntent);
            Bundle extras = launchIntent.getExtras();
            boolean storageEnabled = true;
            if (extras != null) {
                storageEnabled = extras.getBoolean("InAppBrowserStorageEnabled", true);
            }
            if (storageEnabled) {
                settings.setDatabaseEnabled(true);
            }
            if (this.editText == null) {
                this.editText = new EditText(activity);
            }
            if (options.get("beforeload") != null) {
                this.beforeLoad = options.get("beforeload");
            }
            webView.setWebViewClient(new BrowserWebViewClient(editText, beforeLoad, this));
            webView.setWebChromeClient(new BrowserChromeClient(this, options, popupWebView));
            this.currentUrl = url;
            webView.loadUrl(url);
            webView.requestFocus();
            webView.requestFocusFromTouch();
            float density = activity.getResources().getDisplayMetrics().density;
            String topOffset = options.get("topOffset");
            float offset = 0.0f;
            if (topOffset != null) {
                Float parsedOffset = null;
                try {
                    if (topOffset.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?")) {
                        parsedOffset = Float.parseFloat(topOffset);
                    }
                } catch (NumberFormatException ignored) {
                }
                if (parsedOffset != null) {
                    offset = parsedOffset;
                }
            }
            float topMargin = offset * density;
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup) parent;
            }
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = (int) topMargin;
            webView.setLayoutParams(layoutParams);
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            contentView.addView(webView);
            String hidden = options.get("hidden");
            if (Boolean.parseBoolean(hidden)) {
                webView.setVisibility(View.GONE);
                Log.d(this.logTag, "WebView prepared but hidden as per isHidden flag.");
                return;
            }
            webView.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
            Log.e(this.logTag, "Error displaying WebView: " + exception.getMessage());
        }
    }

    /** The browsed page asks for the location: answered at once, or after the permission request. */
    public void geolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        boolean fineGranted = PermissionHelper.hasPermission("android.permission.ACCESS_FINE_LOCATION");
        if (!fineGranted && !PermissionHelper.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            Integer requestCode = geolocationRequest.getFirst();
            geolocationRequest = new Pair<>(requestCode, callback);
            PermissionHelper.requestPermissions(this, requestCode, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
            return;
        }
        callback.invoke(origin, true, false);
    }

    /** Raises an event in the browsed page, logging its result. */
    public void emitEvent(JSONObject data, String eventName) {
        String eventScript = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(eventName) + ", {detail: " + data + "}))";
        if (webView != null) {
            webView.evaluateJavascript(eventScript, new JsResultCallback(this, eventScript, 1));
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        activity.runOnUiThread(new WebViewAction(this, 0));
    }

    /** The browser's page has finished loading. */
    public boolean isReady() {
        return webView != null && currentUrl != null;
    }

    public void onReady() {
        try {
            sendEvent(new JSONObject().put("type", "loadstop").put("url", currentUrl), true, 1);
        } catch (JSONException e) {
            Log.d(logTag, "Should never happen");
        }
    }

    /** An event of the browser on the open call's callback. */
    public void sendEvent(JSONObject event, boolean keepCallback, int status) {
        PluginResult result = new PluginResult(status, event);
        result.keepCallback = keepCallback;
        sendResult(result, openCallbackId);
    }

    /** A message of the browsed page. */
    public void dispatchMessage(JSONObject message, boolean keepCallback) {
        sendEvent(message, keepCallback, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == geolocationRequest.getFirst()) {
            activity.runOnUiThread(new WebViewAction(this, granted ? 1 : 2));
            return;
        }
        for (Map.Entry<String, Pair<Integer, PermissionRequest>> pending : pendingPermissions.entrySet()) {
            if (pending.getValue().getFirst() == requestCode) {
                pendingPermissions.remove(pending.getKey());
                if (granted) {
                    activity.runOnUiThread(new ResourceGrantTask(pending.getValue(), 0));
                } else {
                    pending.getValue().getSecond().deny();
                }
                return;
            }
        }
    }
}
