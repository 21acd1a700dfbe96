/*
 * Sends every touch to the pinch detector, then turns a one-pointer ACTION_UP into a focus and
 * metering request at the touch point on the preview. It returns true on every path that does not
 * throw, so the view consumes all touch events.
 */
package app.camera.plugin;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.view.PreviewView;

import capabilities.mediaCapture.CustomCameraActivity;




import kotlin.jvm.internal.Intrinsics;

public final class TouchFocusListener implements View.OnTouchListener {
    public final ScaleGestureDetector detector;
    public final CustomCameraActivity activity;

    public TouchFocusListener(ScaleGestureDetector detector, CustomCameraActivity activity) {
        this.detector = detector;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The detector sees each event first, so pinch zoom keeps working alongside tap-to-focus.
        detector.onTouchEvent(event);

        // Without a camera the tap is ignored.
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_UP) {
            if (activity.camera != null) {
                PreviewView viewFinder = activity.viewFinder;
                if (viewFinder != null) {
                    float x = event.getX();
                    float y = event.getY();
                    // 0.15 is the metering region's size as a fraction of the preview's normalized
                    // width and height.
                    MeteringPoint point = viewFinder.getMeteringPointFactory().createPoint(x, y, 0.15F);
                    // With only a point given, the builder meters for autofocus, auto exposure and
                    // auto white balance together.
                    FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
                    Camera focusCamera = activity.camera;
                    if (focusCamera != null) {
                        focusCamera.getCameraControl().startFocusAndMetering(action);
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("camera");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                throw null;
            }
        }

        return true;
    }
}
