/*
 * Handles one zipFolder call. It resolves the folder and destination URLs to files, writes every
 * file under the folder into a new zip through ZipPlugin.addToZip, and sends progress after each
 * top-level child. The plugin's shared progress counters are reset for the call. The final result,
 * success or error, is sent from the finally block after the stream is closed.
 */
package zip

import bridge.MessageBus
import bridge.PathResolver
import bridge.PluginResult
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream

/** Zips the contents of a folder into destinationURL. */
class ZipFolderCoroutine(private val args: JSONObject, private val plugin: ZipPlugin, private val callbackId: String) {

    suspend fun invoke() {
        var result = PluginResult(1)
        val folderUrl = args.get("folderPath") as String
        val destinationUrl = args.get("destinationURL") as String
        val pathResolver = PathResolver()
        val folder = File(pathResolver.getFilePath(folderUrl)!!)
        val dest = File(pathResolver.getFilePath(destinationUrl)!!)
        synchronized(plugin.lock) {
            // Done under plugin.lock, the lock this plugin's calls share, before the output stream
            // creates the file.
            dest.parentFile?.takeIf { !it.exists() }?.mkdirs()
        }
        var zos: ZipOutputStream? = null
        try {
            zos = ZipOutputStream(BufferedOutputStream(FileOutputStream(dest), 32768))
            // Canonical paths resolve links and "..". The added separator keeps /a/bc.zip from
            // matching folder /a/b, while /a/b/c.zip is refused because the zip would be among its
            // own inputs.
            if (dest.canonicalPath.startsWith(folder.canonicalPath + File.separator)) {
                throw IllegalArgumentException("Destination URL cannot be inside the source folder")
            }
            plugin.progress.total = plugin.getSize(folder.path)
            plugin.progress.loaded = 0
            for (child in folder.listFiles() ?: emptyArray()) {
                // Children are added with an empty prefix, so entry names start below the folder
                // rather than with its name.
                plugin.addToZip(child, callbackId, zos)
                plugin.sendProgress(callbackId, plugin.progress)
            }
        } catch (e: Exception) {
            result = PluginResult(9, "Error zipping folder $e")
        } finally {
            zos?.close()
            MessageBus.sendResult(result, callbackId)
        }
    }
}
