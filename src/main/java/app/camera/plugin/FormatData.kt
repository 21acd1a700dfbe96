package app.camera.plugin

import android.graphics.BitmapFactory
import android.net.Uri
import org.json.JSONObject

/** Format data of media files for getFormatData. */
object FormatData {
    @JvmField
    val AUDIO_MIME_TYPES = arrayOf("audio/3gpp", "audio/aac", "audio/amr", "audio/mpeg", "audio/mp4", "audio/ogg", "audio/wav", "audio/webm")

    /** The image's width and height, read from its header without decoding the pixels. */
    @JvmStatic
    fun readImageData(uri: Uri, obj: JSONObject) {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(uri.path, options)
        obj.put("height", options.outHeight)
        obj.put("width", options.outWidth)
    }
}
