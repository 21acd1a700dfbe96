/*
 * Turns pinch gestures into camera zoom. Each scale event multiplies the shared zoom value by the
 * gesture's scale factor, clamps the product to the camera's zoom range, stores it back and
 * applies it. The shared Ref.FloatRef carries the running zoom from one event and gesture to the
 * next.
 */
package app.camera.plugin;

import android.view.ScaleGestureDetector;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;


import capabilities.mediaCapture.CustomCameraActivity;


import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final CustomCameraActivity activity;
    public final Ref.FloatRef zoomState;

    public PinchZoomListener(CustomCameraActivity activity, Ref.FloatRef zoomState) {
        this.activity = activity;
        this.zoomState = zoomState;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        // Returning true marks the event as handled, so the detector measures the next scale
        // factor from this event.
        if (activity.camera == null) {
            return true;
        }

        float scaleFactor = detector.getScaleFactor();
        float currentZoom;
        float minZoom;
        float maxZoom;

        Camera cameraForMinZoom = activity.camera;
        if (cameraForMinZoom == null) {
            Intrinsics.throwUninitializedPropertyAccessException("camera");
            throw null;
        }

        CameraInfo cameraInfo = cameraForMinZoom.getCameraInfo();
        Intrinsics.checkNotNullExpressionValue(cameraInfo, "getCameraInfo(...)");
        ZoomState minZoomState = cameraInfo.getZoomState().getValue();
        // Until the zoom LiveData has a value, the range falls back to 1 to 10.
        minZoom = minZoomState != null ? minZoomState.getMinZoomRatio() : 1.0F;

        ZoomState maxZoomState = cameraInfo.getZoomState().getValue();
        maxZoom = maxZoomState != null ? maxZoomState.getMaxZoomRatio() : 10.0F;

        // For example, zoom 2.0 times factor 1.5 gives 3.0, which is clamped to 2.5 if that is the
        // maximum. Factor 0.4 from 2.0 gives 0.8, which is raised to a minimum of 1.0.
        currentZoom = zoomState.element * scaleFactor;

        boolean belowMinimum;
        // A minimum above the maximum throws IllegalArgumentException instead of clamping.
        if (minZoom > maxZoom) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maxZoom + " is less than minimum " + minZoom + ".");
        } else {
            belowMinimum = currentZoom < minZoom;
        }

        if (belowMinimum) {
            currentZoom = minZoom;
        } else if (currentZoom > maxZoom) {
            currentZoom = maxZoom;
        }

        // The clamped value is stored, so the next event multiplies from inside the range.
        zoomState.element = currentZoom;

        Camera cameraForZoom = activity.camera;
        if (cameraForZoom == null) {
            Intrinsics.throwUninitializedPropertyAccessException("camera");
            throw null;
        }

        cameraForZoom.getCameraControl().setZoomRatio(currentZoom);
        return true;
    }
}
