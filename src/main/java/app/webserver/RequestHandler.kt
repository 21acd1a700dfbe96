/*
 * Turns one HTTP call into a round trip through the page. The request is sent as JSON under a
 * fresh UUID on the callback stored by the onRequest action. The handler then waits until the
 * sendResponse action puts an answer under that UUID in state.responses. The answer's headers,
 * except Content-Type, are copied to the response. The call is then answered with a local file or
 * with a string body and status. The onRequest action must have run first, since its callbackId is
 * where the request goes.
 */
package app.webserver

import android.net.Uri
import android.util.Log
import app.webview.WebServer
import bridge.MessageBus
import bridge.PluginResult
import io.ktor.http.HttpStatusCode
import io.ktor.server.http.content.LocalFileContent
import io.ktor.server.request.ApplicationRequest
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext
import java.io.File
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * Risponde ad una singola richiesta HTTP che arriva al server Ktor.
 * 1. Si legge il body della richiesta in formato stringa.
 * 2. Crea un callbackId univoco.
 * 3. Invia questo id e la richiesta al JavaScript tramite il callback salvato con onRequest.
 * 4. Attende che il JavaScript invii la risposta per questo id.
 * 5. Legge la risposta.
 * 6. Costruisce e invia la risposta HTTP usando le info ricevute dal JavaScript. Se il JavaScript manda un path e lo status è 200, invia il file. Altrimenti manda il body della risposta come stringa con lo status indicato.
 */
class RequestHandler(
    private val server: WebServer,
    private val context: RoutingContext) {

    suspend fun handle() {
        Log.d("KTOR WEBSERVER", "New request is incoming!")
        // Legge il body della richiesta come String
        val requestBody = context.call.receiveText()

        // Genera un UUID per la richiesta, CallbackID
        val callbackId = UUID.randomUUID().toString()

        // Invia al JavaScript l'id e i dati della richiesta, mantenendo attivo il callback
        val commandResult = try {
            // If building the JSON throws a JSONException, commandResult is null and the !! on the
            // next statement throws.
            val response = requestJson(
                callbackId,
                context.call.request,
                requestBody
            )
            PluginResult(1, response)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        commandResult!!.keepCallback = true
        // The request goes on the callbackId stored by onRequest. keepCallback keeps that callback
        // open for later requests.
        MessageBus.sendResult(commandResult, server.state.requestCallbackId)

        // Loop di attesa: finché il Javascript non restituisce una risposta per questo
        // callbackId, il ciclo continua a eseguire e il server "aspetta"
        while (!server.state.responses.containsKey(callbackId)) {
            try {
                // The map is checked once every millisecond. There is no timeout, so the loop ends
                // only when an entry with this exact id appears.
                Thread.sleep(1L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // Quando la risposta è pronta, viene letta dalla mappa in ServerState e processata
        val responseObject =
            server.state.responses[callbackId]!!
        Log.d("KTOR WEBSERVER", "responseObject: $responseObject")

        // Imposta header (tranne Content-Type)
        val headers = responseObject.getJSONObject("headers")

        val keys = headers.keys()
        while (keys.hasNext()) {
            // A JSONException on one header is printed and skipped, and the remaining headers are
            // still copied.
            try {
                val key = keys.next()
                val value = headers.getString(key)
                if (key == "Content-Type") continue

                context.call.response.headers.append(key, value, true)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // A file is sent only when "path" is present and status is exactly 200. For example,
        // {path, status: 404} takes this branch, so it then needs a "body" key.
        if (!responseObject.has("path") || responseObject.getInt("status") != 200) {
            // Send response with the body string and the received status
            val status: HttpStatusCode
            if (responseObject.has("status")) {
                val statusCode = responseObject.getInt("status")
                // fromValue maps the number to an HttpStatusCode. A missing "status" falls back to
                // 200.
                status = HttpStatusCode.fromValue(statusCode)
            } else status = HttpStatusCode.OK

            // getString throws a JSONException here when "body" is missing, and this branch does
            // not catch it.
            val body = responseObject.getString("body")
            context.call.respond(status, body)

        } else {
            // Controlla se viene inviato un path al posto di un body. Se si invia un file e non un body.
            try {
                val filePath = Uri.parse(
                    responseObject.getString("path")
                )
                    .path!!

                val file = File(filePath)

                val fileContent = LocalFileContent(file)

                // Invia il file come risposta
                context.call.respond(fileContent)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /** The request as the page receives it; the page answers with its requestId. */
    private fun requestJson(requestId: String, request: ApplicationRequest, body: String): JSONObject {
        val headers = JSONObject()
        // request.headers[it] gives only the first value of a repeated header.
        request.headers.names().forEach { headers.put(it, request.headers[it]) }
        // These field names are what the page reads, and it must send "requestId" back with
        // sendResponse.
        return JSONObject()
            .put("requestId", requestId)
            .put("method", request.httpMethod.value)
            .put("path", request.path())
            .put("headers", headers)
            .put("body", body)
    }
}
