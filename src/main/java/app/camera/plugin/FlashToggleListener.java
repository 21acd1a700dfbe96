package app.camera.plugin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import camerastate.CameraInfo;

import capabilities.mediaCapture.CustomCameraActivity;

import com.google.android.gms.internal.measurement.z2_2;

import core.CameraController;
import core.MatchHelper;

public final class FlashToggleListener implements View.OnClickListener {
    public final CustomCameraActivity activity;
    public final ImageButton flashButton;

    public FlashToggleListener(CustomCameraActivity activity, ImageButton flashButton) {
        this.activity = activity;
        this.flashButton = flashButton;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;
        ImageView button = flashButton;
        // Flips between 1 and 2. Any other current value, 0 and 3 included, becomes 2.
        int newMode = activity.flashMode == 2 ? 1 : 2;
        activity.flashMode = newMode;

        CameraController cameraController = activity.imageCapture;
        if (cameraController != null) {
            MatchHelper.logDebug("ImageCapture", "setFlashMode: flashMode = " + newMode);
            // Values 0 to 2 pass unchecked. A value of 3 needs a screen flash and, when a camera
            // is bound, a lens facing of 0. Anything else throws.
            switch (newMode) {
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                    if (cameraController.screenFlashSettings.screenFlash == null) {
                        throw new IllegalArgumentException("ScreenFlash not set for FLASH_MODE_SCREEN");
                    }
                    CameraInfo cameraInfo = cameraController.getBoundCamera();
                    if (cameraInfo != null) {
                        cameraInfo = cameraController.getBoundCamera();
                        if ((cameraInfo != null ? cameraInfo.getCameraInfoInternal().getLensFacing() : -1) != 0) {
                            throw new IllegalArgumentException("Not a front camera despite setting FLASH_MODE_SCREEN");
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException(z2_2.e(newMode, "Invalid flash mode: "));
            }

            // The new mode and updateFlashMode happen as one step for any code that locks the same
            // object.
            synchronized (cameraController.lock) {
                cameraController.flashMode = newMode;
                cameraController.updateFlashMode();
            }
        }

        // The icon follows the activity's mode, which changes even when no controller is bound.
        button.setImageResource(activity.flashMode == 1 ? 2131165354 : 2131165355);
    }
}
