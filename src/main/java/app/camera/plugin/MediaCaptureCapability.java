/*
 * Starts camera, video-recorder and media-picker activities for a capture request, asking for
 * runtime permissions first when they are missing, and builds JSON descriptions of the resulting
 * files. execute stores the request in the inherited request field and routes on sourceType: 1 to
 * startCapture, 0 and 2 to pickMedia after a storage permission check. The launch methods record
 * the output file path, content URI and package name in fields before starting the activity, so
 * those values are available when it returns. The constructor notes once whether the manifest
 * declares CAMERA, and startVideoCapture relies on that flag.
 */
package app.camera.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import bridge.ActivityLauncher;
import bridge.MessageBus;
import bridge.PathResolver;
import bridge.PermissionHelper;
import bridge.PluginResult;

import filesystem.FileSystem;
import filesystem.FileSystemRegistry;
import filesystem.LocalUrl;

import paths.UriPaths;

import androidx.core.content.FileProvider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaCaptureCapability extends ActivityResultHandler {
    /**
     * Absolute path of the video file that startVideoCapture told the recorder to write.
     */
    public String outputPath;
    /**
     * Snapshot of the video intent's extras: output URI, duration limit and quality.
     */
    public Bundle extras;
    public String packageName;
    public final CoroutineScope scope;
    public final ActivityLauncher launcher;
    /**
     * True only when the app manifest lists CAMERA; it says nothing about whether the user has
     * granted it.
     */
    public boolean hasCameraPermission;

    public MediaCaptureCapability(CameraPlugin cameraPlugin) {
        super(cameraPlugin);
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        this.launcher = ActivityLauncher.shared;
        this.tag = "GENERIC CAPTURE CAPABILITY";
        this.hasCameraPermission = false;
        try {
            PackageManager packageManager = this.activity.getPackageManager();
            String[] requestedPermissions = packageManager.getPackageInfo(this.activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    if ("android.permission.CAMERA".equals(permission)) {
                        this.hasCameraPermission = true;
                        // The early return ends the constructor as soon as CAMERA is found; every
                        // other field is already set by this point.
                        return;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup the flag stays false, so startVideoCapture will not ask for the
            // camera grant.
            Log.e(this.tag, "Failed checking for CAMERA permission in manifest", e);
        }
    }

    /**
     * Builds the result object for a file: name, encoded file URI, optional localURL, MIME type,
     * modification time and size, plus the caller's duration, trimmed and warning values. The two
     * try blocks are separate, so a JSON error among the file fields still lets the extra fields
     * be written.
     */
    public static JSONObject toFileJson(String path, long duration, String warning, boolean trimmed) {
        LocalUrl localUrl;
        File file = new File(path);
        JSONObject fileJson = new JSONObject();
        FileSystemRegistry registry = new FileSystemRegistry();
        String absolutePath = file.getAbsolutePath();
        LocalUrl bestUrl = null;
        int bestLength = 0;
        // Picks the matching filesystem URL with the shortest path
        for (FileSystem fileSystem : registry.fileSystems) {
            if ((localUrl = fileSystem.toLocalUrl(absolutePath)) != null) {
                String urlPath = localUrl.path;
                // The first match is always taken; a later one replaces it only when strictly
                // shorter. For example, matches with path lengths 12 and then 8 keep the 8, while
                // a tie keeps the earlier filesystem.
                if (bestUrl == null || urlPath.length() < bestLength) {
                    bestLength = urlPath.length();
                    bestUrl = localUrl;
                }
            }
        }
        try {
            fileJson.put("name", file.getName());
            String fileUri = Uri.fromFile(file).toString();
            fileJson.put("fullPath", ActivityResultHandler.encodePath(fileUri));
            // localURL is left out when no filesystem maps the absolute path.
            if (bestUrl != null) {
                fileJson.put("localURL", bestUrl.toString());
            }
            String absoluteName = file.getAbsoluteFile().toString();
            // Both .3gp and .3gpp are typed as video/3gpp directly; every other extension goes
            // through the resolver.
            if (!absoluteName.endsWith(".3gp")) {
                if (!absoluteName.endsWith(".3gpp")) {
                    fileJson.put("type", PathResolver.getMimeType(Uri.fromFile(file)));
                } else {
                    fileJson.put("type", "video/3gpp");
                }
            } else {
                fileJson.put("type", "video/3gpp");
            }
            fileJson.put("lastModifiedDate", file.lastModified());
            fileJson.put("size", file.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fileJson.put("duration", duration);
            fileJson.put("trimmed", trimmed);
            // Android's JSONObject.put removes the key when the value is null, so a null warning
            // leaves no warning key in the result.
            fileJson.put("warning", warning);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileJson;
    }

    public final void startCapture(int encodingType, int requestCode) {
        boolean permissionsGranted;
        boolean notDeclared;
        // The storage permissions only matter when saving to the photo album; otherwise they count
        // as granted.
        String[] permissions = ActivityResultHandler.getPermissions(true);
        if (this.request.saveToPhotoAlbum) {
            permissionsGranted = ActivityResultHandler.hasPermissions(permissions);
        } else {
            permissionsGranted = true;
        }
        // The grant is read through the activity held by MessageBus, not through this.activity.
        boolean cameraReady = MessageBus.activityRef.get().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        Context context = this.activity;
        if (!cameraReady) {
            // Without the grant, the camera is only usable when the manifest does not declare the permission
            cameraReady = true;
            try {
                PackageManager packageManager = context.getPackageManager();
                String[] requestedPermissions = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                // A null permission list, or a NameNotFoundException below, leaves cameraReady
                // true.
                if (requestedPermissions != null) {
                    int length = requestedPermissions.length;
                    int index = 0;
                    while (true) {
                        if (index >= length) {
                            notDeclared = true;
                            break;
                        } else if ("android.permission.CAMERA".equals(requestedPermissions[index])) {
                            notDeclared = false;
                            break;
                        } else {
                            index++;
                        }
                    }
                    cameraReady = notDeclared;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // If both checks pass, the camera is launched. If only storage is satisfied, CAMERA is
        // requested. If only the camera is ready, the storage permissions are requested. If
        // neither passes, the set from getPermissions(false) is requested, all under the same
        // request code.
        if (cameraReady && permissionsGranted) {
            // The current media row count is stored in queryCount before the camera runs, and
            // try-with-resources closes the cursor.
            try (Cursor media = queryMedia(ActivityResultHandler.getMediaStoreUri())) {
                this.queryCount = media.getCount();
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File outputFile = createOutputFile(encodingType, "");
            String packageName = context.getPackageName();
            this.packageName = packageName;
            this.filePath = outputFile.getAbsolutePath();
            // The authority is the package name plus a fixed suffix. FileProvider throws
            // IllegalArgumentException if no matching provider or path is configured, and execute
            // turns that into an error result.
            Uri fileUri = FileProvider.getUriForFile(context, packageName + ".capability.media_capture.provider", outputFile);
            this.fileUri = fileUri;
            intent.putExtra("output", fileUri);
            // The write grant lets the camera app write into the content URI passed as the output
            // extra.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.launcher.launch(this.plugin, intent, requestCode);
        } else if (permissionsGranted) {
            PermissionHelper.requestPermission(this.plugin, requestCode, "android.permission.CAMERA");
        } else if (cameraReady) {
            PermissionHelper.requestPermissions(this.plugin, requestCode, permissions);
        } else {
            PermissionHelper.requestPermissions(this.plugin, requestCode, ActivityResultHandler.getPermissions(false));
        }
    }

    public final void execute(CaptureOptions cameraRequest) {
        String callbackId = cameraRequest.callbackId;
        this.request = cameraRequest;
        try {
            int sourceType = cameraRequest.sourceType;
            int requestCode = cameraRequest.requestCode;
            // sourceType 1 opens the camera, while 0 and 2 open the picker once the storage
            // permissions are held. Any other value launches nothing but still receives the result
            // below.
            if (sourceType == 1) {
                startCapture(cameraRequest.encodingType, requestCode);
            } else if (sourceType != 0 && sourceType != 2) {
            } else {
                String[] permissions = ActivityResultHandler.getPermissions(true);
                boolean hasPermissions = ActivityResultHandler.hasPermissions(permissions);
                if (!hasPermissions) {
                    PermissionHelper.requestPermissions(this.plugin, requestCode, permissions);
                } else {
                    pickMedia(requestCode);
                }
            }
        } catch (IllegalArgumentException e) {
            PluginResult errorResult = new PluginResult(9, "Illegal Argument Exception");
            MessageBus.sendResult(errorResult, callbackId);
        }
        // Sent on every path, including after the error result above, and flagged keepCallback.
        PluginResult pluginResult = new PluginResult(0);
        pluginResult.keepCallback = true;
        MessageBus.sendResult(pluginResult, callbackId);
    }

    public final void startVideoCapture(CaptureOptions cameraRequest) {
        int requestCode = cameraRequest.requestCode;
        // CAMERA is requested only when the manifest declares it and it is not yet granted; in
        // that case this call returns without launching the recorder.
        if (this.hasCameraPermission && !PermissionHelper.hasPermission("android.permission.CAMERA")) {
            PermissionHelper.requestPermission(this.plugin, requestCode, "android.permission.CAMERA");
            return;
        }
        Context context = this.activity;
        this.packageName = context.getPackageName();
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // The name is VID_ followed by 17 timestamp digits down to milliseconds, then .mp4.
        File file = new File(getOutputDir(), "VID_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".mp4");
        Uri fileUri = FileProvider.getUriForFile(context, this.packageName + ".capability.media_capture.provider", file);
        this.outputPath = file.getAbsolutePath();
        intent.putExtra("output", fileUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // These are the standard MediaStore extras: the duration limit is in seconds, and video
        // quality uses 0 for low and 1 for high.
        intent.putExtra("android.intent.extra.durationLimit", cameraRequest.duration);
        intent.putExtra("android.intent.extra.videoQuality", cameraRequest.videoQuality);
        // Read after all the extras are put, so the snapshot holds every one of them.
        this.extras = intent.getExtras();
        this.launcher.launch(this.plugin, intent, requestCode);
    }

    /**
     * Depends on execute having set request, because the callback ID comes from it.
     */
    public final void sendError(String message) {
        if (message == null) {
            message = "Error getting picture.";
        }
        MessageBus.sendResult(new PluginResult(9, message), this.request.callbackId);
    }

    public final void pickMedia(int requestCode) {
        // On Android 13 and later the system photo picker is used: mediaType 0 limits it to images
        // and 1 to videos, and any other value sets no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent("android.provider.action.PICK_IMAGES");
            int mediaType = this.request.mediaType;
            if (mediaType != 0) {
                if (mediaType == 1) {
                    intent.setType("video/*");
                }
            } else {
                intent.setType("image/*");
            }
            this.launcher.launch(this.plugin, intent, requestCode);
            return;
        }
        Intent intent = new Intent();
        int mediaType = this.request.mediaType;
        // Before Android 13, GET_CONTENT with OPENABLE is used: mediaType 0 for images, 1 for
        // videos and 2 for any type.
        if (mediaType != 0) {
            if (mediaType == 1) {
                intent.setType("video/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
            } else if (mediaType == 2) {
                intent.setType("*/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
            }
        } else {
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
        }
        this.launcher.launch(this.plugin, intent, requestCode);
    }

    public final String saveBitmap(Bitmap bitmap, Uri uri, String mimeType) throws IOException {
        Bitmap.CompressFormat compressFormat;
        String realPath = UriPaths.getPath(uri, this.activity);
        // The file name is the part after the last slash of the resolved real path.
        String fileName = realPath.substring(realPath.lastIndexOf('/') + 1);
        if (!getFileType().equals(mimeType)) {
            // When the MIME type differs from getFileType(), the extension is replaced according
            // to encodingType. For example, photo.heic with encodingType 0 becomes photo.jpg. A
            // name with no dot, or whose only dot is at index 0, keeps its full text and gets the
            // extension appended.
            String trimmedName = fileName.lastIndexOf(".") > 0 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
            fileName = trimmedName.concat(this.request.encodingType == 0 ? ".jpg" : ".png");
        }
        String savedPath = getOutputDir() + "/" + fileName;
        // FileOutputStream truncates any existing file of the same name in the output directory.
        OutputStream fileOutputStream = new FileOutputStream(savedPath);
        if (this.request.encodingType == 0) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else {
            compressFormat = Bitmap.CompressFormat.PNG;
        }
        // imageQuality is passed to compress for both formats.
        bitmap.compress(compressFormat, this.request.imageQuality, fileOutputStream);
        fileOutputStream.close();
        // Stored EXIF data is written back only for JPEG output. Orientation is reset to "1" only
        // when both orientation flags are true.
        if (this.exif != null) {
            if (this.request.encodingType == 0) {
                try {
                    if (this.request.orientationCorrected) {
                        if (this.request.correctOrientation) {
                            this.exif.orientation = "1";
                        }
                    }
                    this.exif.writer = new ExifInterface(savedPath);
                    this.exif.writeAttributes();
                    // Clearing exif after a successful write means it is applied once; after an
                    // IOException it is kept.
                    this.exif = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savedPath;
    }

    /** Duration (ms), width and height of an audio or video file, for getFormatData. */
    public final void readMediaData(String filePath, JSONObject obj, boolean isVideo) throws JSONException {
        // Missing metadata keys give 0. Duration is divided by 1000.0, so "12345" is stored as
        // 12.345. A non-numeric value throws NumberFormatException to the caller, but release
        // still runs.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(normalizePath(filePath));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            obj.put("duration", duration != null ? Long.parseLong(duration) / 1000.0 : 0);
            obj.put("bitrate", bitrate != null ? Integer.parseInt(bitrate) : 0);
            if (isVideo) {
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                obj.put("width", width != null ? Integer.parseInt(width) : 0);
                obj.put("height", height != null ? Integer.parseInt(height) : 0);
            }
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /** Starts the next recording of a request that asked for more than one. */
    public final void captureNext(CaptureOptions request) {
        // Goes through the same permission gate as the first recording and overwrites outputPath
        // and extras with the new file's values.
        startVideoCapture(request);
    }
}
