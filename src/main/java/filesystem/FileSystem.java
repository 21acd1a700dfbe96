/*
 * Maps an absolute path under root to a LocalUrl that names this file system. For root
 * "/data/files", "/data/files/a/b.txt" becomes path "/a/b.txt". The root itself gives null, and so
 * does "/data/filesX/c", because the check needs root followed by a slash.
 */
package filesystem;

/** A named folder of the app: a path under it has a local URL. */
public class FileSystem {
    public final String name;
    public final String root;

    public FileSystem(String name, String root) {
        this.name = name;
        this.root = root;
    }

    public LocalUrl toLocalUrl(String absolutePath) {
        if (!absolutePath.startsWith(root + "/")) return null;
        return new LocalUrl(name, absolutePath.substring(root.length()));
    }
}
