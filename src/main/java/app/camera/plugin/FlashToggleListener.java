package app.camera.plugin;

import android.view.View;
import android.widget.ImageButton;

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
        // Flips between on and off. Any other current value, auto and screen included, becomes off.
        int newMode = activity.flashMode == ImageCapture.FLASH_MODE_OFF ? ImageCapture.FLASH_MODE_ON : ImageCapture.FLASH_MODE_OFF;
        activity.flashMode = newMode;

        ImageCapture imageCapture = activity.imageCapture;
        if (imageCapture != null) {
            imageCapture.setFlashMode(newMode);
        }
        // The icon follows the activity's mode, which changes even when no capture use case is bound.
        flashButton.setImageResource(activity.flashMode == ImageCapture.FLASH_MODE_ON ? R.drawable.flash_on : R.drawable.flash_off);
    }
}
