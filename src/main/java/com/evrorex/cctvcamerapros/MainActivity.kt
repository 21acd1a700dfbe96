package com.evrorex.cctvcamerapros

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.analytics.FirebaseAnalyticsCapability
import app.camera.plugin.CameraPlugin
import app.download.FilePlugin
import app.notification.LocalNotificationCapability
import app.webserver.ServerState
import app.webview.IntentWebViewClient
import app.webview.WebViewAction
import app.webview.WebViewController
import bridge.ActivityLauncher
import bridge.MessageBus
import bridge.PluginResult
import org.json.JSONObject
import zip.ZipPlugin
import java.lang.ref.WeakReference

/**
 * The web host: a WebView whose page (assets/www/index.html) calls the native capabilities
 * through the bridge, by service name.
 */
class MainActivity : Activity() {
    @JvmField val logTag = "MainActivity"
    private lateinit var webView: WebView
    private val capabilities = LinkedHashMap<String, MessageBus>()

    fun getWebView(): WebView = webView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = IntentWebViewClient(1, this)
        // The capabilities read these when they are created.
        MessageBus.activityRef = WeakReference(this)
        MessageBus.webViewRef = WeakReference(webView)
        capabilities["mediaCapture"] = CameraPlugin()
        capabilities["localNotification"] = LocalNotificationCapability()
        capabilities["firebaseAnalytics"] = FirebaseAnalyticsCapability()
        capabilities["fileTransfer"] = FilePlugin()
        capabilities["zip"] = ZipPlugin()
        capabilities["webServer"] = ServerState()
        capabilities["inAppBrowser"] = WebViewController()
        webView.addJavascriptInterface(this, "nativeBridge")
        webView.loadUrl("file:///android_asset/www/index.html")
    }

    /** The page's call of a capability; its answer comes back through MessageBus.sendResult. */
    @JavascriptInterface
    fun exec(service: String, action: String, callbackId: String, args: String?) {
        runOnUiThread {
            val capability = capabilities[service]
            if (capability == null) {
                MessageBus.sendResult(PluginResult(9, "Unknown service: $service"), callbackId)
            } else {
                capability.execute(action, callbackId, if (args.isNullOrEmpty()) null else JSONObject(args))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        capabilities.values.forEach { it.onPause() }
    }

    override fun onResume() {
        super.onResume()
        capabilities.values.forEach { it.onResume() }
    }

    /** An open in-app browser takes the back key: back in its history when allowed, else it closes. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val browser = capabilities["inAppBrowser"] as WebViewController
        when {
            browser.webView == null -> super.onBackPressed()
            browser.hardwareBack && browser.canGoBack() -> browser.goBack()
            else -> runOnUiThread(WebViewAction(browser, -1))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        capabilities.values.forEach { it.onNewIntent(intent) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityLauncher.shared.routeOf(requestCode)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ActivityLauncher.shared.routeOf(requestCode)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
