/*
 * Bridges named actions from a message bus to Firebase Analytics calls, and answers each one
 * through MessageBus.sendResult using the caller's callbackId. The analytics instance is fetched
 * once when the capability is built, and every action reuses it. Arguments arrive as a JSONObject.
 * toBundle turns nested JSON into the Bundle form that event parameters and default parameters
 * need.
 */
package app.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import bridge.MessageBus
import bridge.PluginResult

internal class FirebaseAnalyticsCapability : MessageBus(0)
{
    private val analytics: FirebaseAnalytics

    companion object
    {
        // Walks every key and copies each value by its runtime type, recursing into arrays.
        // Example: {"a":1,"items":[{"b":"x"}]} gives Int a=1 and a parcelable list named items
        // that holds one Bundle with b="x". Booleans, nested objects and JSON nulls match no
        // branch, so they are logged and left out.
        @Throws(JSONException::class)
        fun toBundle(jsonObject: JSONObject): Bundle
        {
            val bundle = Bundle()
            val keys: Iterator<String> = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.get(key)
                when (value) {
                    is String -> {
                        bundle.putString(key, value)
                    }
                    is Int -> {
                        bundle.putInt(key, value)
                    }
                    is Double -> {
                        bundle.putDouble(key, value)
                    }
                    is Long -> {
                        bundle.putLong(key, value)
                    }
                    is JSONArray -> {
                        val list = mutableListOf<Bundle>()
                        for (i in 0 until value.length())
                        {
                            // Each array element must be an object, because getJSONObject throws
                            // JSONException otherwise, and that exception passes out of toBundle
                            // to its caller.
                            list.add(toBundle(value.getJSONObject(i)))
                        }
                        bundle.putParcelableArrayList(key, ArrayList(list))
                    }
                    else -> {
                        Log.w("FIREBASE ANALYTICS CAPABILITY", "Value for key $key is not supported")
                    }
                }
            }
            return bundle
        }
    }

    init
    {
        Log.d("FIREBASE ANALYTICS CAPABILITY", "Starting Firebase Analytics Capability")

        // Needs a live activity in activityRef at construction, because the !! throws if the
        // reference has been cleared; only the activity's application context is passed on.
        analytics = FirebaseAnalytics.getInstance(MessageBus.activityRef.get()!!.applicationContext)
    }

    /**
     * Indexing args calls JSONObject.get, which throws JSONException for a missing key, and a
     * value of the wrong type fails the cast. Apart from setUserProperty, these failures leave
     * execute without sending any result, and an action not listed here also sends none.
     */
    @Throws(JSONException::class)
    override fun execute(action: String, callbackId: String, args: JSONObject?)
    {
        when(action)
        {
            "setCurrentScreen" ->
            {
                val screenName = args!!["screenName"] as String

                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)

                analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
                MessageBus.sendResult(PluginResult(1), callbackId)
            }
            "setUserId" ->
            {
                val userId = args!!["userId"] as String
                analytics.setUserId(userId)
                MessageBus.sendResult(PluginResult(1), callbackId)
            }
            "setUserProperty" ->
            {
                // The catch also covers a missing key or a non-string value, and reports it as an
                // error result carrying the exception text.
                try
                {
                    val name = args!!["name"] as String
                    val value = args["value"] as String
                    analytics.setUserProperty(name, value)
                    MessageBus.sendResult(PluginResult(1), callbackId)
                }
                catch (e: Exception)
                {
                    MessageBus.sendResult(PluginResult(9, e.toString()), callbackId)
                }
            }
            "setDefaultEventParameters" ->
            {
                val defaults = args!!["defaults"] as JSONObject
                val bundle: Bundle = toBundle(defaults)
                analytics.setDefaultEventParameters(bundle)
                MessageBus.sendResult(PluginResult(1), callbackId)
            }
            "setEnabled" ->
            {
                val enabled = args!!["enabled"] as Boolean
                analytics.setAnalyticsCollectionEnabled(enabled)
                MessageBus.sendResult(PluginResult(1), callbackId)
            }
            "resetAnalyticsData" ->
            {
                analytics.resetAnalyticsData()
                MessageBus.sendResult(PluginResult(1), callbackId)
            }
            "logEvent" ->
            {
                val name = args!!["name"] as String
                val params: JSONObject = args["params"] as JSONObject
                val bundle = toBundle(params)
                analytics.logEvent(name, bundle)
                MessageBus.sendResult(PluginResult(1), callbackId)
            }
        }
    }
}
