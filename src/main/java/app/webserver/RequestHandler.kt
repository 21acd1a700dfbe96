package app.webserver

import android.net.Uri
import android.util.Log
import app.webview.WebServer
import com.google.android.gms.internal.measurement.h2_2
import java.io.File
import java.util.UUID
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import org.json.JSONException
import org.json.JSONObject

/**
 * Risponde ad una singola richiesta HTTP che arriva al server Ktor.
 * 1. Si reikde il body della richiesta in formato stringa.
 * 2. Crea un callbackId univoco.
 * 3. Invia questo id e la richiesta al JavaScript tramite il callback salvato con onRequest.
 * 4. Attende che il JavaScript invii la risposta per questo id.
 * 5. Reikde la risposta.
 * 6. Costruisce e invia la risposta HTTP usando le info ricevute dal JavaScript. Se il JavaScript manda un path e lo status è 200, invia il file. Altrimenti manda il body della risposta come stringa con lo status indicato.
 */
class RequestHandler(
    private val server: WebServer,
    private val context: v4.e_2) {

    @OptIn(ExperimentalStdlibApi::class)
    suspend fun handle() {
        Log.d("KTOR WEBSERVER", "New request is incoming!")
        // Legge il body della richiesta come String
        val requestType = typeOf<String>()
        val requestTypeInfo = h2_2.E(String::class, requestType, requestType.javaType)
        val requestBody = l4.b_2.a(context.a as b4.b_2, requestTypeInfo) as String?
            ?: throw k4.b_2(requestTypeInfo.c!!)

        // Genera un UUID per la richiesta, CallbackID
        val callbackId = UUID.randomUUID().toString()

        // Invia al JavaScript l'id e i dati della richiesta, mantenendo attivo il callback
        val commandResult = try {
            var response = h2_2.o(
                callbackId,
                (context.a as b4.b_2).b(),
                requestBody
            )
            t1.c_2(1, response)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        commandResult!!.c = true
        t1.b_2.i(commandResult, server.state.requestCallbackId)

        // Loop di attesa: finché il Javascript non restituisce una risposta per questo
        // callbackId, il ciclo continua a eseguire e il server "aspetta"
        while (!server.state.responses.containsKey(callbackId)) {
            try {
                Thread.sleep(1L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // Quando la risposta è pronta, viene letta dalla mappa in ServerState e processata
        val responseObject =
            server.state.responses[callbackId] as JSONObject
        Log.d("KTOR WEBSERVER", "responseObject: $responseObject")

        // Imposta header (tranne Content-Type)
        val headers = responseObject.getJSONObject("headers")

        val keys: Iterator<*> = headers.keys()
        while (keys.hasNext()) {
            try {
                val key = keys.next() as String
                val value = headers.getString(key)
                if (key == "Content-Type") continue

                (context.a as b4.b_2).d().a().c(key, value, true)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        if (!responseObject.has("path") || responseObject.getInt("status") != 200) {
            // Send response with the body string and the received status
            val status: W3.v
            if (responseObject.has("status")) {
                val statusCode = responseObject.getInt("status")
                status = W3.v.k0[statusCode] ?: W3.v(
                    statusCode,
                    "Unknown Status Code"
                )
            } else status = W3.v.z

            val body: Any? = responseObject.getString("body")
            (context.a as b4.b_2).d().f(status)

            if (body !is ByteArray) {
                val responseType = typeOf<String>()
                m4.c_2.a((context.a as b4.b_2).d(), h2_2.E(String::class, responseType, responseType.javaType))
            }
            (context.a as b4.b_2).d().c().b(context.a as b4.b_2, body)

        } else {
            // Controlla se viene inviato un path al posto di un body. Se si invia un file e non un body.
            try {
                val fileName = Uri.parse(
                    responseObject.getString("path")
                )
                    .path!!

                val filePath = File(fileName)

                val wo = f4.c_2(filePath)

                // Invia il file come risposta
                (context.a as b4.b_2).d().c().b(context.a as b4.b_2, wo)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
