package app.camera.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import bridge.MessageBus;
import bridge.PermissionHelper;
import bridge.PluginResult;

/**
 * What the camera's capture capabilities share: their request, the output file of a capture, and
 * turning a captured image into the page's result.
 */
public abstract class ActivityResultHandler {
    public final CameraPlugin plugin;
    public final Activity activity;
    public String tag;
    public CaptureOptions request;
    public int queryCount;
    public String filePath;
    public Uri fileUri;
    public ExifAttributes exif;

    protected ActivityResultHandler(CameraPlugin plugin) {
        this.plugin = plugin;
        this.activity = MessageBus.activityRef.get();
    }

    /** The storage permissions of a capture; without storageOnly, the camera's too. */
    public static String[] getPermissions(boolean storageOnly) {
        String storage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return storageOnly ? new String[] {storage} : new String[] {storage, Manifest.permission.CAMERA};
    }

    public static boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!PermissionHelper.hasPermission(permission)) return false;
        }
        return true;
    }

    public static Uri getMediaStoreUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public static String encodePath(String path) {
        return path.replace(" ", "%20");
    }

    /** A path without its file:// scheme and query. */
    public static String normalizePath(String path) {
        if (path == null) return null;
        String plain = path.startsWith("file://") ? path.substring(7) : path;
        int query = plain.indexOf('?');
        return query >= 0 ? plain.substring(0, query) : plain;
    }

    /** The media of the collection; an empty cursor where the collection can't be read. */
    public Cursor queryMedia(Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns._ID}, null, null, null);
        return cursor != null ? cursor : new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
    }

    public File getOutputDir() {
        File dir = new File(activity.getCacheDir(), "capture");
        dir.mkdirs();
        return dir;
    }

    /** A new, time-named output file: .jpg for encoding 0, else .png. */
    public File createOutputFile(int encodingType, String prefix) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        return new File(getOutputDir(), prefix + "IMG_" + stamp + (encodingType == 0 ? ".jpg" : ".png"));
    }

    public String getFileType() {
        return request.encodingType == 0 ? "image/jpeg" : "image/png";
    }

    /**
     * The captured image at filePath as the page asked for it: its file:// path when nothing is to
     * be done, else decoded, scaled, rotated and written back (EXIF kept), as a path (destination
     * 1) or base64 (destination 0). With saveToPhotoAlbum, the photo as captured is first added to
     * the device's images.
     */
    public void handleCaptureResult(int destinationType, Intent intent) throws IOException {
        plugin.requests.requests.remove(request.requestCode); // answered here, no longer pending
        if (request.saveToPhotoAlbum) CameraPlugin.saveToGallery(getFileType(), new File(filePath), null, false); // no answer of its own
        boolean asIs = request.targetWidth <= 0 && request.targetHeight <= 0 && !request.correctOrientation
                && request.encodingType == 0;
        if (destinationType == 1 && asIs) {
            MessageBus.sendResult(new PluginResult(1, "file://" + filePath), request.callbackId);
            return;
        }
        Bitmap bitmap = decodeBitmap(Uri.fromFile(new File(filePath)).toString());
        if (bitmap == null) {
            MessageBus.sendResult(new PluginResult(9, "Unable to create bitmap!"), request.callbackId);
            return;
        }
        if (destinationType == 0) {
            returnEncodedBitmap(bitmap, request.encodingType);
            return;
        }
        try (OutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(request.encodingType == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, request.imageQuality, out);
        }
        if (request.encodingType == 0) {
            if (request.orientationCorrected) exif.orientation = "1";
            exif.writer = new ExifInterface(filePath);
            exif.writeAttributes();
        }
        MessageBus.sendResult(new PluginResult(1, "file://" + filePath), request.callbackId);
    }

    /** Decodes the image, scaled to fit the target size and turned upright by its own EXIF when asked. */
    public Bitmap decodeBitmap(String uri) throws IOException {
        Bitmap bitmap;
        exif = new ExifAttributes();
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
            exif.reader = new ExifInterface(in);
        }
        exif.readAttributes();
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) return null;
        if (request.targetWidth > 0 && request.targetHeight > 0) {
            float scale = Math.min((float) request.targetWidth / bitmap.getWidth(), (float) request.targetHeight / bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
        }
        if (request.correctOrientation && exif != null && exif.orientation != null) {
            int degrees;
            switch (Integer.parseInt(exif.orientation)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: degrees = 0;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                request.orientationCorrected = true;
            }
        }
        return bitmap;
    }

    public void returnEncodedBitmap(Bitmap bitmap, int encodingType) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(encodingType == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, request.imageQuality, bytes);
        MessageBus.sendResult(new PluginResult(1, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)), request.callbackId);
    }
}
