/*
 * Builds the named file systems from the activity held in MessageBus.activityRef. That reference
 * must be set before construction, since a null from get() makes the constructor throw. The list
 * holds files first and cache second, so a search over it meets them in that order.
 */
package filesystem;

import com.evrorex.cctvcamerapros.MainActivity;

import java.util.ArrayList;
import java.util.List;

import bridge.MessageBus;

/** The app's file systems that local URLs name: its files and its cache. */
public class FileSystemRegistry {
    public final List<FileSystem> fileSystems = new ArrayList<>();

    public FileSystemRegistry() {
        MainActivity activity = MessageBus.activityRef.get();
        fileSystems.add(new FileSystem("files", activity.getFilesDir().getAbsolutePath()));
        fileSystems.add(new FileSystem("cache", activity.getCacheDir().getAbsolutePath()));
    }
}
