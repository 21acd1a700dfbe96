package app.camera.plugin;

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
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Launches CustomCameraActivity for a capture once the camera and storage checks pass. Otherwise
 * it passes permission names to c_2 instead.
 */
public final class CustomCaptureCapability extends ActivityResultHandler {
    public static WeakReference<CustomCameraActivity> cachedActivityRef;
    public String packageName;
    public final ActivityLauncher eventBus;

    public CustomCaptureCapability(CameraPlugin mediaCaptureCapability) {
        super(mediaCaptureCapability);
        Intrinsics.checkNotNullParameter(mediaCaptureCapability, "mediaCaptureCapability");
        this.eventBus = ActivityLauncher.shared;
        this.tag = "CUSTOM CAPTURE CAPABILITY";
    }

    public final void startCapture(CaptureOptions cameraRequest) {
        this.request = cameraRequest;
        boolean cameraPermissionOk = true;
        // Storage permissions only matter when the photo is saved to the album.
        String[] permissions = getPermissions(true);
        CaptureOptions currentRequest = this.request;
        Intrinsics.checkNotNull(currentRequest);
        boolean storagePermissionsGranted;
        if (currentRequest.saveToPhotoAlbum) {
            storagePermissionsGranted = hasPermissions(permissions);
        } else {
            storagePermissionsGranted = true;
        }

        // The root activity reference must be set and still hold its activity. Otherwise this
        // throws before anything is launched.
        Reference rootActivityRef = MessageBus.activityRef;
        if (rootActivityRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_rootActivityRef");
            throw null;
        }
        Object rootActivity = rootActivityRef.get();
        Intrinsics.checkNotNull(rootActivity);
        boolean cameraPermissionGranted = ((MainActivity) rootActivity).checkSelfPermission("android.permission.CAMERA") == 0;

        Context context = this.activity;
        // Without the grant, the camera is only blocked when the manifest requests the camera permission.
        manifestCheck: {
            if (!cameraPermissionGranted) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                    // 4096 is PackageManager.GET_PERMISSIONS, which is needed for
                    // requestedPermissions to be filled. If the package is not found, camera use
                    // stays allowed.
                    String[] requestedPermissions = packageManager.getPackageInfo(context.getPackageName(), 4096).requestedPermissions;
                    if (requestedPermissions != null) {
                        Iterator iterator = Arrays.asList(requestedPermissions).iterator();
                        do {
                            if (!iterator.hasNext()) {
                                break manifestCheck;
                            }
                        } while (!Intrinsics.areEqual((String) iterator.next(), "android.permission.CAMERA"));
                        cameraPermissionOk = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

        int requestCode = cameraRequest.requestCode;
        CameraPlugin plugin = this.plugin;
        // If both checks pass, the camera launches. If only storage passes, the camera permission
        // name goes to c_2.H. If only the camera check passes, the storage permissions go to
        // c_2.I. If neither passes, getRequiredPermissions(false) is passed instead.
        if (cameraPermissionOk && storagePermissionsGranted) {
            Reference launchActivityRef = MessageBus.activityRef;
            if (launchActivityRef == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_rootActivityRef");
                throw null;
            }
            Object launchActivity = launchActivityRef.get();
            Intrinsics.checkNotNull(launchActivity);
            MainActivity mainActivity = (MainActivity) launchActivity;
            Intent intent = new Intent(mainActivity, CustomCameraActivity.class);
            intent.putExtra("overlayImageUrl", cameraRequest.overlayImageUrl);
            String frameCaptureId = cameraRequest.frameCaptureId;
            // Without a frame capture id, the current time in milliseconds, as a string, is used.
            intent.putExtra("frameCaptureId", frameCaptureId == null ? String.valueOf(System.currentTimeMillis()) : frameCaptureId);
            intent.putExtra("hideCaptureButton", cameraRequest.hideCaptureButton);
            intent.putExtra("quality", cameraRequest.imageQuality);
            intent.putExtra("destinationType", cameraRequest.destinationType);
            Number frameCaptureInterval = cameraRequest.frameCaptureInterval;
            // The interval extra is left out entirely when unset, and is sent as a long.
            if (frameCaptureInterval != null) {
                intent.putExtra("frameCaptureInterval", frameCaptureInterval.longValue());
            }

            // The media count is taken before the capture file is created.
            try (Cursor media = queryMedia(getMediaStoreUri())) {
                this.queryCount = media.getCount();
            }
            File captureFile = createOutputFile(cameraRequest.encodingType, "");
            this.packageName = context.getPackageName();
            this.filePath = captureFile.getAbsolutePath();
            // The authority is the package name plus a fixed suffix, so package "a.b" gives
            // "a.b.capability.media_capture.provider".
            this.fileUri = FileProvider.getUriForFile(context, this.packageName + ".capability.media_capture.provider", captureFile);
            // CameraActionListener saves the picture to this path. The content URI goes under
            // "output".
            intent.putExtra("customImageFilePath", captureFile.getAbsolutePath());
            intent.putExtra("output", this.fileUri);
            // Flag 2 is FLAG_GRANT_WRITE_URI_PERMISSION, which lets the camera activity write
            // through the content URI.
            intent.addFlags(2);
            eventBus.launch(plugin, intent, requestCode);
        } else if (storagePermissionsGranted) {
            PermissionHelper.requestPermission(plugin, requestCode, "android.permission.CAMERA");
        } else if (cameraPermissionOk) {
            PermissionHelper.requestPermissions(plugin, requestCode, permissions);
        } else {
            Intrinsics.checkNotNull(this.request);
            PermissionHelper.requestPermissions(plugin, requestCode, getPermissions(false));
        }
    }
}
