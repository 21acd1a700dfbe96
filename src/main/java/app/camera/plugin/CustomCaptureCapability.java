package app.camera.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import bridge.MessageBus;

import capabilities.mediaCapture.CustomCameraActivity;

import com.evrorex.cctvcamerapros.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.E1_2;

import compat.FileUriProvider;

import iteration.ElementIterator;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import runtime.KotlinIntrinsics;

/**
 * Launches CustomCameraActivity for a capture once the camera and storage checks pass. Otherwise
 * it passes permission names to c_2 instead.
 */
public final class CustomCaptureCapability extends ActivityResultHandler {
    public static WeakReference cachedActivityRef;
    public String packageName;
    public final MessageBus eventBus;

    public CustomCaptureCapability(CameraPlugin mediaCaptureCapability) {
        super(mediaCaptureCapability);
        KotlinIntrinsics.checkParameterNotNull(mediaCaptureCapability, "mediaCaptureCapability");
        this.eventBus = MessageBus.INSTANCE;
        this.tag = "CUSTOM CAPTURE CAPABILITY";
    }

    public final void startCapture(CameraRequest cameraRequest) {
        this.request = cameraRequest;
        boolean cameraPermissionOk = true;
        // Storage permissions only matter when the photo is saved to the album.
        String[] permissions = getRequiredPermissions(true);
        CameraRequest currentRequest = this.request;
        KotlinIntrinsics.checkNotNull(currentRequest);
        boolean storagePermissionsGranted;
        if (currentRequest.saveToPhotoAlbum) {
            storagePermissionsGranted = hasPermissions(permissions);
        } else {
            storagePermissionsGranted = true;
        }

        // The root activity reference must be set and still hold its activity. Otherwise this
        // throws before anything is launched.
        Reference rootActivityRef = E1_2.d_2;
        if (rootActivityRef == null) {
            KotlinIntrinsics.throwUninitializedProperty("_rootActivityRef");
            throw null;
        }
        Object rootActivity = rootActivityRef.get();
        KotlinIntrinsics.checkNotNull(rootActivity);
        boolean cameraPermissionGranted = ((MainActivity) rootActivity).checkSelfPermission("android.permission.CAMERA") == 0;

        Context context = this.activity;
        // Without the grant, the camera is only blocked when the manifest requests the camera permission.
        manifestCheck: {
            if (!cameraPermissionGranted) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    KotlinIntrinsics.checkNotNullValue(packageManager, "getPackageManager(...)");
                    // 4096 is PackageManager.GET_PERMISSIONS, which is needed for
                    // requestedPermissions to be filled. If the package is not found, camera use
                    // stays allowed.
                    String[] requestedPermissions = packageManager.getPackageInfo(context.getPackageName(), 4096).requestedPermissions;
                    if (requestedPermissions != null) {
                        ElementIterator iterator = KotlinIntrinsics.arrayIterator(requestedPermissions);
                        do {
                            if (!iterator.hasNext()) {
                                break manifestCheck;
                            }
                        } while (!KotlinIntrinsics.areEqual((String) iterator.next(), "android.permission.CAMERA"));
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
            Reference launchActivityRef = E1_2.d_2;
            if (launchActivityRef == null) {
                KotlinIntrinsics.throwUninitializedProperty("_rootActivityRef");
                throw null;
            }
            Object launchActivity = launchActivityRef.get();
            KotlinIntrinsics.checkNotNull(launchActivity);
            MainActivity mainActivity = (MainActivity) launchActivity;
            Intent intent = new Intent(mainActivity, CustomCameraActivity.class);
            intent.putExtra("overlayImageUrl", cameraRequest.overlayImageUrl);
            String frameCaptureId = cameraRequest.frameCaptureId;
            // Without a frame capture id, the current time in milliseconds, as a string, is used.
            intent.putExtra("frameCaptureId", frameCaptureId == null ? String.valueOf(System.currentTimeMillis()) : frameCaptureId);
            intent.putExtra("hideCaptureButton", cameraRequest.hideCaptureButton);
            intent.putExtra("quality", cameraRequest.quality);
            intent.putExtra("destinationType", cameraRequest.destinationType);
            Number frameCaptureInterval = cameraRequest.frameCaptureInterval;
            // The interval extra is left out entirely when unset, and is sent as a long.
            if (frameCaptureInterval != null) {
                intent.putExtra("frameCaptureInterval", frameCaptureInterval.longValue());
            }

            // The media count is taken before the capture file is created.
            this.initialMediaCount = queryMedia(getMediaStoreUri()).getCount();
            File captureFile = createCaptureFile(cameraRequest.encodingType, "");
            this.packageName = context.getPackageName();
            this.imageFilePath = captureFile.getAbsolutePath();
            // The authority is the package name plus a fixed suffix, so package "a.b" gives
            // "a.b.capability.media_capture.provider".
            this.imageUri = FileUriProvider.getUriForFile(context, captureFile, this.packageName + ".capability.media_capture.provider");
            // CameraActionListener saves the picture to this path. The content URI goes under
            // "output".
            intent.putExtra("customImageFilePath", captureFile.getAbsolutePath());
            intent.putExtra("output", this.imageUri);
            // Flag 2 is FLAG_GRANT_WRITE_URI_PERMISSION, which lets the camera activity write
            // through the content URI.
            intent.addFlags(2);
            eventBus.startActivityForResult(plugin, intent, requestCode);
        } else if (storagePermissionsGranted) {
            c_2.H(plugin, requestCode, "android.permission.CAMERA");
        } else if (cameraPermissionOk) {
            c_2.I(plugin, requestCode, permissions);
        } else {
            KotlinIntrinsics.checkNotNull(this.request);
            c_2.I(plugin, requestCode, getRequiredPermissions(false));
        }
    }
}
