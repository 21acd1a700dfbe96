package app.webserver

import app.webview.WebServer
import bridge.MessageBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The webServer capability: an HTTP server whose requests the page answers (start, stop,
 * onRequest, sendResponse).
 */
class ServerState : MessageBus(0) {
    val tag = "KTOR WEBSERVER"
    var server: WebServer? = null
    var requestCallbackId: String? = null
    val responses = ConcurrentHashMap<String, JSONObject>()

    override fun execute(action: String, callbackId: String, args: JSONObject?) {
        CoroutineScope(Dispatchers.IO).launch { CommandDispatcher(action, this@ServerState, args, callbackId).dispatch() }
    }

    companion object {
        var port = 8080
    }
}
