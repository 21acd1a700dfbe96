/*
 * Handles the camera screen's buttons, with one instance per button and the action fixed by the
 * mode given at construction. It reads capturedImageUri and imageCapture straight from the
 * activity when tapped, so those fields must already be set or the matching tap falls through with
 * no effect.
 */
package app.camera.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import callback.ActivityHost;

import capabilities.mediaCapture.CustomCameraActivity;


import androidx.camera.core.ImageCapture;
import androidx.core.content.ContextCompat;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;


import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler of the camera screen: mode 0 returns the captured image, mode 1 retakes it,
 * any other mode takes a picture.
 */
public final class CameraActionListener implements View.OnClickListener {
    public final int mode;
    public final CustomCameraActivity activity;

    public CameraActionListener(CustomCameraActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // With no URI set, the tap returns without setting a result, and the activity
                // stays open.
                Uri uri = activity.capturedImageUri;
                if (uri != null) {
                    String uriString = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("imageUri", uriString);
                    // The caller reads the URI string from the "imageUri" extra.
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
                return;

            case 1:
                activity.retakePhoto();
                return;

            default:
                ImageCapture imageCapture = activity.imageCapture;
                if (imageCapture != null) {
                    // CustomCaptureCapability puts the prepared capture file's path in this extra.
                    // Without it, the photo goes to the external cache dir under a name made from
                    // the current time down to milliseconds, plus .jpg.
                    String capturePath = activity.getIntent().getStringExtra("customImageFilePath");
                    File photoFile = capturePath != null ? new File(capturePath)
                            : new File(activity.getExternalCacheDir(), new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
                                    .format(System.currentTimeMillis()) + ".jpg");
                    // The main executor runs the ActivityHost callback on the UI thread. The
                    // callback gets the same file and activity that the capture wrote to.
                    imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(photoFile).build(), ContextCompat.getMainExecutor(activity), new ActivityHost(photoFile, activity));
                }
        }
    }
}
