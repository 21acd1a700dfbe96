package app.camera.plugin;

import android.view.View;
import android.widget.ImageButton;

import androidx.camera.core.ImageCapture;

import capabilities.mediaCapture.CustomCameraActivity;

import com.evrorex.cctvcamerapros.R;

import kotlin.jvm.internal.Ref;

/**
 * Toggles the camera state between 1 and 0 and restarts the camera with the new state.
 */
public final class CameraStateToggleListener implements View.OnClickListener {
    public final Ref.IntRef state;
    public final Ref.IntRef savedState;
    public final CustomCameraActivity activity;
    public final ImageButton toggleButton;

    public CameraStateToggleListener(Ref.IntRef state, Ref.IntRef savedState, CustomCameraActivity activity, ImageButton toggleButton) {
        this.state = state;
        this.savedState = savedState;
        this.activity = activity;
        this.toggleButton = toggleButton;
    }

    @Override
    public final void onClick(View view) {
        // Leaving state 1 saves the flash mode, turns the flash off and disables the button.
        // Returning restores the saved mode, so a first click from state 0 restores the holder's
        // initial value.
        if (state.element == 1) {
            state.element = 0;
            savedState.element = activity.flashMode;
            activity.flashMode = ImageCapture.FLASH_MODE_OFF;
            toggleButton.setEnabled(false);
            toggleButton.setAlpha(0.5F);
        } else {
            state.element = 1;
            activity.flashMode = savedState.element;
            toggleButton.setEnabled(true);
            toggleButton.setAlpha(1.0F);
        }

        // The flash mode is settled before startCamera so the restart sees it.
        toggleButton.setImageResource(activity.flashMode == ImageCapture.FLASH_MODE_ON ? R.drawable.flash_on : R.drawable.flash_off);
        activity.startCamera(state.element);
    }
}
