/*
 * Holds the settings of one pending capture or permission request, parsed from the caller's JSON
 * arguments, together with the callbackId to answer and a requestCode drawn from the shared
 * PendingRequests counter. Picture requests (action 1) need a fixed set of typed keys and have
 * their sizes and encoding normalised. Video requests (action 2) read optional keys with defaults.
 * Any other action, or null args, keeps every default. CameraPlugin reads these fields when it
 * starts a capture and when it matches activity or permission results back to the request.
 */
package app.camera.plugin

import org.json.JSONArray
import org.json.JSONObject
import pending.PendingRequests

class CaptureOptions(
    action: Int,
    requests: PendingRequests,
    callbackId: String,
    args: JSONObject?
) {
    @JvmField val callbackId: String
    @JvmField val action: Int

    @JvmField var sourceType: Int = 0 // Where the picture comes from
    @JvmField var destinationType: Int = 0 // FILE_URL vs DATA_URL
    @JvmField var saveToPhotoAlbum: Boolean = false // true -> Save the image to the photo album on the
    // device after capture.
    @JvmField var targetHeight: Int = 0 // desired height of the image
    @JvmField var targetWidth: Int = 0 // desired width of the image
    @JvmField var encodingType: Int = 0 // Type of encoding to use.
    @JvmField var mediaType: Int = 0 // What type of media to retrieve.
    @JvmField var imageQuality: Int = 0 // Compression quality in range of 0 ~ 100.

    /**
     * @return the correctOrientation
     */
    @JvmField var correctOrientation: Boolean = false // Should we correct orientation
    @JvmField var pending: Boolean = false
    @JvmField var orientationCorrected = false // Set once the result's orientation was corrected

    @JvmField var overlayImageUrl: String? = null // URL for overlay image to display in custom camera
    @JvmField var frameCaptureId: String? = null // ID to use for frame capture burst session
    @JvmField var hideCaptureButton: Boolean = false // Hide manual capture button
    @JvmField var forceCustomCamera: Boolean = false // Force using custom camera instead of native
    @JvmField var frameCaptureInterval: Long? = null // Interval for automatic frame capture

    // Video capture specific properties
    @JvmField var limit: Long = 1 // Maximum number of recordings
    @JvmField var duration: Int = 0 // Maximum duration
    @JvmField var videoQuality: Int = 1 // Video quality

    /**
     * @return the requestCode
     */
    @JvmField val requestCode: Int
    /**
     * Starts empty. CameraPlugin.onActivityResult checks its length to choose between success and
     * failure when a request is cancelled.
     */
    @JvmField val callbackIds = JSONArray()

    init {
        if (args != null) {
            if (action == 1) {
                sourceType = 1
                destinationType = 1
                saveToPhotoAlbum = false
                targetHeight = 0
                targetWidth = 0
                encodingType = 0
                mediaType = 0
                imageQuality = 50
                // Each required key is read with a hard cast, overwriting the defaults above. A
                // missing key throws JSONException, and a value of another type, such as 50.0 for
                // quality, throws ClassCastException, so construction fails.
                destinationType = args["destinationType"] as Int
                sourceType = args["sourceType"] as Int
                imageQuality = args["quality"] as Int
                targetWidth = args["targetWidth"] as Int
                targetHeight = args["targetHeight"] as Int
                encodingType = args["encodingType"] as Int
                mediaType = args["mediaType"] as Int
                // allowEdit must be present and boolean, but it is not used
                args["allowEdit"] as Boolean
                correctOrientation = args["correctOrientation"] as Boolean
                saveToPhotoAlbum = args["saveToPhotoAlbum"] as Boolean

                // If the user specifies a 0 or smaller width/height
                // make it -1 so later comparisons succeed
                if (targetWidth < 1) {
                    // Example: a targetWidth of 0 or -5 becomes -1, while 1 and above are kept.
                    targetWidth = -1
                }

                if (targetHeight < 1) {
                    targetHeight = -1
                }

                // Without a target size, at full quality and without orientation correction,
                // the encoding type is reset
                if (targetHeight == -1 && targetWidth == -1 && imageQuality == 100 && !correctOrientation
                    && encodingType == 1 && sourceType == 1
                ) {
                    // Example: no size, quality 100, no orientation correction, encoding 1 and
                    // source 1 gives encoding 0. Changing any one of these values keeps encoding
                    // 1.
                    encodingType = 0
                }

                // Custom camera options
                if (args.has("overlayImageUrl")) {
                    // The custom camera keys are optional, and absent ones keep null or false.
                    overlayImageUrl = args.getString("overlayImageUrl")
                }
                if (args.has("frameCaptureId")) {
                    frameCaptureId = args.getString("frameCaptureId")
                }
                if (args.has("hideCaptureButton")) {
                    hideCaptureButton = args.getBoolean("hideCaptureButton")
                }
                if (args.has("forceCustomCamera")) {
                    forceCustomCamera = args.getBoolean("forceCustomCamera")
                }
                if (args.has("frameCaptureInterval")) {
                    frameCaptureInterval = args.getLong("frameCaptureInterval")
                }
            } else if (action == 2) {
                // Parse video capture options
                limit = args.optLong("limit", 1)
                // optInt and optLong fall back to the defaults when a key is missing or not
                // numeric, so video parsing does not fail on bad values.
                duration = args.optInt("duration", 0)
                videoQuality = args.optInt("quality", 1)
            }
        }
        this.callbackId = callbackId
        this.action = action
        // Post-increment under the lock on requests: if currentReqId is 5, this request gets 5 and
        // the next gets 6, so concurrent requests never share a code. A request whose parsing
        // throws takes no code.
        synchronized(requests) { this.requestCode = requests.currentReqId++ }
    }
}
