package app.notification

import android.Manifest.permission.POST_NOTIFICATIONS
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView

import bridge.MessageBus
import bridge.PermissionHelper
import bridge.PluginResult

import capabilities.localNotification.NotificationReceiver

import androidx.core.app.NotificationManagerCompat

import app.camera.plugin.JsEvaluationRunnable

import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LocalNotificationCapability
/**
 * Construct the capability object
 */
    : MessageBus(0) {
    /**
     * The queue of scripts to evaluate in the web view context when it resumes
     */
    private val queuedScripts = ArrayList<String>()

    /**
     * True when the web view context has resumed and is available to evaluate JS scripts.
     */
    private var resumed = false

    /**
     * Holds request permission callback ids keyed by unique request id
     */
    private val pendingRequests = HashMap<Int, String?>()

    /**
     * Get the webView context
     */
    private val webView: WebView = webViewRef.get()!!

    /**
     * Executed when the capability is first instantiated
     */
    init {

        val intent = activityRef.get()!!.intent

        // The intent that launched the activity carries a notification tap. `resumed` is still
        // false here, so this click event is queued until `capabilityReady` flushes it.
        if (intent != null && intent.hasExtra("isLocalNotification")) {
            val id = intent.getIntExtra("id", 0)
            val title = intent.getStringExtra("title")
            val text = intent.getStringExtra("text")
            val dataString = intent.getStringExtra("data")
            // A missing payload becomes an empty object. A payload that is not valid JSON throws
            // here.
            val data = JSONObject(dataString ?: "{}")
            val extras = JSONObject()

            extras.put("data", data)
            extras.put("id", id)

            if (title != null) {
                extras.put("title", title)
            }

            if (text != null) {
                extras.put("text", text)
            }

            sendEvent("click", extras, JSONObject())
        }
    }

    /**
     * Handle given message which is send from the JS land.
     *
     * @param action The name of the command, action or event
     * @param callbackId The ID of the callback to return the result. Optional.
     * @param args A JSON map of arguments send along
     */
    @SuppressLint("NewApi")
    @Throws(JSONException::class)
    override fun execute(action: String, callbackId: String, args: JSONObject?) {
        when (action) {
            "schedule" -> {
                // `notifications` arrives as a JSON string, not an array, so it is parsed again
                // here. Each `trigger` below is parsed the same way.
                val notifications = args?.getString("notifications")
                val jsonNotifications = JSONArray(notifications)
                val am = activityRef.get()!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val length = jsonNotifications.length()

                for (index in 0 until length) {
                    val obj = jsonNotifications.optJSONObject(index)
                    val trigger = JSONObject(obj.getString("trigger"))
                    // `at` is wall-clock epoch milliseconds. If it is missing it reads as 0, a
                    // time in the past, and the alarm fires at once.
                    val at = trigger.optLong("at")
                    val id = obj.optInt("id")
                    val activity = activityRef.get()!!
                    val intent = Intent(activity, NotificationReceiver::class.java)

                    intent.putExtra("id", id)
                    intent.putExtra("title", obj.optString("title", ""))
                    intent.putExtra("text", obj.optString("text", ""))
                    intent.putExtra("data", obj.optString("data"))

                    // The notification id is the request code. An alarm rescheduled with the same
                    // id updates the existing PendingIntent's extras instead of adding a second
                    // one.
                    val pendingIntent = PendingIntent.getBroadcast(activityRef.get()!!, id, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE)

                    // This alarm may fire while the device is idle in Doze.
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent)
                }

                // The reply reports whether notifications are allowed, not whether scheduling
                // worked.
                checkPermission(callbackId)
            }
            "cancel" -> {
                // Without an `ids` array, no reply is sent.
                val ids = args?.optJSONArray("ids") ?: return
                val nm = activityRef.get()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val am = activityRef.get()!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val length = ids.length()

                for (i in 0 until length) {
                    val notificationId = ids.optInt(i)

                    nm.cancel(notificationId)

                    val activity = activityRef.get()!!
                    val intent = Intent(activity, NotificationReceiver::class.java)
                    // PendingIntent matching ignores extras, so an intent without extras, with the
                    // same id, finds the alarm set in "schedule".
                    val pendingIntent = PendingIntent.getBroadcast(activityRef.get()!!, notificationId, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE)

                    am.cancel(pendingIntent)
                }

                sendResult(PluginResult(1), callbackId)
            }
            "hasPermission" -> {
                checkPermission(callbackId)
            }
            "requestPermission" -> {
                val activity = activityRef.get()!!

                if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                    sendResult(PluginResult(true), callbackId)
                    return
                }

                // Below API 33, POST_NOTIFICATIONS cannot be requested at runtime, so not granted
                // stays false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    sendResult(PluginResult(false), callbackId)
                    return
                }

                var reqId: Int

                // Draw random request codes until one is unused, so overlapping requests each map
                // back to their own callback.
                do {
                    reqId = UUID.randomUUID().hashCode() and Int.MAX_VALUE
                } while (pendingRequests.containsKey(reqId))

                pendingRequests[reqId] = callbackId

                PermissionHelper.requestPermissions(this, reqId, arrayOf(POST_NOTIFICATIONS))
            }
            "capabilityReady" -> {
                // Evaluate queued scripts
                synchronized(this) {
                    // Set the flag before flushing so `evaluateScript` posts each script instead
                    // of queuing it again. Holding the same lock as `evaluateScript` means nothing
                    // is added to the queue mid-flush.
                    resumed = true

                    for (script in queuedScripts) {
                        evaluateScript(script)
                    }

                    queuedScripts.clear()
                }
            }
        }
    }

    /**
     * Called when the view moves out of sight.
     */
    override fun onPause() {
        // While paused, scripts queue. `onResume` only sets the flag; the queue is flushed by
        // `capabilityReady`.
        resumed = false
    }

    /**
     * Called when the activity receives a new intent.
     */
    override fun onNewIntent(intent: Intent) {
        if (!intent.hasExtra("isLocalNotification")) {
            return
        }

        val id = intent.getIntExtra("id", 0)
        val title = intent.getStringExtra("title")
        val text = intent.getStringExtra("text")
        val event = intent.getStringExtra("eventType")
        val dataString = intent.getStringExtra("data")
        val data = JSONObject(dataString ?: "{}")
        val extras = JSONObject()

        extras.put("data", data)
        extras.put("id", id)

        if (title != null) {
            extras.put("title", title)
        }

        if (text != null) {
            extras.put("text", text)
        }

        // A tap intent without `eventType` throws here.
        sendEvent(event!!, extras, JSONObject())
    }

    /**
     * Called when the view comes back into sight.
     */
    override fun onResume() {
        resumed = true
    }

    /**
     * Called when the request for permissions is done.
     *
     * @param requestCode Identifier of this permission request
     * @param permissions List of requested permissions
     * @param grantResults List of permission results
     */
    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            // An unknown request code is logged below and gets no reply.
            val callbackId = pendingRequests[requestCode] ?: throw Exception("No context found for request id=$requestCode")

            // Clear from pending requests
            if (pendingRequests.containsKey(requestCode)) {
                pendingRequests.remove(requestCode)
            }

            // An empty result means the request was cancelled
            sendResult(PluginResult(grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED), callbackId)
        } catch (e: Exception) {
            Log.e("LOCAL NOTIFICATION CAPABILITY", "Exception occurred onRequestPermissionsResult: ${e.message}")
        }
    }

    /**
     * Raise app and watch events for local notifications.
     *
     * @param eventName The event name
     * @param data Notification details
     * @param extras Some more data
     */
    private fun sendEvent(eventName: String, data: JSONObject, extras: JSONObject) {
        try {
            extras.put("event", eventName)

            var foreground = false

            // An event counts as foreground only when resumed, the screen is unlocked and the web
            // view window is visible.
            if (resumed) {
                val keyguardManager = webView.context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                val isLocked = keyguardManager?.isKeyguardLocked == true
                val isVisible = webView.windowVisibility == View.VISIBLE
                foreground = !isLocked && isVisible
            }

            extras.put("foreground", foreground)
            // Uses the same flag that decides whether `evaluateScript` queues this script.
            extras.put("queued", !resumed)
            // If this throws, the event is still sent, with whatever extras were set so far.
            extras.put("notification", data["id"])
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val arguments = "$data,$extras"
        // JS call is fireEvent(name, data, extras). quote() turns the name into an escaped JS
        // string literal.
        val script = "bridge.capabilities.notification.local.fireEvent(${JSONObject.quote(eventName)},$arguments)"

        evaluateScript(script)
    }

    /**
     * Inject the JS script into the global context.
     *
     * @param script JavaScript code snippet to launch
     */
    private fun evaluateScript(script: String) {
        synchronized(this) {
            if (!resumed) {
                queuedScripts.add(script)
                return
            }

            // WebView must be used on the main thread, so evaluation is posted to the main looper.
            Handler(Looper.getMainLooper()).post(JsEvaluationRunnable(activityRef.get()!!, script, 0))
        }
    }

    companion object {
        /**
         * Check and send if notifications are allowed or not.
         *
         * @param callbackId The ID of the callback to return the result
         */
        @SuppressLint("NewApi")
        private fun checkPermission(callbackId: String?) {
            val activity = activityRef.get()!!
            val granted = NotificationManagerCompat.from(activity).areNotificationsEnabled()
            sendResult(PluginResult(granted), callbackId)
        }
    }
}
