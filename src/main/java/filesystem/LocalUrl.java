package filesystem;

/** A file's URL within one of the app's file systems. */
public class LocalUrl {
    public final String fileSystem;
    public final String path;

    public LocalUrl(String fileSystem, String path) {
        this.fileSystem = fileSystem;
        this.path = path;
    }

    @Override
    public String toString() {
        return "localfile://" + fileSystem + path;
    }
}
