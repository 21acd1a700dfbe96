/*
 * Runs one of several deferred actions chosen by taskType. Each action takes a target plus two
 * more objects whose types depend on the case. run() casts all three to the types that case
 * expects, so a constructor call must pair the type with matching objects, or the task fails with
 * a ClassCastException when it runs. The cases cover: choosing between two runnables by a
 * controller's released flag, handing a surface request to a SurfaceView callback, running an
 * intent handler, starting emoji font loading, registering capture callbacks, screen flash, zoom,
 * request tracking and replacing a LiveData observer. Types 6 to 8 have no case and reach the
 * default branch.
 */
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

    /**
     * The argument order is target, argument, extra, then taskType. The chosen case's casts decide
     * what each object must be.
     */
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
                // Runs argument when the controller has already been released, and extra
                // otherwise. BackgroundTaskRunnable case 1 is what sets that flag. Case 2 applies
                // the same rule to a VideoPreviewController.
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
                // clearPending runs for every incoming request. If the previous request was
                // invalidated, the new request is not used: its surface is cancelled, its
                // completer gets null, and the flag is reset so the next request is handled
                // normally.
                SurfaceCallback surfaceCallback = ((SurfaceViewHost) target).callback;
                surfaceCallback.clearPending();
                if (surfaceCallback.requestInvalidated) {
                    surfaceCallback.requestInvalidated = false;
                    UseCaseConfig useCaseConfig = (UseCaseConfig) argument;
                    useCaseConfig.cancelSurface();
                    useCaseConfig.completer.set(null);
                    return;
                }
                // Otherwise the callback adopts the request, its release callback and its
                // resolution. completed is reset before tryComplete tries to provide a surface. If
                // that fails, the holder's fixed size is set to the requested one, for example
                // 1920 by 1080, and the request waits for a new surface, as the log says.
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
                // The finally sets the wrapper's result to null even when handle throws, so a
                // waiter is always released. Any exception still propagates out of run().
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
                // On success, the executor is stored in the loader's z field under its lock, and a
                // k_2 wrapping the callback and executor is passed to a(). Any failure, including
                // the missing-provider exception, goes to the callback's K method, and the
                // executor is shut down.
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
            case 9:
                CaptureRequestRegistry captureRequestRegistry = ((CameraSessionController) this.target).captureCallbacks;
                ((HashSet) captureRequestRegistry.records).add((SurfaceRecord) this.extra);
                ((ArrayMap) captureRequestRegistry.executors).put((SurfaceRecord) this.extra, (Executor) this.argument);
                break;
            case 10:
                ScreenFlashTask screenFlashTask = (ScreenFlashTask) this.target;
                screenFlashTask.getClass();
                MatchHelper.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi");
                // The deadline is three seconds from now in wall-clock milliseconds: for example,
                // a current time of 1000 ms gives 4000. The listener is read from the
                // AtomicReference once, at this point. The CallbackResult is set only after apply
                // returns.
                long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(3L);
                ScreenFlashListener listener = (ScreenFlashListener) ((AtomicReference) this.argument).get();
                screenFlashTask.screenFlash.apply(deadline, listener);
                ((CallbackResult) this.extra).set(null);
                break;
            case 11:
                ZoomControl zoomControl = (ZoomControl) this.target;
                CallbackResult callbackResult = (CallbackResult) this.argument;
                ZoomRequest zoomRequest = (ZoomRequest) this.extra;
                // When the camera is inactive, the zoom is not applied. The ratio is reset to 1.0
                // and a snapshot is taken inside the same lock, so the two match. The state is
                // then published outside the lock, and the result fails with
                // OperationFailedException.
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
                // With an active camera, the implementation receives the requested value together
                // with the result to complete, and then the session controller is refreshed.
                ZoomImpl zoomImpl = (ZoomImpl) zoomControl.implementation;
                zoomImpl.setZoom(zoomRequest.value(), callbackResult);
                ((CameraSessionController) zoomControl.cameraControl).refresh();
                return;
            case 12:
                RequestMonitor requestMonitor = (RequestMonitor) this.target;
                requestMonitor.getClass();
                Log.d("RequestMonitor", "RequestListener " + ((CaptureResultProcessor) this.argument) + " done " + requestMonitor);
                // Removes the finished request from the active set. The log line above only
                // records which listener finished and on which monitor.
                requestMonitor.activeRequests.remove((TrackedRequest) this.extra);
                break;
            default:
                // Also handles type 13 and any other unlisted type, including 6 to 8. A null
                // argument means there is no previous observer, so h is skipped and only e is
                // called with the new observer.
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
