/*
 * Runs one action sent from JavaScript against the shared ServerState and reports the outcome on
 * callbackId through MessageBus. Status 1 means success and 9 means failure with a message. Status
 * 0 with keepCallback marks the callback that later request events use. The sendResponse action
 * fills the responses map that RequestHandler polls. An action not listed in the when block sends
 * no result at all.
 */
package app.webserver

import android.util.Log
import app.webview.WebServer
import bridge.MessageBus
import bridge.PluginResult
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Gestisce i comandi inviati da JavaScript al server.
 * Comandi frontend-> backend:
 * - start: avvia server HTTP.
 * - onRequest: salva il callbackId per invio eventi della richiesta.
 * - sendResponse: salva la risposta.
 * - stop: ferma server.
 * (Risponde sempre con un PluginResult.)
 */
class CommandDispatcher(private val action: String, private val state: ServerState, private val params: JSONObject?, private val callbackId: String) {
    suspend fun dispatch() {
        when (action) {
            "start" -> {
                if (params!!.has("port")) {
                    // The port is written to ServerState before the already-running check, so a
                    // refused start still changes the stored port. The value must be a JSON
                    // integer, or the cast throws. A null params throws at the !! above.
                    ServerState.port = params.get("port") as Int
                }
                if (state.server != null) {
                    Log.w(state.tag, "Server already running")
                    MessageBus.sendResult(PluginResult(9, "Server already running"), callbackId)
                    return
                }
                try {
                    // A failure while building WebServer is reported with its message and leaves
                    // state.server null.
                    state.server = WebServer(ServerState.port, state)
                    Log.i(state.tag, "Server started on port " + ServerState.port)
                } catch (e: Exception) {
                    MessageBus.sendResult(PluginResult(9, e.message ?: e.toString()), callbackId)
                    return
                }
                MessageBus.sendResult(PluginResult(1), callbackId)
            }

            "stop" -> {
                // Both the grace period and the timeout are 0 ms. With no server running, the stop
                // still reports success.
                state.server?.let { it.engine.stop(TimeUnit.SECONDS.toMillis(0L), TimeUnit.SECONDS.toMillis(0L)) }
                state.server = null
                MessageBus.sendResult(PluginResult(1), callbackId)
            }

            "onRequest" -> {
                state.requestCallbackId = callbackId
                val pluginResult = PluginResult(0)
                // keepCallback keeps this callbackId open, so each request RequestHandler sends
                // later can arrive on the same callback.
                pluginResult.keepCallback = true
                MessageBus.sendResult(pluginResult, callbackId)
            }

            "sendResponse" -> {
                val requestId = params!!.get("requestId") as String
                val response = params.get("params") as JSONObject
                // The key must be the requestId that RequestHandler generated. A second response
                // with the same id replaces the first.
                state.responses.put(requestId, response)
                MessageBus.sendResult(PluginResult(1), callbackId)
            }
        }
    }
}
