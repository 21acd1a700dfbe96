/*
 * Downloads an HTTP or HTTPS file into a temporary file and hands it to plugin.saveFile under the
 * requested name. openConnection follows redirects itself and reports statuses other than OK.
 * downloadAndSave copies the body and then deletes the temp file. download wraps both steps, so
 * any thrown exception becomes an error result.
 */
package app.download

import android.net.Uri
import android.util.Log
import bridge.MessageBus
import bridge.PathResolver
import bridge.PluginResult
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class RemoteFileDownloader(private val url: String, private val plugin: FilePlugin, private val callbackId: String, private val fileName: String)
{
    fun download()
    {
        try
        {
            downloadAndSave()
        }
        catch (e: Exception)
        {
            // Any exception, including the redirect limit and I/O errors, is reported with its
            // message text under callbackId.
            Log.e("FILE TRANSFER", "Error saving remote file to Downloads", e)
            MessageBus.sendResult(PluginResult(9,
                plugin.createError(3, "Error saving remote file: ${e.message}", url, null)
            ), callbackId)
        }
    }

    private fun downloadAndSave()
    {
        // A null connection means openConnection has already sent an error, so nothing more is
        // reported and no temp file is created.
        val connection = openConnection() ?: return
        // The temp file keeps the extension of the target file name
        val extension = fileName.substringAfterLast('.', "")
        // Keeping the extension lets getMimeType work from the temp file's uri. For example,
        // "report.pdf" gives a ".pdf" suffix, while a name with no dot gets Java's default ".tmp".
        val file = if (extension.isNotEmpty()) File.createTempFile("temp", ".$extension") else File.createTempFile("temp", null)

        try
        {
            FileOutputStream(file).use { outputStream ->
                connection.inputStream.use { inputStream ->
                    inputStream.copyTo(outputStream, DEFAULT_BUFFER_SIZE)
                }
            }

            val uri = Uri.fromFile(file)
            val mimeType = PathResolver.getMimeType(uri) ?: "application/octet-stream"

            if (plugin.saveFile(file, fileName, mimeType, callbackId))
            {
                MessageBus.sendResult(PluginResult(1, "File was saved successfully"), callbackId)
            }
        }
        finally
        {
            // Runs whether saveFile succeeds, fails or throws, so deletion is attempted however
            // the save ends.
            file.delete()
        }
    }

    private fun openConnection(): HttpURLConnection?
    {
        var currentUrl = URL(url)
        var redirectCount = 0
        while (true)
        {
            // Automatic redirects are off, so each hop is handled in this loop, including 308,
            // which is matched by its number.
            val connection = (currentUrl.openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false; connect() }
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == 308)
            {
                val newUrl = connection.getHeaderField("Location")
                if (newUrl.isNullOrEmpty()) throw IOException("Redirect response received, but no Location header found.")

                currentUrl = URL(newUrl)
                // The count rises after each redirect, so five redirects are followed and the
                // sixth throws.
                if (++redirectCount > 5) throw IOException("Too many redirects.")
            }
            else if (responseCode == HttpURLConnection.HTTP_OK) return connection
            else
            {
                MessageBus.sendResult(PluginResult(9,
                    plugin.createError(3, "Failed to download file. HTTP response code: $responseCode", url, null)
                ), callbackId)

                return null
            }
        }
    }
}
