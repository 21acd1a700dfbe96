/*
 * Runs one file action for the plugin. download hands off to FileDownloadTask on the IO
 * dispatcher. saveToDownloads works out a source and a target name, then either streams a remote
 * URL through RemoteFileDownloader or saves a local file through plugin.saveFile. Results go back
 * through MessageBus under callbackId.
 */
package app.download

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.regex.Pattern
import bridge.MessageBus
import bridge.PathResolver
import bridge.PluginResult

internal class FileSaveCoroutine(private val action: String, private val plugin: FilePlugin, private val args: JSONObject?, private val callbackId: String)
{
    suspend fun run()
    {
        if(action == "download")
        {
            withContext(Dispatchers.IO)
            {
                FileDownloadTask(args, plugin, callbackId).invoke()
            }
        }
        else if(action == "saveToDownloads")
        {
            val uriString = args!!.optString("uri")
            var fileName = args.optString("fileName")

            val sourceUri = if (!uriString.startsWith("file://") && !uriString.startsWith("http://") && !uriString.startsWith("https://")) "file://${File(MessageBus.activityRef.get()!!.filesDir, "files").absolutePath}/$uriString" else uriString

            if (fileName.isEmpty())
            {
                // The name comes from the raw uriString path: "a/b.jfif" gives "b.jfif". Any of
                // the characters : \ * ? " < > | then become underscores, and ".jfif" turns into
                // ".jpeg", so the result is "b.jpeg".
                val rawFileName = Uri.parse(uriString).path?.let { path -> Uri.decode(path) }.orEmpty()
                val fullFileName = rawFileName.substringAfterLast("/", rawFileName).ifEmpty { "file" }
                fileName = Pattern.compile("[:\\\\*?\"<>|]").matcher(fullFileName).replaceAll("_")

                if (fileName.endsWith(".jfif"))
                {
                    fileName = fileName.replace(".jfif", ".jpeg")
                }
            }

            if (sourceUri.startsWith("http://") || sourceUri.startsWith("https://"))
            {
                // Launched in a fresh scope, so run returns before the download finishes, and
                // RemoteFileDownloader sends its own result.
                CoroutineScope(Dispatchers.IO).launch {
                    RemoteFileDownloader(sourceUri, plugin, callbackId, fileName).download()
                }
            } else
            {
                val filePath = if (sourceUri.startsWith("file://")) sourceUri.substring(7) else sourceUri

                val file = File(filePath)
                if (!file.exists())
                {
                    MessageBus.sendResult(PluginResult(9,
                        plugin.createError(1, "File does not exist", sourceUri, null)
                    ), callbackId)

                    return
                }

                val uri = Uri.fromFile(file)
                val mimeType = PathResolver.getMimeType(uri) ?: "application/octet-stream"

                // A success message goes out here only when saveFile returns true.
                if (plugin.saveFile(file, fileName, mimeType, callbackId))
                {
                    MessageBus.sendResult(PluginResult(1, "File was saved successfully"), callbackId)
                }
            }
        }
    }
}
