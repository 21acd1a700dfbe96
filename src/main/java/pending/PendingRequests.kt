/*
 * Keeps each camera request from its creation until its result, keyed by the request code that
 * CaptureOptions carries, and answers it through MessageBus. Every method locks the same instance,
 * so requests made on one thread and resolved on another see one consistent table. A resolved
 * request is removed, so a later result with the same code no longer finds it.
 */
package pending

import android.util.SparseArray
import app.camera.plugin.CaptureOptions
import bridge.MessageBus
import bridge.PluginResult
import org.json.JSONObject

/**
 * The camera's requests awaiting an activity or permission result, by request code. The int
 * argument is accepted and has no meaning.
 */
class PendingRequests(kind: Int = 0) {
    @JvmField var currentReqId = 0
    @JvmField val requests = SparseArray<CaptureOptions>()

    @Synchronized
    fun createRequest(action: Int, args: JSONObject?, callbackId: String): CaptureOptions {
        val request = CaptureOptions(action, this, callbackId, args)
        requests.put(request.requestCode, request)
        return request
    }

    @Synchronized
    fun get(requestCode: Int): CaptureOptions = requests.get(requestCode)

    /** Answers the request with what it has gathered (its callbackIds) and forgets it. */
    @Synchronized
    fun resolveWithSuccess(request: CaptureOptions) {
        // The answer is sent before the entry is removed. Both resolve methods end a request the
        // same way and differ only in status (1 here, 9 on failure) and in payload.
        MessageBus.sendResult(PluginResult(1, request.callbackIds), request.callbackId)
        requests.remove(request.requestCode)
    }

    @Synchronized
    fun resolveWithFailure(request: CaptureOptions, error: JSONObject) {
        MessageBus.sendResult(PluginResult(9, error), request.callbackId)
        requests.remove(request.requestCode)
    }
}
