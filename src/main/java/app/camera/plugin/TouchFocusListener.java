package app.camera.plugin;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.view.PreviewView;

import capabilities.mediaCapture.CustomCameraActivity;

import core.MeteringPointBuilder;
import core.PointFactory;

import focus.FocusAction;

import preview.PreviewPointFactory;

import runtime.KotlinIntrinsics;

/**
 * Feeds every touch to the pinch detector and turns a one-finger lift into a focus request at that
 * point. It always returns true, so the event is consumed.
 */
public final class TouchFocusListener implements View.OnTouchListener {
    public final ScaleGestureDetector detector;
    public final CustomCameraActivity activity;

    public TouchFocusListener(ScaleGestureDetector detector, CustomCameraActivity activity) {
        this.detector = detector;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ScaleGestureDetector scaleDetector = detector;
        CustomCameraActivity activity = this.activity;
        // Called first and for every event so that pinch gestures keep working alongside taps.
        scaleDetector.onTouchEvent(event);

        // Action 1 is ACTION_UP. Without a camera the tap is ignored.
        if (event.getPointerCount() == 1 && event.getAction() == 1) {
            if (activity.camera != null) {
                PreviewView viewFinder = activity.viewFinder;
                if (viewFinder != null) {
                    PointFactory factory = viewFinder.getMeteringPointFactory();
                    KotlinIntrinsics.checkNotNullValue(factory, "getMeteringPointFactory(...)");
                    float x = event.getX();
                    float y = event.getY();
                    // The cast assumes the preview supplies a PreviewPointFactory. Any other
                    // factory throws ClassCastException.
                    PreviewPointFactory mFactory = (PreviewPointFactory) factory;
                    float[] pts = {x, y};
                    PointF result;
                    // The transform is read and applied under the factory's own lock. While it is
                    // null, the point falls back to UNMAPPED_POINT.
                    synchronized (mFactory) {
                        Matrix mappingMatrix = mFactory.transform;
                        if (mappingMatrix == null) {
                            result = PreviewPointFactory.UNMAPPED_POINT;
                        } else {
                            mappingMatrix.mapPoints(pts);
                            result = new PointF(pts[0], pts[1]);
                        }
                    }
                    MeteringPointBuilder builder = new MeteringPointBuilder();
                    builder.x = result.x;
                    builder.y = result.y;
                    builder.size = 0.15F;
                    builder.surfaceAspectRatio = factory.surfaceAspectRatio;
                    FocusAction focusMeteringAction = new FocusAction(builder);
                    FocusAction newBuilder = new FocusAction(focusMeteringAction);
                    LifecycleCamera focusCamera = activity.camera;
                    if (focusCamera != null) {
                        focusCamera.c.n0.d(newBuilder);
                        return true;
                    }
                    KotlinIntrinsics.throwUninitializedProperty("camera");
                    throw null;
                }
                // A null viewFinder throws here. The trailing throw null ends the path for the
                // compiler.
                KotlinIntrinsics.throwUninitializedProperty("viewFinder");
                throw null;
            }
        }

        return true;
    }
}
