package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.BaseBundle;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import browser.BrowserChromeClient;
import browser.BrowserWebViewClient;
import app.webview.JsResultCallback;
import app.webview.WebMessageBridge;
import app.webview.WebViewController;

import camera.CameraSessionController;
import camera.CaptureResultProcessor;
import camera.ScreenFlashTask;
import camera.ZoomImpl;
import camera.ZoomStateHolder;

import capture.StateObserver;
import capture.SurfaceRecord;

import checks.Checks;

import com.google.android.gms.internal.measurement.B1_2;
import com.google.android.gms.internal.measurement.E1_2;

import config.AppConfig;

import core.MatchHelper;
import core.UseCaseConfig;
import core.ZoomRequest;

import emoji.FontLoaderTask;

import errors.OperationFailedException;

import fonts.FontProviderHandle;

import futures.CallbackResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import monitoring.RequestMonitor;

import processing.VideoPreviewController;

import requests.TrackedRequest;

import server.WebServer;

import state.ScreenFlashListener;
import state.ZoomSnapshot;

import support.IntentHandler;

import tasks.CallbackWrapper;

import text.FloatPatterns;

import tracking.ObserverRegistry;

import util.ValuePair;

import viewfinder.CaptureRequestRegistry;
import viewfinder.SurfaceCallback;
import viewfinder.SurfaceViewHost;
import viewfinder.ZoomControl;

public final class MultiTaskRunnable implements Runnable {

    public final int taskType;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public MultiTaskRunnable(Object target, Object argument, Object extra, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        ViewGroup viewGroup = null;
        switch (this.taskType) {
            case 0:
                CameraPreviewController cameraPreviewController = ((CameraPreviewController) target);
                if (cameraPreviewController.released) {
                    ((Runnable) argument).run();
                } else {
                    ((Runnable) extra).run();
                }
                break;
            case 1:
                ((ObserverRegistry) target).notifyObserver((TrackedObserver) argument, (Map.Entry) extra);
                break;
            case 2:
                VideoPreviewController videoPreviewController = ((VideoPreviewController) target);
                if (videoPreviewController.released) {
                    ((Runnable) argument).run();
                    return;
                } else {
                    ((Runnable) extra).run();
                    return;
                }
            case 3:
                SurfaceCallback surfaceCallback = ((SurfaceViewHost) target).callback;
                surfaceCallback.clearPending();
                if (surfaceCallback.requestInvalidated) {
                    surfaceCallback.requestInvalidated = false;
                    UseCaseConfig useCaseConfig = (UseCaseConfig) argument;
                    useCaseConfig.cancelSurface();
                    useCaseConfig.completer.set(null);
                    return;
                }
                surfaceCallback.request = (UseCaseConfig) argument;
                surfaceCallback.releaseCallback = (CameraUseCaseRelease) extra;
                Size size = ((UseCaseConfig) argument).resolution;
                surfaceCallback.resolution = size;

                surfaceCallback.completed = false;
                if (!surfaceCallback.tryComplete()) {
                    MatchHelper.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                    SurfaceViewHost host = surfaceCallback.owner;
                    host.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    return;
                }
                return;
            case 4:
                Intent intent = (Intent) this.argument;
                CallbackWrapper callbackWrapper = (CallbackWrapper) this.extra;
                IntentHandler intentHandler = (IntentHandler) this.target;
                intentHandler.getClass();
                try {
                    intentHandler.handle(intent);
                    return;
                } finally {
                    callbackWrapper.setResult(null);
                }
            case 5:
                FontLoaderTask fontLoaderTask = (FontLoaderTask) this.target;
                E1_2 loaderCallback = (E1_2) this.argument;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                fontLoaderTask.getClass();
                try {
                    FontProviderHandle providerHandle = B1_2.k(fontLoaderTask.context);
                    if (providerHandle != null) {
                        androidx.emoji2.text.p_2 metadataLoader = (androidx.emoji2.text.p_2) ((androidx.emoji2.text.i_2) providerHandle.loader);
                        synchronized (metadataLoader.f) {
                            metadataLoader.z = threadPoolExecutor;
                        }
                        ((androidx.emoji2.text.i_2) providerHandle.loader).a(new androidx.emoji2.text.k_2(loaderCallback, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable throwable) {
                    loaderCallback.K(throwable);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 6:
                WebViewController webViewController = (WebViewController) this.target;
                HashMap options = (HashMap) this.argument;
                String url = (String) this.extra;
                try {
                    Activity activity = webViewController.activity;
                    WebView createdWebView = new WebView(activity);
                    webViewController.webView = createdWebView;
                    createdWebView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    WebView bridgedView = webViewController.webView;
                    Checks.checkNotNull(bridgedView);
                    bridgedView.addJavascriptInterface(new WebMessageBridge(webViewController), "native_iab");
                    WebView configuredView = webViewController.webView;
                    Checks.checkNotNull(configuredView);
                    WebSettings settings = configuredView.getSettings();
                    Checks.checkNotNullValue(settings, "getSettings(...)");
                    settings.setJavaScriptEnabled(true);
                    settings.setAllowFileAccess(true);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setDomStorageEnabled(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);
                    settings.setSupportMultipleWindows(true);
                    boolean hardwareBackEnabled = false;
                    settings.setMediaPlaybackRequiresUserGesture(false);
                    if (Checks.areEqual(options.get("mediaPlaybackRequiresUserAction"), "yes")) {
                        settings.setMediaPlaybackRequiresUserGesture(true);
                    }
                    if (Checks.areEqual(options.get("useWideViewPort"), "no")) {
                        settings.setUseWideViewPort(false);
                    }
                    String hardwareBack = (String) options.get("hardwareback");
                    if (hardwareBack != null) {
                        hardwareBackEnabled = hardwareBack.equals("yes");
                    } else {
                        hardwareBackEnabled = true;
                    }
                    webViewController.hardwareBack = hardwareBackEnabled;
                    String clearCache = (String) options.get("clearcache");
                    if (clearCache != null) {
                        webViewController.clearCache = clearCache.equals("yes");
                    } else {
                        String clearSessionCache = (String) options.get("clearsessioncache");
                        if (clearSessionCache != null) {
                            webViewController.clearSessionCache = clearSessionCache.equals("yes");
                        }
                    }
                    if (webViewController.clearCache) {
                        CookieManager.getInstance().removeAllCookies(null);
                    } else if (webViewController.clearSessionCache) {
                        CookieManager.getInstance().removeSessionCookies(null);
                    }
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webViewController.webView, true);
                    HashMap configValues = AppConfig.values;
                    String overrideUserAgent = com.bumptech.glide.d.n("OverrideUserAgent", null);
                    String appendUserAgent = com.bumptech.glide.d.n("AppendUserAgent", null);
                    if (overrideUserAgent != null) {
                        settings.setUserAgentString(overrideUserAgent);
                    }
                    if (appendUserAgent != null) {
                        settings.setUserAgentString(settings.getUserAgentString() + appendUserAgent);
                    }
                    Intent launchIntent = activity.getIntent();
                    Checks.checkNotNull(launchIntent);
                    BaseBundle extras = launchIntent.getExtras();
                    boolean storageEnabled = true;
                    if (extras != null) {
                        storageEnabled = extras.getBoolean("InAppBrowserStorageEnabled", true);
                    }
                    if (storageEnabled) {
                        settings.setDatabaseEnabled(true);
                    }
                    if (webViewController.editText == null) {
                        webViewController.editText = new EditText(activity);
                    }
                    if (options.get("beforeload") != null) {
                        Object beforeLoad = options.get("beforeload");
                        Checks.checkNotNull(beforeLoad);
                        webViewController.beforeLoad = (String) beforeLoad;
                    }
                    WebView clientView = webViewController.webView;
                    Checks.checkNotNull(clientView);
                    EditText editText = webViewController.editText;
                    Checks.checkNotNull(editText);
                    clientView.setWebViewClient(new BrowserWebViewClient(editText, webViewController.beforeLoad, webViewController));
                    WebView chromeView = webViewController.webView;
                    Checks.checkNotNull(chromeView);
                    chromeView.setWebChromeClient(new BrowserChromeClient(webViewController, options, webViewController.popupWebView));
                    webViewController.currentUrl = url;
                    WebView loadingView = webViewController.webView;
                    Checks.checkNotNull(loadingView);
                    loadingView.loadUrl(url);
                    View focusView = webViewController.webView;
                    Checks.checkNotNull(focusView);
                    focusView.requestFocus();
                    View touchFocusView = webViewController.webView;
                    Checks.checkNotNull(touchFocusView);
                    touchFocusView.requestFocusFromTouch();
                    float density = activity.getResources().getDisplayMetrics().density;
                    String topOffset = (String) options.get("topOffset");
                    Float offset = Float.valueOf(0.0f);
                    if (topOffset != null) {
                        Float parsedOffset = null;
                        try {
                            if (FloatPatterns.FLOAT.matches(topOffset)) {
                                parsedOffset = Float.valueOf(Float.parseFloat(topOffset));
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        if (parsedOffset != null) {
                            offset = parsedOffset;
                        }
                    }
                    float topMargin = offset.floatValue() * density;
                    WebView attachedView = webViewController.webView;
                    Checks.checkNotNull(attachedView);
                    ViewParent parent = attachedView.getParent();
                    if (parent instanceof ViewGroup) {
                        viewGroup = (ViewGroup) parent;
                    }
                    if (viewGroup != null) {
                        viewGroup.removeView(webViewController.webView);
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                    layoutParams.topMargin = (int) topMargin;
                    WebView layoutView = webViewController.webView;
                    Checks.checkNotNull(layoutView);
                    layoutView.setLayoutParams(layoutParams);
                    ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
                    WebView addedView = webViewController.webView;
                    Checks.checkNotNull(addedView);
                    contentView.addView(addedView);
                    String hidden = (String) options.get("hidden");
                    if (hidden != null ? Boolean.parseBoolean(hidden) : false) {
                        WebView hiddenView = webViewController.webView;
                        Checks.checkNotNull(hiddenView);
                        hiddenView.setVisibility(8);
                        Log.d(webViewController.logTag, "WebView prepared but hidden as per isHidden flag.");
                        return;
                    }
                    WebView shownView = webViewController.webView;
                    Checks.checkNotNull(shownView);
                    shownView.setVisibility(0);
                    return;
                } catch (Exception exception) {
                    Log.e(webViewController.logTag, "Error displaying WebView: " + exception.getMessage());
                    return;
                }
            case 7:
                boolean fineGranted = com.bumptech.glide.c_2.z("android.permission.ACCESS_FINE_LOCATION");
                GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) this.target;
                if (!fineGranted && !com.bumptech.glide.c_2.z("android.permission.ACCESS_COARSE_LOCATION")) {
                    WebViewController requestingController = (WebViewController) this.extra;
                    Object requestCode = requestingController.locationPermission.first;
                    requestingController.locationPermission = new ValuePair(requestCode, callback);
                    com.bumptech.glide.c_2.I(requestingController, ((Number) requestCode).intValue(), new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                    return;
                }
                callback.invoke((String) this.argument, true, false);
                return;
            case 8:
                WebViewController scriptController = (WebViewController) this.target;
                WebView targetWebView = scriptController.webView;
                if (targetWebView != null) {
                    JsResultCallback jsResultCallback = new JsResultCallback(scriptController, (String) this.extra, 1);
                    targetWebView.evaluateJavascript((String) this.argument, jsResultCallback);
                    return;
                }
                return;
            case 9:
                CaptureRequestRegistry captureRequestRegistry = ((CameraSessionController) this.target).captureCallbacks;
                ((HashSet) captureRequestRegistry.records).add((SurfaceRecord) this.extra);
                ((ArrayMap) captureRequestRegistry.executors).put((SurfaceRecord) this.extra, (Executor) this.argument);
                break;
            case 10:
                ScreenFlashTask screenFlashTask = (ScreenFlashTask) this.target;
                screenFlashTask.getClass();
                MatchHelper.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi");
                long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(3L);
                ScreenFlashListener listener = (ScreenFlashListener) ((AtomicReference) this.argument).get();
                screenFlashTask.screenFlash.apply(deadline, listener);
                ((CallbackResult) this.extra).set(null);
                break;
            case 11:
                ZoomControl zoomControl = (ZoomControl) this.target;
                CallbackResult callbackResult = (CallbackResult) this.argument;
                ZoomRequest zoomRequest = (ZoomRequest) this.extra;
                if (!zoomControl.active) {
                    ZoomSnapshot snapshot;
                    synchronized ((ZoomStateHolder) zoomControl.zoomState) {
                        ((ZoomStateHolder) zoomControl.zoomState).setZoomRatio(1.0F);
                        snapshot = ZoomSnapshot.of((ZoomStateHolder) zoomControl.zoomState);
                    }
                    zoomControl.updateState(snapshot);
                    callbackResult.setException(new OperationFailedException("Camera is not active."));
                    return;
                }
                ZoomImpl zoomImpl = (ZoomImpl) zoomControl.implementation;
                zoomImpl.setZoom(zoomRequest.value(), callbackResult);
                ((CameraSessionController) zoomControl.cameraControl).refresh();
                return;
            case 12:
                RequestMonitor requestMonitor = (RequestMonitor) this.target;
                requestMonitor.getClass();
                Log.d("RequestMonitor", "RequestListener " + ((CaptureResultProcessor) this.argument) + " done " + requestMonitor);
                requestMonitor.activeRequests.remove((TrackedRequest) this.extra);
                break;
            default:
                androidx.lifecycle.x_2 liveData = (androidx.lifecycle.z_2) ((WebServer) this.target).state;
                StateObserver previousObserver = (StateObserver) this.argument;
                if (previousObserver != null) {
                    liveData.h(previousObserver);
                }
                liveData.e((StateObserver) this.extra);
                return;
        }
    }
}
