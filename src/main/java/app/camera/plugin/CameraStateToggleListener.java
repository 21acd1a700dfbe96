package app.camera.plugin;

import android.view.View;
import android.widget.ImageButton;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;

import capabilities.mediaCapture.CustomCameraActivity;

import com.evrorex.cctvcamerapros.R;

import kotlin.jvm.internal.Ref;

/**
 * Toggles the camera between the back and the front lens and restarts it with the new one.
 */
public final class CameraStateToggleListener implements View.OnClickListener {
    public final Ref.IntRef lensFacing;
    public final Ref.IntRef savedFlashMode;
    public final CustomCameraActivity activity;
    public final ImageButton toggleButton;

    public CameraStateToggleListener(Ref.IntRef lensFacing, Ref.IntRef savedFlashMode, CustomCameraActivity activity, ImageButton toggleButton) {
        this.lensFacing = lensFacing;
        this.savedFlashMode = savedFlashMode;
        this.activity = activity;
        this.toggleButton = toggleButton;
    }

    @Override
    public final void onClick(View view) {
        // Leaving the back lens saves the flash mode, turns the flash off and disables the button.
        // Returning restores the saved mode, so a first click from the front lens restores the
        // holder's initial value.
        if (lensFacing.element == CameraSelector.LENS_FACING_BACK) {
            lensFacing.element = CameraSelector.LENS_FACING_FRONT;
            savedFlashMode.element = activity.flashMode;
            activity.flashMode = ImageCapture.FLASH_MODE_OFF;
            toggleButton.setEnabled(false);
            toggleButton.setAlpha(0.5F);
        } else {
            lensFacing.element = CameraSelector.LENS_FACING_BACK;
            activity.flashMode = savedFlashMode.element;
            toggleButton.setEnabled(true);
            toggleButton.setAlpha(1.0F);
        }

        // The flash mode is settled before startCamera so the restart sees it.
        toggleButton.setImageResource(activity.flashMode == ImageCapture.FLASH_MODE_ON ? R.drawable.flash_on : R.drawable.flash_off);
        activity.startCamera(lensFacing.element);
    }
}
