package browser;

import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Map;

import app.webview.ExternalUrlWebViewClient;
import app.webview.LoadInPlaceWebViewClient;
import app.webview.PermissionGrantTask;
import app.webview.WebViewController;
import kotlin.Pair;

/**
 * The in-app browser's requests of its page: camera and microphone, the location, new windows.
 * A new window opens in a popup WebView whose links load in the browser, or, with the option
 * "openexternal" "yes", in the app that views them.
 */
public final class BrowserChromeClient extends WebChromeClient {
    private static final int CAMERA_REQUEST = 7002;
    private static final int AUDIO_REQUEST = 7003;
    private final WebViewController controller;
    private final Map<String, String> options;
    private WebView popupWebView;

    public BrowserChromeClient(WebViewController controller, Map<String, String> options, WebView popupWebView) {
        this.controller = controller;
        this.options = options;
        this.popupWebView = popupWebView;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            controller.activity.runOnUiThread(new PermissionGrantTask(controller, new Pair<>(CAMERA_REQUEST, null), request, 0));
        } else if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            controller.activity.runOnUiThread(new PermissionGrantTask(controller, new Pair<>(AUDIO_REQUEST, null), request, 1));
        } else {
            request.deny();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        controller.geolocationPrompt(origin, callback);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        popupWebView = new WebView(view.getContext());
        controller.popupWebView = popupWebView;
        if ("yes".equals(options.get("openexternal"))) {
            popupWebView.setWebViewClient(new ExternalUrlWebViewClient(popupWebView, controller, 0));
        } else {
            popupWebView.setWebViewClient(new LoadInPlaceWebViewClient(view, 0));
        }
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
