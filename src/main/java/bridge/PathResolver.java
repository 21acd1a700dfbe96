package bridge;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * The page's paths: a file:// url gives its path, a path without a scheme is relative to the
 * app's "files" folder; any other url is no local file (null).
 */
public class PathResolver {

    public String getFilePath(String url) {
        if (url.startsWith("file://")) return Uri.parse(url).getPath();
        if (url.contains("://")) return null;
        File folder = new File(MessageBus.activityRef.get().getFilesDir(), "files");
        return new File(folder, url.replaceFirst("^/+", "")).getAbsolutePath();
    }

    public File getFile(Uri uri) {
        String path = getFilePath(uri.toString());
        return path != null ? new File(path) : null;
    }

    /** The MIME type of the uri's file extension, or null. */
    public static String getMimeType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
