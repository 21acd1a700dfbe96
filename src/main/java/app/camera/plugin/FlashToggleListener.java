package app.camera.plugin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.camera.core.ImageCapture;

import capabilities.mediaCapture.CustomCameraActivity;

import com.evrorex.cctvcamerapros.R;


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

        ImageCapture cameraController = activity.imageCapture;
        if (cameraController != null) {
            cameraController.setFlashMode(newMode);
        }
        // The icon follows the activity's mode, which changes even when no controller is bound.
        button.setImageResource(activity.flashMode == 1 ? R.drawable.flash_on : R.drawable.flash_off);
    }
}
