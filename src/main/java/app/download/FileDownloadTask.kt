/*
 * Downloads a URL or local file path into a target file resolved by PathResolver, reporting every
 * outcome to one callback id through MessageBus. invoke checks the options and creates the
 * target's parent directories while holding plugin.lock. It then opens the connection, applying
 * headers and requiring HTTP 200 for http and https. Finally it streams bytes into the file,
 * sending a running byte count after each read and then the file entry. Each failure path sends an
 * error built by plugin.createError, and the finally block closes both streams and may delete the
 * partial target file.
 */
package app.download

import android.util.Log
import bridge.MessageBus
import bridge.PathResolver
import bridge.PluginResult
import app.filesystem.FileSystemPlugin
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds one download request, whose options give the source, target and headers keys.
 */
class FileDownloadTask(
    private val options: JSONObject?,
    private val plugin: FilePlugin,
    private val callbackId: String,
) {
    @Throws(IOException::class, JSONException::class)
    suspend operator fun invoke() {
        // Stays DEFAULT_ERR unless the URL check below fails, so comparing against it decides the
        // early exit.
        var errorCode: FileError = FileError.DEFAULT_ERR
        var result: PluginResult? = null

        val fs = FileSystemPlugin()

        if (options == null) {
            val error = plugin.createError(errorCode.getCode(), "Invalid options", "", "")
            result = PluginResult(9, error)
            MessageBus.sendResult(result, callbackId)
            return
        }

        // JSONObject.get throws JSONException when a key is absent, and these reads sit outside
        // the try, so that exception leaves invoke; a headers value that is not a JSONObject
        // becomes null.
        val sourceUrl = options.get("source") as String?
        val targetUrl = options.get("target") as String?
        val headers = options.get("headers") as? JSONObject

        val resolver = PathResolver()
        Log.i("FILE TRANSFER", "Started downloading $sourceUrl")
        val source = sourceUrl?.let { URL(if (it.contains("://")) it else "file://$it") }
        val target = targetUrl?.let { resolver.getFilePath(it) }
        if (source == null || target == null) {
            errorCode = FileError.INVALID_URL_ERR
        }
        if (errorCode != FileError.DEFAULT_ERR) {
            val error = plugin.createError(errorCode.getCode(), "Invalid target/source url", sourceUrl, targetUrl)
            result = PluginResult(9, error)
            MessageBus.sendResult(result, callbackId)
            return
        }

        val targetFile = File(target!!)
        // Directory creation is serialized on the monitor shared through plugin.lock.
        synchronized(plugin.lock) {
            // Create needed directories if they don't exist
            try {
                targetFile.parentFile?.let { if (!it.exists()) it.mkdirs() }
            } catch (e: Exception) {
                val error = plugin.createError(errorCode.getCode(), "Could not create target file", sourceUrl, targetUrl)
                result = PluginResult(9, error)
                MessageBus.sendResult(result, callbackId)
                Log.e("FILE TRANSFER", "Exception while creating directories.", e)
            }
        }
        var connectSuccess = false
        var fileStream: FileOutputStream? = null
        var inputStream: BufferedInputStream? = null
        try {
            val targetFileEntry = fs.getFileEntry(targetFile)
            val connection = source!!.openConnection()
            // Headers and the status check apply only to http and https; other schemes such as
            // file are read directly.
            if (source.protocol.equals("http", ignoreCase = true) || source.protocol.equals("https", ignoreCase = true)) {
                val httpConnection = connection as HttpURLConnection
                headers?.let {
                    for (key in it.keys()) {
                        val value = it.getString(key)
                        httpConnection.setRequestProperty(key, value)
                    }
                }
                connection.connect()
                connectSuccess = true
                if (httpConnection.responseCode != HttpURLConnection.HTTP_OK) {
                    val error = plugin.createError(6, "Server responded with ${httpConnection.responseCode}", sourceUrl, targetUrl)
                    result = PluginResult(9, error)
                    MessageBus.sendResult(result, callbackId)
                    return
                }
                httpConnection.connect()
            }

            var total: Long = 0
            inputStream = BufferedInputStream(connection.getInputStream(), 8192)
            fileStream = FileOutputStream(target)
            val buffer = ByteArray(1024)
            var length: Int
            // Each read of up to 1024 bytes sends the cumulative count before the bytes are
            // written, so reads of 1024 and 500 report 1024.0 then 1524.0; keepCallback keeps the
            // callback open for later results.
            while ((inputStream.read(buffer).also { length = it }) != -1) {
                total += length.toLong()
                result = PluginResult(1, total.toDouble())
                result.keepCallback = true
                MessageBus.sendResult(result, callbackId)
                fileStream.write(buffer, 0, length)
            }
            fileStream.flush()
            result = PluginResult(1, targetFileEntry!!)
            MessageBus.sendResult(result, callbackId)
        } catch (e: FileNotFoundException) {
            val error = plugin.createError(1, e.toString(), sourceUrl, targetUrl)
            Log.e("FILE TRANSFER", error.toString(), e)
            result = PluginResult(6, error)
            MessageBus.sendResult(result, callbackId)
        } catch (e: IOException) {
            val error = plugin.createError(3, e.toString(), sourceUrl, targetUrl)
            Log.e("FILE TRANSFER", error.toString(), e)
            result = PluginResult(6, error)
            MessageBus.sendResult(result, callbackId)
        } catch (e: JSONException) {
            Log.e("FILE TRANSFER", e.toString(), e)
            result = PluginResult(8, e.toString())
            MessageBus.sendResult(result, callbackId)
        } catch (e: Throwable) {
            val error = plugin.createError(3, e.toString(), sourceUrl, targetUrl)
            Log.e("FILE TRANSFER", error.toString(), e)
            result = PluginResult(6, error)
            MessageBus.sendResult(result, callbackId)
        } finally {
            plugin.closeStream(fileStream)
            plugin.closeStream(inputStream)
            // Makes result non-null so that the status check below can read it.
            if (result == null) {
                val error = plugin.createError(3, "Unknown error occurred", sourceUrl, targetUrl)
                result = PluginResult(9, error)
            }
            // The target is removed when the last result's status is not 1 and either the
            // connection never succeeded or the output stream had been opened.
            if ((!connectSuccess || fileStream != null) && result.status != 1) {
                targetFile.delete()
            }
        }
    }
}
