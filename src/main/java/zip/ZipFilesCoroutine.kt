/*
 * Writes the sources listed in the JSON arguments into one zip file at the destination path. The
 * first loop checks each source against the destination and adds its size to
 * plugin.progress.total. The second loop passes each source to plugin.addToZip and advances loaded
 * by one. Folder creation shares plugin.lock with unzipping, and the finally block closes the
 * stream before sending the result.
 */
package zip

import org.json.JSONArray
import org.json.JSONObject
import bridge.PathResolver
import bridge.PluginResult
import bridge.MessageBus
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.ZipOutputStream

class ZipFilesCoroutine(private val args:JSONObject,private val plugin:ZipPlugin,private val callbackId:String){

    suspend fun invoke(){

        // Success carries code 1; any exception inside try replaces it with code 9.
        var result = PluginResult(1)

        val filePaths = args.get("paths") as JSONArray

        val destinationUrl = args.get("destinationURL") as String

        val pathResolver = PathResolver()

        val destPath = pathResolver.getFilePath(destinationUrl)

        val sources = ArrayList<String>()

        // create parent folders if needed

        synchronized(plugin.lock) {

            val outFile = File(destPath)

            val dir = outFile.parentFile

            dir?.takeIf { !it.exists() }?.mkdirs()
        }

        val dest = File(destPath)

        var zos: ZipOutputStream? = null

        try {
            val fos = FileOutputStream(dest)

            val bos = BufferedOutputStream(fos, 32768)

            zos = ZipOutputStream(bos)

            // Total starts at the number of sources, one unit for each step of the second loop,
            // and the first loop adds each source's size on top.
            plugin.progress.total = filePaths.length().toLong() // Update progress

            plugin.progress.loaded = 0 // reset progress

            for (i in 0 until filePaths.length()) {

                val filePath = filePaths.getString(i)

                // A source that is the destination, or a folder holding it, is rejected before any
                // entry is written.
                if ((dest.canonicalPath + File.separator).startsWith(File(pathResolver.getFilePath(filePath)).canonicalPath + File.separator)) {

                    throw IllegalArgumentException("Destination URL cannot be inside the source folder")

                }

                val sourceFile = pathResolver.getFilePath(filePath)

                sources.add(sourceFile)

                plugin.progress.total += plugin.getSize(sourceFile)

            }

            for (source in sources) {

                val sourceFile = File(source)

                plugin.addToZip(sourceFile, callbackId, zos)

                plugin.progress.loaded++

                plugin.sendProgress(
                    callbackId,
                    plugin.progress
                )
            }
        } catch (e: Exception) {

            result = PluginResult(9, "Error zipping files $e")
        } finally {
            // Closing the ZipOutputStream finishes the archive and closes the buffered and file
            // streams before the result is sent.
            zos?.close()
            MessageBus.sendResult(result, callbackId)
        }
    }
}
