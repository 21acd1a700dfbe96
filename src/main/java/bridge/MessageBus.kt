package bridge

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.evrorex.cctvcamerapros.MainActivity
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * A capability that the page calls through the bridge: MainActivity hands it the page's calls and
 * its activity's lifecycle and results. The int argument is accepted and has no meaning.
 */
open class MessageBus(kind: Int = 0) {

    open fun execute(action: String, callbackId: String, args: JSONObject?) {}

    open fun onPause() {}

    open fun onResume() {}

    open fun onNewIntent(intent: Intent) {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    companion object {
        @JvmField var activityRef: WeakReference<MainActivity> = WeakReference(null)
        @JvmField var webViewRef: WeakReference<WebView> = WeakReference(null)

        /**
         * Hands the result to the page's callback of that id, on the main thread; a null id is no
         * call to answer.
         */
        @JvmStatic
        fun sendResult(result: PluginResult, callbackId: String?) {
            if (callbackId == null) return
            val script = "bridge.onResult(${JSONObject.quote(callbackId)},${result.status},${result.toJs()},${result.keepCallback})"
            Handler(Looper.getMainLooper()).post { webViewRef.get()?.evaluateJavascript(script, null) }
        }
    }
}
