/*
 * Runs each zip action in its own coroutine on the IO dispatcher. It also holds the helpers those
 * calls use: sizing folders, adding files to a zip stream, reading header integers and sending
 * progress. progress is one object shared by every call on this plugin, so calls running at the
 * same time write to the same loaded and total.
 */
package zip

import android.net.Uri
import bridge.MessageBus
import bridge.PluginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The zip capability: zipFiles, zipFolder and unzip, with progress results on the call's callback.
 */
class ZipPlugin : MessageBus(0) {
    val lock = Any()
    val progress = Progress()

    class Progress {
        var loaded: Long = 0
        var total: Long = 0
    }

    override fun execute(action: String, callbackId: String, args: JSONObject?) {
        // A null args throws inside the coroutine, not in execute.
        CoroutineScope(Dispatchers.IO).launch { ZipMethodCall(action, this@ZipPlugin, args!!, callbackId).invoke() }
    }

    fun getUri(path: String): Uri = Uri.parse(path)

    /** A little-endian 32-bit int, as zip and CRX headers store them. */
    @Throws(IOException::class)
    fun readInt(input: InputStream): Int {
        var value = 0
        for (i in 0 until 4) {
            val b = input.read()
            if (b < 0) throw IOException("Unexpected end of stream")
            // Byte i lands at bit 8*i, so the bytes 01 02 00 00 give 0x0201, which is 513.
            value = value or (b shl (8 * i))
        }
        return value
    }

    /** The size of a file, or of all files under a folder. */
    fun getSize(path: String): Long {
        val file = File(path)
        // Recurses into folders. A folder whose listFiles is null counts as 0, and a missing
        // file's length is 0.
        return if (file.isDirectory) file.listFiles()?.sumOf { getSize(it.path) } ?: 0 else file.length()
    }

    fun sendProgress(callbackId: String, progress: Progress) {
        val result = PluginResult(1, JSONObject().put("loaded", progress.loaded).put("total", progress.total))
        // The callback is kept so the page's callback stays open for further progress and for the
        // final result.
        result.keepCallback = true
        sendResult(result, callbackId)
    }

    /** Adds a file, or a folder with everything under it, to the zip. */
    fun addToZip(file: File, callbackId: String, zos: ZipOutputStream, prefix: String = "") {
        if (file.isDirectory) {
            // Each level adds its own name to the prefix, so dir/sub/a.txt added from dir is
            // stored as dir/sub/a.txt. A folder with no files adds no entry at all.
            file.listFiles()?.forEach { addToZip(it, callbackId, zos, prefix + file.name + "/") }
            return
        }
        zos.putNextEntry(ZipEntry(prefix + file.name))
        file.inputStream().use { it.copyTo(zos) }
        zos.closeEntry()
        // Counted after the copy and in the same units getSize totals, so loaded reaches total
        // once every file under the folder is written.
        progress.loaded += file.length()
    }
}
