package app.webserver

import android.util.Log
import app.webview.WebServer
import h4.m_2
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
                    ServerState.port = params.get("port") as Int
                }
                if (state.server != null) {
                    Log.w(state.tag, "Server already running")
                    t1.b_2.i(t1.c_2(9, "Server already running"), callbackId)
                    return
                }
                try {
                    state.server = WebServer(ServerState.port, state)
                    Log.i(state.tag, "Server started on port " + ServerState.port)
                } catch (e: Exception) {
                    t1.b_2.i(t1.c_2(9, e.message ?: e.toString()), callbackId)
                    return
                }
                t1.b_2.i(t1.c_2(1), callbackId)
            }

            "stop" -> {
                state.server?.let { (it.engine as m_2).a(TimeUnit.SECONDS.toMillis(0L), TimeUnit.SECONDS.toMillis(0L)) }
                state.server = null
                t1.b_2.i(t1.c_2(1), callbackId)
            }

            "onRequest" -> {
                state.requestCallbackId = callbackId
                val pluginResult = t1.c_2(0)
                pluginResult.c = true
                t1.b_2.i(pluginResult, callbackId)
            }

            "sendResponse" -> {
                val requestId = params!!.get("requestId") as String
                val response = params.get("params") as JSONObject
                state.responses.put(requestId, response)
                t1.b_2.i(t1.c_2(1), callbackId)
            }
        }
    }
}
