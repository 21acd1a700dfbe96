package app.webview

import app.webserver.RequestHandler
import app.webserver.ServerState
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.routing.route
import io.ktor.server.routing.routing

/** The web server of the webServer capability: every request goes to the page through RequestHandler. */
class WebServer(port: Int, val state: ServerState) {
    val engine = embeddedServer(Netty, port = port, host = "127.0.0.1") {
        routing {
            route("{...}") {
                handle { RequestHandler(this@WebServer, this).handle() }
            }
        }
    }.start(wait = false).engine
}
