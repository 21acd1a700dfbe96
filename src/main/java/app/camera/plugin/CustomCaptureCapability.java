/*
 * Prepares and launches a custom camera capture. startCapture stores the request on the inherited
 * request field, then either launches or requests permissions. While launching, it fills the
 * inherited queryCount, filePath and fileUri fields. The root MainActivity is read from
 * MessageBus.activityRef, which must be set before a capture starts, or an uninitialized-property
 * exception is thrown.
 */
package app.camera.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import bridge.MessageBus;

import capabilities.mediaCapture.CustomCameraActivity;

import com.evrorex.cctvcamerapros.MainActivity;
import androidx.core.content.FileProvider;

import bridge.ActivityLauncher;
import bridge.PermissionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Launches CustomCameraActivity for a capture once the camera and storage checks pass. Otherwise
 * it asks PermissionHelper for the missing permissions instead.
 */
public final class CustomCaptureCapability extends ActivityResultHandler {
    public static WeakReference<CustomCameraActivity> cachedActivityRef;
    /**
     * Set from the context on each launch and used to build the FileProvider authority.
     */
    public String packageName;
    public final ActivityLauncher launcher;

    /**
     * Takes the shared ActivityLauncher and sets the log tag. A null plugin fails the Kotlin null
     * check only after super has already run.
     */
    public CustomCaptureCapability(CameraPlugin mediaCaptureCapability) {
        super(mediaCaptureCapability);
        Intrinsics.checkNotNullParameter(mediaCaptureCapability, "mediaCaptureCapability");
        this.launcher = ActivityLauncher.shared;
        this.tag = "CUSTOM CAPTURE CAPABILITY";
    }

    public final void startCapture(CaptureOptions cameraRequest) {
        this.request = cameraRequest;
        boolean cameraPermissionOk = true;
        // getPermissions(true) is the storage set. It is checked here and also requested later
        // when only storage is missing.
        String[] permissions = getPermissions(true);
        Intrinsics.checkNotNull(this.request);
        boolean storagePermissionsGranted;
        // Storage counts only when the photo is to be saved to the album. Otherwise it is treated
        // as granted.
        if (this.request.saveToPhotoAlbum) {
            storagePermissionsGranted = hasPermissions(permissions);
        } else {
            storagePermissionsGranted = true;
        }

        WeakReference<MainActivity> rootActivityRef = MessageBus.activityRef;
        if (rootActivityRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_rootActivityRef");
            throw null;
        }
        MainActivity rootActivity = rootActivityRef.get();
        Intrinsics.checkNotNull(rootActivity);
        // The camera grant is checked on the root activity, while the manifest lookup below uses
        // this.activity's package.
        boolean cameraPermissionGranted = rootActivity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        Context context = this.activity;
        // Without the grant, the camera is only blocked when the manifest requests the camera permission.
        manifestCheck: {
            if (!cameraPermissionGranted) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                    // GET_PERMISSIONS fills requestedPermissions. If the package is not found,
                    // camera use stays allowed.
                    String[] requestedPermissions = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                    if (requestedPermissions != null) {
                        Iterator<String> iterator = Arrays.asList(requestedPermissions).iterator();
                        // Scans the requested permissions. Reaching the end without CAMERA leaves
                        // cameraPermissionOk true, and a match sets it to false. A null array also
                        // leaves it true.
                        do {
                            if (!iterator.hasNext()) {
                                break manifestCheck;
                            }
                        } while (!Intrinsics.areEqual(iterator.next(), Manifest.permission.CAMERA));
                        cameraPermissionOk = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

        int requestCode = cameraRequest.requestCode;
        CameraPlugin plugin = this.plugin;
        // If both checks pass, the camera launches. If only storage passes, the camera permission
        // is requested. If only the camera check passes, the storage permissions are requested.
        // If neither passes, getPermissions(false) is requested instead.
        if (cameraPermissionOk && storagePermissionsGranted) {
            WeakReference<MainActivity> launchActivityRef = MessageBus.activityRef;
            if (launchActivityRef == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_rootActivityRef");
                throw null;
            }
            MainActivity mainActivity = launchActivityRef.get();
            Intrinsics.checkNotNull(mainActivity);
            Intent intent = new Intent(mainActivity, CustomCameraActivity.class);
            intent.putExtra("overlayImageUrl", cameraRequest.overlayImageUrl);
            String frameCaptureId = cameraRequest.frameCaptureId;
            // A missing frameCaptureId falls back to the current time in milliseconds as a string.
            intent.putExtra("frameCaptureId", frameCaptureId == null ? String.valueOf(System.currentTimeMillis()) : frameCaptureId);
            intent.putExtra("hideCaptureButton", cameraRequest.hideCaptureButton);
            intent.putExtra("quality", cameraRequest.imageQuality);
            intent.putExtra("destinationType", cameraRequest.destinationType);
            Number frameCaptureInterval = cameraRequest.frameCaptureInterval;
            // The interval is added only when set, and always as a long, so a fractional value
            // such as 2.7 becomes 2.
            if (frameCaptureInterval != null) {
                intent.putExtra("frameCaptureInterval", frameCaptureInterval.longValue());
            }

            // Counts the media store rows before the camera opens. try-with-resources closes the
            // cursor even if getCount throws.
            try (Cursor media = queryMedia(getMediaStoreUri())) {
                this.queryCount = media.getCount();
            }
            // The new file's path goes out twice: as customImageFilePath, which
            // CameraActionListener uses as its save target, and as a content URI under output.
            File captureFile = createOutputFile(cameraRequest.encodingType, "");
            this.packageName = context.getPackageName();
            this.filePath = captureFile.getAbsolutePath();
            // The authority is the package name plus .capability.media_capture.provider.
            // getUriForFile throws IllegalArgumentException when no matching provider covers the
            // file's directory.
            this.fileUri = FileProvider.getUriForFile(context, this.packageName + ".capability.media_capture.provider", captureFile);
            intent.putExtra("customImageFilePath", captureFile.getAbsolutePath());
            intent.putExtra("output", this.fileUri);
            // Lets the camera activity write through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Every branch passes the same requestCode, whether it launches the camera or requests
            // permissions.
            launcher.launch(plugin, intent, requestCode);
        } else if (storagePermissionsGranted) {
            PermissionHelper.requestPermission(plugin, requestCode, Manifest.permission.CAMERA);
        } else if (cameraPermissionOk) {
            PermissionHelper.requestPermissions(plugin, requestCode, permissions);
        } else {
            Intrinsics.checkNotNull(this.request);
            PermissionHelper.requestPermissions(plugin, requestCode, getPermissions(false));
        }
    }
}
