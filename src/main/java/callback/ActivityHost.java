package callback;

import android.net.Uri;
import android.view.View;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import capabilities.mediaCapture.CustomCameraActivity;

import java.io.File;

/**
 * The custom camera's picture was saved: it becomes the captured image, to confirm or retake.
 */
public final class ActivityHost implements ImageCapture.OnImageSavedCallback {
    private final File file;
    private final CustomCameraActivity activity;

    public ActivityHost(File file, CustomCameraActivity activity) {
        this.file = file;
        this.activity = activity;
    }

    @Override
    public void onImageSaved(ImageCapture.OutputFileResults results) {
        activity.capturedImageUri = Uri.fromFile(file);
        activity.showReview(true);
    }

    @Override
    public void onError(ImageCaptureException e) {
        activity.showMessage("Photo capture failed: " + e.getMessage());
    }
}
