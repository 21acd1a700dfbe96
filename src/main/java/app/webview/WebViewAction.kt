/*
 * Runs one action on a WebViewController, chosen by the integer code passed at construction: going
 * back, answering a stored geolocation request, signalling readiness, showing or hiding the
 * WebView, or shutting it down. It reads and changes the host's shared webView, baseUrl and
 * pendingTask fields. Because it touches Android views, it has to run on the UI thread.
 */
package app.webview

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import org.json.JSONException
import org.json.JSONObject

class WebViewAction (private val host: WebViewController, private val action: Int): Runnable {

    override fun run() {
        when (action) {
            0 -> { // goBack
                if (host.webView == null)
                    throw IllegalStateException("goBack called when inAppWebView is null")

                // When going back is disabled or there is no history, the WebView is detached from
                // its parent and the host's reference is dropped instead.
                if (!host.goBackEnabled || !host.webView!!.canGoBack()) {
                    val parent = host.webView!!.parent as? ViewGroup
                    parent?.removeView(host.webView)
                    host.webView = null
                } else {
                    host.webView?.goBack()
                }
            }
            1 -> { // allow geolocation
                // The stored callback receives the base URL, or an empty string when none is set,
                // followed by true and false. Action 2 differs only in passing false as the second
                // argument.
                host.geolocationRequest.second
                        ?.invoke(host.baseUrl ?: "", true, false)
            }
            2 -> { // deny geolocation
                host.geolocationRequest.second
                        ?.invoke(host.baseUrl ?: "", false, false)
            }
            3 -> {
                // onReady runs only if the host reports itself ready; otherwise this action does
                // nothing.
                if (host.isReady())
                    host.onReady()
            }
            4 -> { // show this browser
                if (host.webView != null) {
                    host.webView!!.visibility = View.VISIBLE
                } else {
                    Log.d(host.logTag, "No WebView instance to show.")
                }
            }
            5 -> { // hide this browser
                val imm = host.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val focusedView = host.activity.currentFocus
                (focusedView ?: host.webView)?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
                if (host.webView != null) {
                    host.webView?.visibility = View.GONE
                } else {
                    Log.d(host.logTag, "No WebView instance to hide.")
                }
            }
            else -> { // exit
                val imm = host.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val focusedView = host.activity.currentFocus
                (focusedView ?: host.webView)?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
                // With a container present, the WebView is kept and only blanked, after a new
                // IntentWebViewClient is installed. When webView is null here, the early return
                // also skips the exit event and the pending task.
                if (host.container != null) {
                    if (host.webView == null)
                        return
                    host.webView!!.webViewClient = (IntentWebViewClient(0, host))
                    host.webView!!.loadUrl("about:blank")
                } else if (host.webView != null) {
                    // Failures while blanking or destroying are swallowed, so the view is still
                    // detached and the host's reference is still cleared.
                    try {
                        host.webView!!.loadUrl("about:blank")
                    } catch (ignored: Exception) {
                    }

                    val parent = host.webView!!.parent as? ViewGroup
                    parent?.removeView(host.webView)

                    try {
                        host.webView?.stopLoading()
                        host.webView?.clearHistory()
                        host.webView?.clearCache(true)
                        host.webView?.removeAllViews()
                        host.webView?.destroy()
                    } catch (ignored: Exception) {
                    }

                    host.webView = null
                }

                try {
                    // The exit event carries the base URL, or JSON null when it is unset. baseUrl
                    // is cleared only after the event is sent, so it stays set if building the
                    // JSON throws.
                    val obj = JSONObject()
                    obj.put("type", "exit")
                    obj.put("baseUrl", host.baseUrl ?: JSONObject.NULL)
                    host.sendEvent(obj, false, 1)
                    host.baseUrl = null
                } catch (e: JSONException) {
                    Log.d(host.logTag, "Should never happen")
                }

                // The pending task is read and cleared before it is posted, so a later exit cannot
                // post the same task again.
                val task = host.pendingTask
                if (task != null) {
                    host.pendingTask = null

                    host.activity.runOnUiThread(task)
                }
            }
        }
    }
}
