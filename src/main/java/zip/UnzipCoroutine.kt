/*
 * Extracts a zip archive named in the JSON arguments into a destination folder, reporting progress
 * and then one final result. Paths are resolved through plugin.getUri and PathResolver, the
 * destination is created, and the archive is streamed entry by entry through ZipInputStream. Each
 * entry is checked against the output folder before anything is written. Progress is kept in the
 * shared plugin.progress object, folder creation is guarded by plugin.lock, and the finally block
 * always sends the result through MessageBus, whichever path is taken.
 */
package zip

import org.json.JSONObject
import bridge.PathResolver
import bridge.PluginResult
import bridge.MessageBus
import android.util.Log
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class UnzipCoroutine(private val args: JSONObject, private val plugin:ZipPlugin, private val callbackId:String){

     suspend fun invoke() {

        // Each failure branch replaces this value before returning, so the finally block sends
        // whichever result was set last.
        var result = PluginResult(1, "Unzipped successfully")
        // Declared outside try so finally can close it; it is later reassigned to the
        // ZipInputStream, and closing that also closes the wrapped buffered stream.
        var source: InputStream? = null
        try {
            // A missing key or a non-string value throws here, and the catch block turns that into
            // an error result.
            val filePath = args.get("filePath") as String

            val destinationUrl = args.get("destinationURL") as String

            val zipFileUrl = plugin.getUri(filePath)
            val destUrl = plugin.getUri(destinationUrl)
            val pathResolver = PathResolver()
            val zipFile = pathResolver.getFile(zipFileUrl)
            if (zipFile == null || !zipFile.exists()) {
                result = PluginResult(9, "Zip file does not exist")
                Log.e("ZIP CAPABILITY", "Zip file does not exist")
                return
            }
            // A null destination throws NullPointerException, which also ends in the catch block.
            val destinationZipDirectory = pathResolver.getFile(destUrl)!!
            var outputDirectory = destinationZipDirectory.absolutePath

            // ZipFile extraction directory must end with a slash
            if (!outputDirectory.endsWith(File.separator)) {
                outputDirectory += File.separator
            }

            // A false return from mkdirs only counts as failure when the folder still does not
            // exist.
            if (!destinationZipDirectory.exists() && !destinationZipDirectory.mkdirs()) {
                result = PluginResult(9, "Could not create output directory")
                Log.e("ZIP CAPABILITY", "Could not create output directory")
                return
            }

            // Total is the archive's size on disk, so loaded is measured in compressed bytes.
            val totalSize = zipFile.length()
            plugin.progress.total = totalSize
            plugin.progress.loaded = 0
            source = BufferedInputStream(zipFile.inputStream())
            // Skip an optional CRX header in front of the zip data
            source.mark(10)
            val magic = plugin.readInt(source)
            if (magic == 875721283) {
                // the version
                plugin.readInt(source)

                val publicKeyLength = plugin.readInt(source)
                val signatureLength = plugin.readInt(source).toLong()
                var skipped = 0L
                // skip may return fewer bytes than asked, so the loop repeats until both lengths
                // are consumed; a result of zero or less is treated as end of stream.
                while (skipped < signatureLength + publicKeyLength) {
                    val n = source.skip(signatureLength + publicKeyLength - skipped)
                    if (n <= 0) throw IOException("Unexpected end of stream")
                    skipped += n
                }
                // Counts the header as already loaded: 16 fixed bytes plus both skipped lengths.
                // For example, signatureLength 8 and publicKeyLength 100 give 124.
                plugin.progress.loaded = 4 + 12 + signatureLength + publicKeyLength
            } else {
                source.reset()
            }
            val zis = ZipInputStream(source)
            source = zis


            var ze: ZipEntry? = null
            val buffer = ByteArray(32768)
            var anyEntries = false

            while ((zis.getNextEntry().also { ze = it }) != null) {
                anyEntries = true
                val name = ze!!.name
                // The entry name is appended directly, which is why outputDirectory must end with
                // a separator.
                val outputFile = File(outputDirectory + name)

                val canonicalDestinationZipDirectory = File(outputDirectory).canonicalPath
                val canonicalOutputFile = outputFile.canonicalPath

                // every entry, folder or file, must stay inside the output directory
                if (!canonicalOutputFile.startsWith(canonicalDestinationZipDirectory + File.separator)) {
                    result = PluginResult(9, "Zip traversal security error")

                    Log.e("ZIP CAPABILITY", "Zip traversal security error")
                    return
                }

                if (ze.isDirectory) {
                    outputFile.mkdirs()
                } else {
                    // Shares plugin.lock with folder creation in ZipFilesCoroutine.
                    synchronized(plugin.lock) {
                        val parent = outputFile.parentFile
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs()
                        }
                    }

                    if (outputFile.exists() || outputFile.createNewFile()) {
                        Log.w("ZIP CAPABILITY", "extracting: " + outputFile.path)
                        // FileOutputStream truncates an existing file, so it is overwritten.
                        FileOutputStream(outputFile).use { fout ->
                            var count: Int
                            while (true) {
                                // read returns -1 at the end of the current entry, not the
                                // archive, so only one entry is copied.
                                count = zis.read(buffer)
                                if (count == -1) break
                                fout.write(buffer, 0, count)
                            }
                        }
                    }
                }
                // Header and central-directory bytes are never added, so loaded is set to total
                // once the loop ends.
                plugin.progress.loaded += ze.compressedSize
                plugin.sendProgress(callbackId, plugin.progress)

                zis.closeEntry()
            }
            plugin.progress.loaded = plugin.progress.total
            plugin.sendProgress(callbackId, plugin.progress)
            // An archive that yields no entries is reported as an error.
            if (anyEntries) {
                result = PluginResult(1, "Unzipped successfully")
            } else {
                result = PluginResult(9, "No entries to unzip")
            }
        } catch (e: Exception) {
            val sw1 = StringWriter()
            val pw = PrintWriter(sw1)
            e.printStackTrace(pw)
            pw.flush()
            Log.e("ZIP CAPABILITY", sw1.toString(), e)

            var exceptionMessage = e.message
            // Some exceptions have no message, so the text falls back to toString.
            if (exceptionMessage == null) {
                exceptionMessage = e.toString()
            }
            result = PluginResult(9, "An error occurred while unzipping, $exceptionMessage")
        } finally {
            MessageBus.sendResult(result, callbackId)
            // The result has already been sent, so a close failure is only logged.
            try {
                if (source != null) {
                    source.close()
                }
            } catch (e: IOException) {
                Log.e("ZIP CAPABILITY", "Error closing input stream", e)
            }
        }
    }
}
