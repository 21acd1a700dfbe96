package app.webview

import android.app.Activity
import android.app.Dialog
import bridge.MessageBus

/**
 * The in-app browser capability: a second WebView over MainActivity's content.
 */
class WebViewController : MessageBus(0) {
    @JvmField val logTag = "IN APP BROWSER"
    @JvmField val activity: Activity = activityRef.get()!!
    @JvmField var loadingDialog: Dialog? = null
}
