/*
 * Routes named actions from the message bus to camera capture, permission checks, media format
 * reading and gallery saving, and answers each one through sendResult with the caller's
 * callbackId. Picture, video and permission actions first register a CaptureOptions in requests.
 * Its requestCode later finds that request again in onActivityResult and
 * onRequestPermissionsResult. The forceCustomCamera option chooses whether actions or
 * customCameraHandler does the capture, and the custom camera activity is reached through a cached
 * weak reference. Before the file is copied into MediaStore, saving media keeps relative paths and
 * new names inside app folders.
 */
package app.camera.plugin

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.core.app.ActivityCompat
import bridge.MessageBus
import bridge.PathResolver
import bridge.PluginResult
import bridge.PermissionHelper
import app.webview.ActionTask
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import pending.PendingRequests

class CameraPlugin : MessageBus(0) {
  /**
   * Every name handed out by makeUniqueName stays in this set, so no name is returned twice while
   * this plugin lives. All access locks on the set itself.
   */
  private val usedFileNames = mutableSetOf<String>()

  @JvmField val requests = PendingRequests(1)

  /**
   * Successful activity results are processed in this background scope on the IO dispatcher.
   */
  private val scope = CoroutineScope(Dispatchers.IO)

  private val logTag = "CAPTURE CAPABILITY"

  @JvmField val actions = MediaCaptureCapability(this)
  @JvmField val customCameraHandler = CustomCaptureCapability(this)

  /**
   * Canonicalizes base and the joined path, so ".." segments and symbolic links are followed
   * before the check, and returns null unless the result lies strictly below base. For base
   * /data/files, "a/b.jpg" gives /data/files/a/b.jpg. "../x" gives /data/x and is rejected. An
   * empty name resolves to base itself, which also fails because the prefix check needs a trailing
   * separator.
   */
  private fun resolveInside(base: File, name: String): File? {
    val baseDir = base.canonicalFile
    val target = File(baseDir, name).canonicalFile
    return if (target.path.startsWith(baseDir.path + File.separator)) target else null
  }

  /**
   * Inserts (n) before the last extension, counting up from 1 until the name is free, and always
   * builds from the original name rather than from the previous try. With photo.jpg and
   * photo(1).jpg taken, photo.jpg yields photo(2).jpg. The name is reserved inside the same lock,
   * so two threads never receive the same one.
   */
  fun makeUniqueName(file: String): String =
    synchronized(usedFileNames) {
      var result = file
      var suffix = 0
      while (result in usedFileNames) {
        result = "${file.substringBeforeLast(".")}(${++suffix}).${file.substringAfterLast(".", "")}"
      }
      usedFileNames.add(result)
      result
    }

  override fun execute(action: String, callbackId: String, args: JSONObject?) {
    when (action) {
      "isCameraAuthorized" -> {
        // Only reports whether the permission is already held and never prompts the user.
        val permissionResult =
          activityRef.get()!!
            .checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

        sendResult(PluginResult(permissionResult), callbackId)
      }

      "requestCameraAuthorization" -> {
        // Registers a request with action 3 and no options, so onRequestPermissionsResult can find
        // it by requestCode and answer this callbackId.
        val start = requests.createRequest(3, null, callbackId)

        PermissionHelper.requestPermission(this, start.requestCode, Manifest.permission.CAMERA)
      }

      "capturePicture" -> {
        // args must be present for a picture request. forceCustomCamera picks the in-app camera
        // over actions.
        val options = requests.createRequest(1, args!!, callbackId)
        if (options.forceCustomCamera) {
          customCameraHandler.startCapture(options)
        } else {
          actions.execute(options)
        }
      }

      "captureVideo" -> {
        // Video options may be absent, in which case the CaptureOptions defaults apply.
        val options = requests.createRequest(2, args, callbackId)
        actions.startVideoCapture(options)
      }

      "stopCustomCamera" -> {
        // Close the custom camera activity
        val activityRef = CustomCaptureCapability.cachedActivityRef
        // The activity is held weakly and may already be gone. In that case only the pending
        // request and the caller are answered.
        val activity = activityRef?.get()
        if (activity != null && !activity.isFinishing) {
          // The queued runnable is removed before the handler is cleared, so no further automatic
          // frame captures run after finish.
          val runnable = activity.frameCaptureRunnable
          if (runnable != null) {
            activity.frameCaptureHandler?.removeCallbacks(runnable)
          }
          activity.frameCaptureHandler = null
          activity.frameCaptureRunnable = null
          activity.setResult(Activity.RESULT_CANCELED)
          activity.finish()
        }

        // Cancel the first pending picture request
        requests.requests.let { pending ->
          val req =
            (0 until pending.size())
              .map { pending.valueAt(it) as CaptureOptions }
              .firstOrNull { it.action == 1 }
          // Each pending entry is cast to CaptureOptions, and only the first one with action 1 in
          // the pending table gets the cancel error.
          if (req != null) {
            sendResult(PluginResult(9, "User cancelled operation"), req.callbackId)
          }
        }

        // Send success to stop custom camera
        sendResult(PluginResult(1, "stopped"), callbackId)
      }

      "showCustomCameraMessage" -> {
        val activityRef = CustomCaptureCapability.cachedActivityRef
        val activity = activityRef?.get()
        if (activity != null && !activity.isFinishing) {
          // A missing message key or null args shows an empty string instead of failing.
          val message = args?.optString("message") ?: ""
          // showMessage works with views, so it is posted to the UI thread.
          activity.runOnUiThread { activity.showMessage(message) }
        }
      }

      "getFormatData" -> {
        // Starts as an empty result so the finally block always has something to send, even if
        // parsing fails.
        var r = PluginResult(1, "")
        try {
          // A missing or non-string key throws here, and the catch reports it as an error result.
          val filePath = args!!["filePath"] as String
          var mimeType = args["mimeType"] as String

          val fileUrl =
            if (filePath.startsWith("file:")) {
              Uri.parse(filePath)
            } else {
              Uri.fromFile(File(filePath))
            }

          // Every field starts at zero or empty, so a type that matches no branch still returns a
          // complete object with these defaults.
          val obj = JSONObject()
          obj.put("height", 0)
          obj.put("width", 0)
          obj.put("bitrate", 0)
          obj.put("duration", 0)
          obj.put("codecs", "")
          // An empty string and the literal text null both mean no type was given. The type is
          // then looked up from the URI, and a failed lookup throws into the catch.
          if (mimeType == "" || "null" == mimeType) {
            mimeType = PathResolver.getMimeType(fileUrl)!!
          }
          Log.d(actions.tag, "Mime type = $mimeType")
          // JPEG is recognised by its MIME type or by a .jpg path, so a file with a wrong type
          // still reaches the image reader. Audio, 3GPP and MP4 go to readMediaData with the video
          // flag set to match.
          if (
            mimeType == "image/jpeg" || filePath.endsWith(".jpg")
          ) {
            FormatData.readImageData(fileUrl, obj)
          } else if (listOf(*FormatData.AUDIO_MIME_TYPES).contains(mimeType)) {
            actions.readMediaData(filePath, obj, false)
          } else if (mimeType == "video/3gpp" || mimeType == "video/mp4") {
            actions.readMediaData(filePath, obj, true)
          }
          r = PluginResult(1, obj)
        } catch (e: Exception) {
          r = PluginResult(9, "Error getting format data: $e")
        } finally {
          // Runs whether or not reading succeeded, so the caller always gets exactly one answer.
          sendResult(r, callbackId)
        }
      }

      "saveMedia" -> {
        val uriStr = args!!.optString("uri")
        val newName = args.optString("fileName")
        val isVideo = args.optBoolean("isVideo", false)

        // SaveMediaCoroutine downloads and saves remote URIs off the calling thread. The rest of
        // this branch handles local files only.
        if (uriStr.startsWith("http") || uriStr.startsWith("https")) {
          CoroutineScope(Dispatchers.IO).launch(
            block = SaveMediaCoroutine(newName, this, uriStr, isVideo, callbackId)
          )
          return
        }

        var file: File? = null
        // A file URI is used as given, without the folder check applied to bare paths.
        if (uriStr.startsWith("file://")) {
          file = File(Uri.parse(uriStr).path!!)
        } else if (uriStr.startsWith("/")) {
          // Paths are relative to the "files" folder in the app's files directory.
          val folder = File(activityRef.get()!!.filesDir, "files")
          // Leading slashes are stripped, so /a/b.jpg becomes a/b.jpg inside the files folder. A
          // name that climbs out yields null, which the exists check below reports as a missing
          // file.
          file = resolveInside(folder, uriStr.dropWhile { it in "/" })
        } else {
          sendResult(PluginResult(9, "Unsupported uri format: $uriStr"), callbackId)
          return
        }

        if (file == null || !file.exists()) {
          sendResult(PluginResult(9, "File does not exist at path: $uriStr"), callbackId)
          return
        }
        var finalFile: File = file

        // A new name copies the file into cacheDir under that name and leaves the source in place.
        if (!newName.isNullOrEmpty()) {
          val newFile = resolveInside(activityRef.get()!!.cacheDir, newName)
          if (newFile == null) {
            sendResult(PluginResult(9, "Invalid file name: $newName"), callbackId)
            return
          }
          try {
            // copyTo without overwrite throws an IOException when the target already exists, so
            // reusing a name in cacheDir is reported as an error.
            finalFile.copyTo(newFile)
            finalFile = newFile
          } catch (e: IOException) {
            sendResult(PluginResult(9, "Error renaming file: ${e.localizedMessage}"), callbackId)
            return
          }
        }

        val uriFromFile = Uri.fromFile(finalFile)
        // When no type can be derived from the file, the isVideo flag picks the fallback type.
        val fileType = PathResolver.getMimeType(uriFromFile) ?: if (isVideo) "video/mp4" else "image/jpeg"

        // Final call to save the file to the gallery
        saveToGallery(fileType, finalFile, callbackId, isVideo)
      }

      else -> {}
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    // requestCode is the one assigned in CaptureOptions, which links this result back to its
    // stored request.
    val request = requests.get(requestCode)
    when (resultCode) {
      Activity.RESULT_OK ->
        scope.launch {
          // The result intent is processed on the IO scope, not on the thread that delivered it.
          ActionTask(request, this@CameraPlugin, intent, 1).invoke()
        }

      Activity.RESULT_CANCELED -> {
        // A cancelled request that already has callback ids is resolved as success. Only one
        // without them fails with code 3.
        if (request.callbackIds.length() > 0) {
          requests.resolveWithSuccess(request)
        } else {
          requests.resolveWithFailure(request, errorJson(3, "Canceled."))
        }
      }

      else -> {
        // Any other result code follows the same rule as cancellation, with a different failure
        // message.
        if (request.callbackIds.length() > 0) {
          requests.resolveWithSuccess(request)
        } else {
          requests.resolveWithFailure(request, errorJson(3, "Did not complete!"))
        }
      }
    }
  }

  // Continues the pending request once the permissions are answered
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray,
  ) {
    val req = requests.get(requestCode)
    // The first denied entry decides the outcome, and the method returns without looking at later
    // entries.
    for (r in grantResults) {
      if (r == PackageManager.PERMISSION_DENIED) {
        // A plain permission request is answered with a status, not a failure. It is DENIED_ONCE
        // when Android would still show a rationale, meaning the user can be asked again, and
        // DENIED_ALWAYS otherwise.
        if (req.action == 3) {
          val curActivity = activityRef.get()
          val status =
            if (ActivityCompat.shouldShowRequestPermissionRationale(curActivity!!, Manifest.permission.CAMERA)) {
              "DENIED_ONCE"
            } else {
              "DENIED_ALWAYS"
            }

          sendResult(PluginResult(1, status), req.callbackId)
        } else {
          requests.resolveWithFailure(req, errorJson(4, "Permission denied."))
        }
        return
      }
    }
    // All permissions granted: continue with the requested action
    when (req.action) {
      // With everything granted, the stored request resumes with the options it was created with
      // and takes the same route execute would have chosen.
      1 -> {
        if (req.forceCustomCamera) {
          customCameraHandler.startCapture(req)
        } else {
          actions.execute(req)
        }
      }
      2 -> {
        actions.startVideoCapture(req)
      }
      3 -> {
        sendResult(PluginResult(1, "GRANTED"), req.callbackId)
      }
      else -> {
        Log.d(logTag, "Invalid action")
      }
    }
  }

  companion object {
    const val DEFAULT_STATE = 0

    /**
     * Builds a {code, message} object. A JSONException from put is swallowed, so the caller gets
     * whatever was filled in.
     */
    @JvmStatic
    fun errorJson(code: Int, message: String): JSONObject {
      val json = JSONObject()
      try {
        json.put("code", code)
        json.put("message", message)
      } catch (_: JSONException) {
      }
      return json
    }

    /** Adds the file to the device's images or videos; a null callbackId is sent no answer. */
    @JvmStatic
    fun saveToGallery(mimeType: String, file: File, callbackId: String?, isVideo: Boolean) {
      // A live activity is needed for the application context, so this throws if the weak
      // reference has been cleared.
      val context = MessageBus.activityRef.get()!!.applicationContext
      val values =
        ContentValues().apply {
          put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
          put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
          // Files land in a fixed DCIM subfolder, in the video or image collection that isVideo
          // selects.
          put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/com.example.cameraapp")
        }

      val collection =
        if (isVideo) {
          MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

      // insert returns null when MediaStore refuses the row, and that case is answered as an error
      // below.
      val uri = context.contentResolver.insert(collection, values)

      if (uri != null) {
        try {
          // use closes both streams even when copying throws, and an IOException becomes an error
          // result.
          context.contentResolver.openOutputStream(uri).use { output ->
            file.inputStream().use { input -> input.copyTo(output!!) }
          }
          MessageBus.sendResult(
            PluginResult(1, "Media was saved successfully"),
            callbackId,
          )
        } catch (e: IOException) {
          MessageBus.sendResult(
            PluginResult(9, "Error saving file to Gallery: ${e.localizedMessage}"),
            callbackId,
          )
        }
      } else {
        MessageBus.sendResult(
          PluginResult(9, "Failed to insert file into MediaStore"),
          callbackId,
        )
      }
    }
  }
}
