package app.camera.plugin;

import android.view.View;
import android.widget.ImageButton;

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
        Ref.IntRef toggleState = state;
        int currentState = toggleState.element;
        Ref.IntRef savedFlashMode = savedState;
        CustomCameraActivity activity = this.activity;
        ImageButton button = toggleButton;

        // Leaving state 1 saves the flash mode, forces it to 2 and disables the button. Returning
        // restores the saved mode, so a first click from state 0 restores the holder's initial
        // value.
        if (currentState == 1) {
            toggleState.element = 0;
            savedFlashMode.element = activity.flashMode;
            activity.flashMode = 2;
            button.setEnabled(false);
            button.setAlpha(0.5F);
        } else {
            toggleState.element = 1;
            activity.flashMode = savedFlashMode.element;
            button.setEnabled(true);
            button.setAlpha(1.0F);
        }

        // The flash mode is settled before startCamera so the restart sees it.
        button.setImageResource(activity.flashMode == 1 ? R.drawable.flash_on : R.drawable.flash_off);
        activity.startCamera(toggleState.element);
    }
}
