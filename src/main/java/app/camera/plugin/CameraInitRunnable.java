/*
 * Posts a DispatchRunnable built with code 27 to the main looper and keeps both the handler and
 * the runnable on the activity's captureHandler and captureRunnable fields. Both switch branches
 * do the same thing, so the mode never changes the outcome.
 */
package app.camera.plugin;

import android.os.Handler;
import android.os.Looper;

import capabilities.mediaCapture.CustomCameraActivity;

import tasks.DispatchRunnable;

public final class CameraInitRunnable implements Runnable {
    public final int mode;
    public final CustomCameraActivity activity;

    public CameraInitRunnable(CustomCameraActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        CustomCameraActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // Each run replaces captureHandler and captureRunnable with new instances. Nothing
                // here removes a runnable posted by an earlier run.
                activity.captureHandler = new Handler(Looper.getMainLooper());
                activity.captureRunnable = new DispatchRunnable(27, activity);
                activity.captureHandler.post(activity.captureRunnable);
                return;
            }
            default: {
                activity.captureHandler = new Handler(Looper.getMainLooper());
                activity.captureRunnable = new DispatchRunnable(27, activity);
                activity.captureHandler.post(activity.captureRunnable);
                return;
            }
        }
    }
}
