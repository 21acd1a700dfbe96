/*
 * Turns a picked uri into a local path. A file uri's own path is returned without copying, and any
 * other uri is streamed through the content resolver into a file in the cache directory. Any
 * failure gives null rather than an exception.
 */
package paths;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A local file path for a uri: file uris give theirs, content uris are copied into the cache. */
public class UriPaths {

    public static String getPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // getName keeps only the last component, so a segment "a/b.jpg" names the copy b.jpg, and
        // picks with the same name overwrite the same cache file.
        String name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return copy.getAbsolutePath();
    }
}
