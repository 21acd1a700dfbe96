/*
 * Runs one of many small deferred actions on a single target object. The action is chosen by an
 * integer task type fixed at construction, so one Runnable class can be posted to handlers and
 * executors for unrelated work. run() casts target to whatever type the chosen case expects, so a
 * mismatched type and target fails with a ClassCastException only when the task runs, not when it
 * is built. Most cases forward a single call. A few carry their own logic: persisting a queue to
 * preferences, dispatching process lifecycle events, settling a side sheet, and finishing a camera
 * open-configure-close cycle. Case 13 delegates to loadMetadata.
 */
package app.dispatch;

import actions.PendingAction;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.camera2.CameraDevice;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.F_2;

import camera.CameraCaptureSession;
import camera.CameraStates;
import camera.ReopenAttempt;

import capabilities.pushNotifications.PushNotificationsService;

import checks.Checks;

import com.google.android.gms.internal.measurement.E1_2;
import com.google.android.gms.internal.measurement.h2_2;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import drag.DragHelper;

import dropdown.DropdownMenuEndIcon;
import dropdown.EndIconDelegate;

import execution.SerialExecutor;

import fontconfig.FontFetcher;

import fontfetch.FontInfo;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Collection;

import processing.MultiPurposeHolder;
import processing.VideoPreviewController;

import reflection.HiddenApi;

import scheduling.WorkScheduler;

import sheets.SettleRunnable;

import state.ScreenFlashListener;

import support.IntentTimeout;
import support.MetadataRepository;

import tracking.ObserverRegistry;

import typeface.TypefaceFactory;

import updates.UpdateGuard;

/**
 * Each instance runs exactly one branch of run(), so a new instance is needed for every distinct
 * action posted.
 */
public final class BackgroundTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 have their own cases, and any other value falls
     * to the reopen-attempt default.
     */
    public final int taskType;
    /**
     * The object the chosen branch acts on. Its runtime type must match the cast made by that
     * branch.
     */
    public final Object target;

    public BackgroundTaskRunnable(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    // Fetches the emoji font and hands the resulting metadata to the waiting callback.
    private final void loadMetadata() {
        androidx.emoji2.text.p_2 metadataLoader = (androidx.emoji2.text.p_2) this.target;
        Object lock;
        lock = metadataLoader.f;
        // Checks under the loader's lock whether a callback is still registered. With none, there
        // is nobody to report to, so the whole fetch is skipped.
        synchronized (lock) {
            if (metadataLoader.I == null) {
                return;
            }
        }
        try {
            // Runs outside the lock, so threads that register or clear the callback under the same
            // lock are not held up while the font result is produced.
            FontInfo fontInfo = metadataLoader.d();
            int resultCode = fontInfo.resultCode;
            if (resultCode == 2) {
                Object retryLock;
                retryLock = metadataLoader.f;
                synchronized (retryLock) {
                }
            }
            // Any result code other than 0 is treated as failure. The exception is caught below
            // and delivered to the callback's K method rather than escaping run().
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            MetadataRepository metadataRepository;
            try {
                // The trace sections are nested: the outer one covers typeface and buffer
                // creation, and the inner one covers only repository construction. Each finally
                // closes its own section, so begin and end stay balanced even when a step throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                FontFetcher fontFetcher = metadataLoader.c;
                Context context = metadataLoader.a;
                fontFetcher.getClass();
                Typeface typeface = TypefaceFactory.create(context, new FontInfo[]{fontInfo}, 0);
                MappedByteBuffer buffer = E1_2.J(metadataLoader.a, fontInfo.uri);
                // The repository needs both the typeface and the mapped font buffer. If either is
                // null, the failure goes to the callback like any other error.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadataRepository = new MetadataRepository(typeface, h2_2.A(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is read again under the lock because it may have changed or been
            // cleared while the font was being fetched. If it is now null, the built repository is
            // simply dropped.
            synchronized (metadataLoader.f) {
                E1_2 callback = metadataLoader.I;
                if (callback != null) {
                    callback.L(metadataRepository);
                }
            }
            // b() is called on both the success and failure paths, each time after the lock has
            // been released.
            metadataLoader.b();
        } catch (Throwable throwable) {
            synchronized (metadataLoader.f) {
                E1_2 callback = metadataLoader.I;
                if (callback != null) {
                    callback.K(throwable);
                }
            }
            metadataLoader.b();
        }
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                ((SurfaceRequest) this.target).close();
                break;
            case 1:
                // MultiTaskRunnable case 0 reads this released flag to choose which of its two
                // runnables to run. Case 3 below does the same for a VideoPreviewController.
                CameraPreviewController previewController = (CameraPreviewController) this.target;
                previewController.released = true;
                previewController.maybeRelease();
                break;
            case 2:
                // Calls update on every tracked observer in the registry's map. A null map means
                // nothing is registered, and the case does nothing. Case 4 repeats this for a
                // MultiPurposeHolder's contents.
                AbstractMap observers = (ObserverMap) ((ObserverRegistry) this.target).observers;
                if (observers != null) {
                    for (TrackedObserver observer : (Collection<TrackedObserver>) observers.values()) {
                        observer.update();
                    }
                    break;
                }
                break;
            case 3:
                VideoPreviewController videoPreviewController = (VideoPreviewController) this.target;
                videoPreviewController.released = true;
                videoPreviewController.maybeRelease();
                break;
            case 4:
                AbstractMap holderObservers = (ObserverMap) ((MultiPurposeHolder) this.target).contents;
                if (holderObservers != null) {
                    for (TrackedObserver observer : (Collection<TrackedObserver>) holderObservers.values()) {
                        observer.update();
                    }
                    break;
                }
                break;
            case 5:
                ((ScreenFlashListener) this.target).onCompleted();
                break;
            case 6:
                ((CameraUseCaseRelease) this.target).release();
                break;
            case 7:
                MultiPurposeHolder holder = (MultiPurposeHolder) this.target;
                // Holds the deque's monitor while building the string, so code that also locks the
                // deque cannot change it mid-iteration. Every entry is followed by the separator
                // held in tertiary: for example, entries a and b with separator "," give "a,b,".
                // The result is stored under the key held in secondary, and commit() writes it
                // synchronously.
                synchronized ((ArrayDeque) holder.contents) {
                    SharedPreferences.Editor editor = ((SharedPreferences) holder.primary).edit();
                    String key = (String) holder.secondary;
                    StringBuilder builder = new StringBuilder();
                    for (String entry : (ArrayDeque<String>) holder.contents) {
                        builder.append(entry);
                        builder.append((String) holder.tertiary);
                    }
                    editor.putString(key, builder.toString()).commit();
                    return;
                }
            case 8:
                IntentTimeout intentTimeout = (IntentTimeout) this.target;
                // Logs that intent processing overran, then completes the waiting completion with
                // a null result so anything waiting on it can continue.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentTimeout.intent.getAction() + " finishing.");
                intentTimeout.completion.trySetResult(null);
                break;
            case 9:
                ((CarouselLayoutManager) this.target).g0();
                break;
            case 10:
                ((androidx.activity.j_2) this.target).invalidateOptionsMenu();
                break;
            case 11:
                // Runs the pending runnable at most once. The field is cleared after it runs, so
                // running this task again does nothing.
                androidx.activity.i_2 pendingRunner = (androidx.activity.i_2) this.target;
                Runnable runnable = pendingRunner.b;
                if (runnable != null) {
                    runnable.run();
                    pendingRunner.b = null;
                    break;
                }
                break;
            case 12:
                androidx.activity.l_2.b((androidx.activity.l_2) this.target);
                break;
            case 13:
                loadMetadata();
                break;
            case 14:
                // Works in two steps. When b is zero, c is set and ON_PAUSE is dispatched. Then,
                // if a is zero and c is set (now or from an earlier run), ON_STOP is dispatched
                // and f is set. For example, b = 0 and a = 0 emit ON_PAUSE then ON_STOP in one
                // run, while b = 0 and a = 1 emit only ON_PAUSE.
                F_2 processOwner = (F_2) this.target;
                int resumedCount = processOwner.b;
                androidx.lifecycle.t_2 registry = processOwner.z;
                if (resumedCount == 0) {
                    processOwner.c = true;
                    registry.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (processOwner.a == 0 && processOwner.c) {
                    registry.d(androidx.lifecycle.l_2.ON_STOP);
                    processOwner.f = true;
                }
                break;
            case 15:
                ((com.google.android.material.timepicker.e_2) this.target).m();
                break;
            case 16:
                WorkScheduler workScheduler = (WorkScheduler) this.target;
                workScheduler.getClass();
                // Does not do the scheduler's work here. It wraps the scheduler in a type-11
                // QueuedTask and posts it to the scheduler's serial executor, so that step runs
                // there in order with other posted tasks.
                QueuedTask queuedTask = new QueuedTask(11, workScheduler);
                ((SerialExecutor) workScheduler.executor).post(queuedTask);
                break;
            case 17:
                SettleRunnable settleRunnable = (SettleRunnable) this.target;
                // posted is cleared first so the runnable can be posted again. If the drag helper
                // is still settling, settling continues toward targetState. Otherwise, if h equals
                // 2, r is called with targetState. In any other state nothing happens.
                settleRunnable.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleRunnable.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.isSettling()) {
                    settleRunnable.continueSettling(settleRunnable.targetState);
                    break;
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.r(settleRunnable.targetState);
                    break;
                }
                break;
            case 18:
                ((PendingAction) this.target).execute();
                break;
            case 19:
                try {
                    // The hidden static method is invoked only if it was resolved, and any failure
                    // is swallowed. The wrapped runnable then always runs, whether or not the
                    // reflective call worked.
                    Method method = (Method) HiddenApi.method.getValue();
                    if (method != null) {
                        method.invoke(null, null);
                    }
                } catch (Throwable ignored) {
                }
                ((Runnable) this.target).run();
                break;
            case 20:
                ((EndIconDelegate) this.target).animateIcon(true);
                break;
            case 21:
                DropdownMenuEndIcon dropdownMenuEndIcon = (DropdownMenuEndIcon) this.target;
                // The popup state is read once and used for both the end icon's checked state and
                // the cached field, so the two cannot disagree.
                boolean popupShowing = dropdownMenuEndIcon.autoCompleteTextView.isPopupShowing();
                dropdownMenuEndIcon.setEndIconChecked(popupShowing);
                dropdownMenuEndIcon.popupShowing = popupShowing;
                break;
            case 22:
                ((TextInputLayout) this.target).f.requestLayout();
                break;
            case 23:
                io.ktor.server.netty.cio.j_2 writer = (io.ktor.server.netty.cio.j_2) this.target;
                writer.c();
                break;
            case 24:
                NotificationManager notificationManager = ((PushNotificationsService) this.target).notificationManager;
                Checks.checkNotNull(notificationManager);
                // Cancels the notification posted with id 0 once the manager is confirmed to be
                // present.
                notificationManager.cancel(0);
                break;
            case 25:
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                break;
            case 26:
                ((UpdateGuard) this.target).pending = false;
                break;
            case 27:
                CameraCaptureSession cameraSession = (CameraCaptureSession) this.target;
                // Both open-config-and-close flags are cleared before the state is examined. The
                // branch then depends on the state's ordinal. For 1 or 4, c_2.p receives whether
                // pendingConfigs is empty, and closing is finished. For 6, a recorded error is
                // reported and the task stops, or, with error code 0, opening is retried. Any
                // other state is only logged.
                cameraSession.openConfigAndCloseRequested = false;
                cameraSession.openConfigAndCloseActive = false;
                cameraSession.log("OpenCameraConfigAndClose is done, state: " + CameraStates.stateName(cameraSession.state), null);
                int stateIndex = CameraStates.ordinalOf(cameraSession.state);
                if (stateIndex != 1 && stateIndex != 4) {
                    if (stateIndex == 6) {
                        int errorCode = cameraSession.errorCode;
                        if (errorCode != 0) {
                            cameraSession.log("OpenCameraConfigAndClose in error: " + CameraCaptureSession.errorName(errorCode), null);
                            cameraSession.errorReporter.report();
                            return;
                        }
                        // The error code is 0 here, so instead of reporting, the camera is asked
                        // to open again with tryOpen(false).
                        cameraSession.tryOpen(false);
                    } else {
                        cameraSession.log("OpenCameraConfigAndClose finished while in state: " + CameraStates.stateName(cameraSession.state), null);
                    }
                } else {
                    com.bumptech.glide.c_2.p(null, cameraSession.pendingConfigs.isEmpty());
                    cameraSession.finishClose();
                }
                break;
            case 28:
                ((CameraDevice) this.target).close();
                break;
            default:
                // Handles every task type outside 0 to 28. A cancelled reopen attempt does
                // nothing. Otherwise c_2.p receives whether the camera state is 7 or 6, and
                // shouldForceOpen decides between tryForceOpen(true) and tryOpen(true).
                ReopenAttempt reopenAttempt = (ReopenAttempt) this.target;
                if (!reopenAttempt.cancelled) {
                    com.bumptech.glide.c_2.p(null, reopenAttempt.owner.camera.state == 7 || reopenAttempt.owner.camera.state == 6);
                    if (reopenAttempt.owner.shouldForceOpen()) {
                        reopenAttempt.owner.camera.tryForceOpen(true);
                        break;
                    } else {
                        reopenAttempt.owner.camera.tryOpen(true);
                        break;
                    }
                }
                break;
        }
    }
}
