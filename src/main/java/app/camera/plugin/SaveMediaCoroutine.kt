package app.camera.plugin

import android.net.Uri
import bridge.MessageBus
import bridge.PathResolver
import bridge.PluginResult
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.net.URL

/** saveMedia of an http(s) uri: downloaded into the cache, then saved to the gallery. */
fun SaveMediaCoroutine(
    newName: String,
    plugin: CameraPlugin,
    uriStr: String,
    isVideo: Boolean,
    callbackId: String,
): suspend CoroutineScope.() -> Unit = {
    try {
        val name = newName.ifEmpty { Uri.parse(uriStr).lastPathSegment ?: "media" }
        val file = File(MessageBus.activityRef.get()!!.cacheDir, plugin.makeUniqueName(name))
        URL(uriStr).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        val fileType = PathResolver.getMimeType(Uri.fromFile(file)) ?: if (isVideo) "video/mp4" else "image/jpeg"
        CameraPlugin.saveToGallery(fileType, file, callbackId, isVideo)
    } catch (e: Exception) {
        MessageBus.sendResult(PluginResult(9, "Error downloading file: ${e.localizedMessage}"), callbackId)
    }
}
