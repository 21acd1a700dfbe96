/*
 * Bundles a target object, an integer selector and a payload into one Runnable, so that many
 * unrelated posted actions can share a single class. When the runnable runs, it casts the target
 * and the payload to the types that the selected branch expects and then performs that branch's
 * action. The branches cover camera preview surface setup, capture-session bookkeeping, result
 * futures, profile-install retry scheduling, status bar styling, splash exit, WebView script
 * evaluation and a one-shot lazy provider. The class holds no state beyond its three constructor
 * fields. Each run works only through the target, the payload and objects reached from them or
 * created in the branch. If the selector and the object types do not match, run fails at the first
 * cast.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import android.view.View
import androidx.camera.view.PreviewView
import binding.PreviewBinding
import callbacks.CallbackWrapper
import camera.CameraCaptureController
import camera.CameraCaptureSession
import camera.CameraSessionController
import camera.CaptureCallback
import camera.CaptureResultListener
import camera.CaptureResultProcessor
import app.camera.plugin.CameraInitRunnable
import capabilities.mediaCapture.CustomCameraActivity
import capture.ImageCaptureSession
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import concurrent.CallbackResult
import consumer.ConsumerHolder
import futures.CameraTaskExecutor
import gl.TextureUtils
import guard.ExecutorGuard
import holders.ResultHolder
import host.ActivityHost
import insets.WindowInsetsHelper
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import json.JsonArgumentReader
import lazyinit.LazyProvider
import app.notification.LocalNotificationCapability
import org.json.JSONException
import org.json.JSONObject
import profile.MainHandler
import profile.ProfileInstallRetry
import provider.ProviderValue
import results.CameraResultHolder
import session.ResultCallback
import session.ResultDispatcher
import session.SurfaceRecord
import session.UseCaseState
import splash.SplashScreenHolder
import splashfinish.SplashFinishListener
import statusbar.StatusBarController
import surface.SurfaceProvider
import timeout.CameraTimeoutTask
import typeface.TypefaceApplier
import usecase.SurfaceOutputCallback
import usecase.UseCaseConfig
import video.VideoPreviewController
import video.VideoTextureCallback
import app.webview.JsResultCallback
import app.webview.WebViewController

/** Runs one of several posted actions, chosen by [dispatchType], on [dispatchTarget] with [dispatchPayload]. */
class DispatchRunnable(
    @JvmField val dispatchTarget: Any?,
    @JvmField val dispatchType: Int,
    @JvmField val dispatchPayload: Any?
) : Runnable {

    /**
     * Each call performs only the branch picked by dispatchType. A branch whose casts fail ends
     * the call without doing that branch's work.
     */
    override fun run() {
        // Any selector not listed below falls to the else branch, which expects a LazyProvider and
        // a ProviderValue.
        when (dispatchType) {
            0 -> {
                val settings = dispatchTarget as CameraPreviewController
                val requestCallback = dispatchPayload as PreviewCallback
                // Adds the payload callback to the controller's list. Nothing here checks whether
                // that callback is already registered.
                settings.previewCallbacks.add(requestCallback)
            }

            1 -> {
                val settings = dispatchTarget as CameraPreviewController
                val completer = dispatchPayload as SurfaceRequest
                // Requests the output surface from the request on the controller's executor,
                // passing a SurfaceProvider built with selector 1 around the same request.
                val surface = completer.getSurface(
                    settings.executor, SurfaceProvider(settings, 1, completer)
                )
                settings.renderer.registerOutputSurface(surface)
                // The request is the map key, so a later lookup by the same request finds the
                // surface that was just registered with the renderer.
                settings.outputSurfaces[completer] = surface
            }

            2 -> {
                val settings = dispatchTarget as CameraPreviewController
                settings.inputSurfaceCount++
                val config = settings.renderer
                // Both checks run before the SurfaceTexture is created, so the texture is only
                // ever bound to textureId after the renderer is initialized and the code is on its
                // GL thread.
                TextureUtils.checkInitialized(config.initialized, true)
                TextureUtils.checkGlThread(config.glThread)
                val texture = SurfaceTexture(config.textureId)
                val useCase = dispatchPayload as UseCaseConfig<*>
                // The buffer takes the use case's resolution. For example, a resolution of 1280 by
                // 720 gives 1280 by 720 buffers.
                texture.setDefaultBufferSize(
                    useCase.resolution.width,
                    useCase.resolution.height
                )
                val surface2 = Surface(texture)
                // The listener is set before the surface is provided, and the frame listener is
                // attached last. The TextureFrameCallback keeps the texture and the surface
                // together so they can be handled as a pair later.
                val surfaceRecord = SurfaceReleaser(settings, 0, useCase)
                useCase.setListener(settings.executor, surfaceRecord)
                useCase.provideSurface(surface2, settings.executor, TextureFrameCallback(settings, useCase, texture, surface2))
                // The controller itself receives frame-available events, and they are delivered on
                // glHandler rather than on the calling thread.
                texture.setOnFrameAvailableListener(settings, settings.glHandler)
            }

            3 -> {
                val settings = dispatchTarget as SurfaceRequest
                val abstractSurfaceOutputImpl =
                    SurfaceOutputCallback(settings)
                ((dispatchPayload as AtomicReference<*>).get() as ConsumerHolder<SurfaceOutputCallback>).accept(abstractSurfaceOutputImpl)
            }

            4 -> {
                val settings = dispatchTarget as VideoPreviewController
                settings.inputSurfaceCount++
                val useCase = dispatchPayload as UseCaseConfig<*>
                // isPrimary decides which of the renderer's two texture ids backs the new
                // SurfaceTexture.
                val mirroredOverwrite = useCase.isPrimary
                val config = settings.renderer
                TextureUtils.checkInitialized(config.initialized, true)
                TextureUtils.checkGlThread(config.glThread)
                val texture =
                    SurfaceTexture(if (mirroredOverwrite) config.primaryTextureId else config.secondaryTextureId)
                val surfaceRecord = useCase.resolution
                texture.setDefaultBufferSize(
                    surfaceRecord.width,
                    surfaceRecord.height
                )
                val surface2 = Surface(texture)
                val mlKitFaceRecognitionUseCase =
                    VideoTextureCallback(settings, texture, surface2)
                useCase.provideSurface(
                    surface2,
                    settings.executor,
                    mlKitFaceRecognitionUseCase
                )
                // Only the secondary texture gets a frame listener here. The primary texture is
                // just stored on the controller.
                if (useCase.isPrimary) {
                    settings.primaryTexture = texture
                } else {
                    settings.secondaryTexture = texture
                    texture.setOnFrameAvailableListener(
                        settings,
                        settings.glHandler
                    )
                }
            }

            5 -> {
                val settings = dispatchTarget as VideoPreviewController
                val completer = dispatchPayload as SurfaceRequest
                // Follows the same steps as selector 1, but for the video controller and with
                // selector 2 in the SurfaceProvider.
                val surface = completer.getSurface(
                    settings.executor, SurfaceProvider(settings, 2, completer)
                )
                settings.renderer.registerOutputSurface(surface)
                settings.outputSurfaces[completer] = surface
            }

            6 -> {
                // The binding's view is cast to PreviewView below, so the binding must hold that
                // view type.
                val settings =
                    (dispatchTarget as PreviewBinding).view
                val mlKitFaceRecognitionUseCase =
                    dispatchPayload as UseCaseConfig<*>
                (settings as PreviewView).l0.j(mlKitFaceRecognitionUseCase)
            }

            7 -> {
                val settings = dispatchTarget as ImageCaptureSession
                val currentInfo = settings.currentRequest
                // Identity comparison clears the current request only when it is the exact object
                // in the payload, so a newer request that has replaced it is left alone.
                if (currentInfo != null && currentInfo === dispatchPayload) {
                    settings.currentRequest = null
                    settings.currentRequestInfo = null
                }
                // The pending task is cancelled and cleared whether or not the current request
                // matched.
                val task = settings.pendingTask
                if (task != null) {
                    task.cancel()
                    settings.pendingTask = null
                }
            }

            8 -> {
                val settings = dispatchTarget as CameraResultHolder
                val callback = dispatchPayload as CallbackWrapper
                try {
                    // Any Exception from compute goes to the wrapper's future as a failure instead
                    // of escaping from run.
                    callback.complete(settings.compute())
                } catch (exception: Exception) {
                    callback.future.setException(exception)
                }
            }

            9 -> {
                val profilerCompletedSilent = MainHandler.create(Looper.getMainLooper())
                // maxOf(1000, 1) is 1000, so nextInt returns 0 to 999. Adding 5000 gives a delay
                // between 5000 and 5999 ms, for example 5000 + 372 = 5372.
                val minDelay = Random().nextInt(maxOf(1000, 1))
                val appContext = dispatchPayload as Context
                val delay = (minDelay + 5000).toLong()
                // The retry runs on the main looper's handler with the payload context and
                // selector 0.
                profilerCompletedSilent.postDelayed(
                    ProfileInstallRetry(appContext, 0),
                    delay,
                )
            }

            // Passing false to jobFinished tells the job scheduler not to reschedule this job.
            10 -> {
                (dispatchTarget as JobInfoSchedulerService).jobFinished(dispatchPayload as JobParameters, false)
            }

            11 -> (dispatchTarget as TypefaceApplier).applyTypeface(dispatchPayload as Typeface)
            12 -> {
                var command = dispatchPayload as Runnable
                val chipColorDestroy = dispatchTarget as ExecutorGuard
                try {
                    // Because of the finally block, scheduleNext is called even when the command
                    // throws, and the exception still propagates to the caller of run.
                    command.run()
                } finally {
                    chipColorDestroy.scheduleNext()
                }
            }

            // The script result is discarded because no callback is given.
            14 -> (dispatchTarget as LocalNotificationCapability).webView
                .evaluateJavascript((dispatchPayload as String), null)

            15 -> {
                val result = dispatchPayload as ResultHolder
                val token = dispatchTarget as CustomCameraActivity
                token.handleResult(result.value)
                // The camera init runnable is posted with a 2000 ms delay only when an active
                // camera is set. Otherwise only the result is handled.
                token.activeCamera?.let {
                    Handler(Looper.getMainLooper()).postDelayed(CameraInitRunnable(token, 0), 2000)
                }
            }

            17 -> {
                val target = dispatchTarget as SplashScreenHolder
                val payload = dispatchPayload as SplashFinishListener
                val endTransformationResult = target.viewHost as ActivityHost
                // The splash view is brought to the front before onExit is called, so it is
                // topmost while the listener runs.
                endTransformationResult.getSplashView().bringToFront()
                payload.onExit(target)
            }

            18 -> {
                val settings = dispatchTarget as CameraSessionController
                val captureRegistry = settings.captureRegistry
                val recordSet = captureRegistry.records as HashSet<SurfaceRecord>
                val onFrameAvailableSlow = dispatchPayload as SurfaceRecord
                // The record is removed from both the set and the map, which keeps the two
                // collections in step.
                recordSet.remove(onFrameAvailableSlow)
                (captureRegistry.recordMap as ArrayMap<SurfaceRecord, Any?>).remove(onFrameAvailableSlow)
            }

            19 -> {
                val sessionController = dispatchTarget as CameraSessionController
                // Each run creates a new timeout task tagged with a number taken from the
                // controller's nextSequenceNumber.
                val completer =
                    CameraTimeoutTask(sessionController, sessionController.nextSequenceNumber())
                val listenableFuture = com.bumptech.glide.d.k(completer)
                val concurrentTasks = com.bumptech.glide.d.g()
                CameraTaskExecutor.propagate(
                    true,
                    listenableFuture,
                    dispatchPayload as CallbackResult,
                    concurrentTasks
                )
            }

            20 -> {
                var tasks = dispatchTarget as CaptureResultProcessor
                val listeners = HashSet<CaptureResultListener>()
                val listenerList = tasks.listeners as HashSet<CaptureResultListener>

                // Listeners that return true are collected and removed only after the loop ends.
                // Removing them from the HashSet during iteration would throw
                // ConcurrentModificationException. For example, if one of three listeners returns
                // true, only that one is dropped.
                for (onFrameAvailableSlow in listenerList) {
                    if (onFrameAvailableSlow.onCaptureResult(dispatchPayload as TotalCaptureResult)) {
                        listeners.add(onFrameAvailableSlow)
                    }
                }
                if (listeners.isNotEmpty()) {
                    listenerList.removeAll(listeners)
                }
            }

            // Releases the Surface before the SurfaceTexture that backs it.
            21 -> {
                (dispatchTarget as Surface).release()
                (dispatchPayload as SurfaceTexture).release()
            }

            22 -> {
                val captureSession = dispatchTarget as CameraCaptureSession
                val sessionConfig = captureSession.sessionConfig
                val callbackResult2 = dispatchPayload as CallbackResult
                // With no session config the answer is false. Otherwise the answer is whether the
                // registry reports the config's session id as attached.
                if (sessionConfig == null) {
                    callbackResult2.set(false)
                } else {
                    val tasks = CameraCaptureSession.getSessionId(sessionConfig)
                    callbackResult2.set(captureSession.useCaseRegistry.isAttached(tasks))
                }
            }

            23 -> {
                var onFrameAvailableSlow: CameraCaptureSession =
                    dispatchTarget as CameraCaptureSession
                val useCaseId = dispatchPayload as String
                onFrameAvailableSlow.debugLog("Use case $useCaseId INACTIVE", null)
                val map = (onFrameAvailableSlow.useCaseRegistry.states) as LinkedHashMap<String, UseCaseState>
                var next: UseCaseState
                // The entry is marked inactive but is removed only if it is also not attached. An
                // unknown id changes nothing in the map, but updateSession still runs.
                if (map.containsKey(useCaseId)) {
                    next = map[useCaseId]!!
                    next.active = false
                    if (!next.attached) {
                        map.remove(useCaseId)
                    }
                }
                onFrameAvailableSlow.updateSession()
            }

            24 -> {
                var captureRegistryInstance = dispatchTarget as ResultDispatcher
                var payload = dispatchPayload as ResultCallback
                captureRegistryInstance.dispatch(payload)
            }

            25 -> {
                var sessionController = dispatchTarget as CameraSessionController
                val captureInfo = sessionController.callbackRegistry
                (captureInfo.callbacks as HashSet<CaptureCallback>).remove(dispatchPayload as CaptureCallback)
            }

            26 -> {
                var callbackResult = dispatchTarget as CameraCaptureController
                var callbackResult2 = dispatchPayload as CallbackResult
                callbackResult.submit(callbackResult2)
            }

            27 -> {
                // Unlike most branches, here the target is the style string and the payload is the
                // controller. An empty string does nothing.
                val onFrameAvailableSlow = dispatchTarget as String
                if (onFrameAvailableSlow.isNotEmpty()) {
                    val statusBarCapabilityImpl = dispatchPayload as StatusBarController
                    val decorView = statusBarCapabilityImpl.window.decorView
                    val windowInsetsCompat =
                        WindowInsetsHelper(statusBarCapabilityImpl.window, decorView)
                    // styleDefault pairs a white background with setLightStatusBars(true), and
                    // lightContent pairs black with false. Any other string is only logged.
                    if (onFrameAvailableSlow == "styleDefault") {
                        statusBarCapabilityImpl.setBackgroundColor("#FFFFFF")
                        windowInsetsCompat.setLightStatusBars(true)
                    } else if (onFrameAvailableSlow == "lightContent") {
                        statusBarCapabilityImpl.setBackgroundColor("#000000")
                        windowInsetsCompat.setLightStatusBars(false)
                    } else {
                        Log.e("STATUS BAR CAPABILITY", "Invalid style, must be either 'default' or 'lightContent'")
                    }
                }
            }

            28 -> {
                val statusBar = dispatchPayload as StatusBarController
                // Reads the hexString field from the JSON target, passing getNonNull the message
                // text it is given for the non-null String cast.
                val byName = JsonArgumentReader.getNonNull(
                    "hexString",
                    "null cannot be cast to non-null type kotlin.String",
                    dispatchTarget as JSONObject
                ) as String
                // A JSONException thrown by setBackgroundColor is logged, so a bad colour string
                // does not end the run call.
                try {
                    statusBar.setBackgroundColor(byName)
                } catch (e: JSONException) {
                    Log.e("STATUS BAR CAPABILITY", "Invalid hexString argument, use f.i. '#777777'")
                }
            }

            else -> {
                // Handles every selector without its own branch, such as 13 and 16, by giving the
                // payload value to the lazy provider.
                val lazyProvider = dispatchTarget as LazyProvider<Any>
                val value = dispatchPayload as ProviderValue<Any>
                // The provider accepts a value only once. A second call finds a delegate already
                // set and throws.
                if (lazyProvider.delegate !== LazyProvider.NOT_PROVIDED) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is taken and cleared, and the value is stored, together
                // under the provider's lock. The handler is called only after the lock is
                // released.
                val initializedProviderResult = synchronized(lazyProvider) {
                    val pending = lazyProvider.pendingHandler
                    lazyProvider.pendingHandler = null
                    lazyProvider.delegate = value
                    pending
                }
                // The pending handler gets the value. Throws NullPointerException when no handler
                // was pending.
                initializedProviderResult!!.handle(value)
            }
        }
    }
}
