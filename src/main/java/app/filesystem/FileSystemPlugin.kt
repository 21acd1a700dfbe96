package app.filesystem

import android.net.Uri
import org.json.JSONObject
import java.io.File

/** Describes local files to the page. */
class FileSystemPlugin {
    fun getFileEntry(file: File): JSONObject? = JSONObject()
        .put("isFile", !file.isDirectory)
        .put("isDirectory", file.isDirectory)
        .put("name", file.name)
        .put("fullPath", file.absolutePath)
        .put("nativeURL", Uri.fromFile(file).toString())
}
