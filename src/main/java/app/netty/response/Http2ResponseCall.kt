/*
 * Builds the Netty HTTP/2 frames for one response: a headers frame that carries the OK status
 * until setStatus replaces it, DATA frames for body chunks, and an optional trailers frame that
 * closes the stream. The response and trailer header maps are each a single mutable
 * DefaultHttp2Headers object wrapped by Http2ResponseHeaders. Changes made through
 * getResponseContent therefore appear in the frame that headersFrame builds later.
 */
package app.netty.response

import content.OutgoingContent
import http.StatusCode
import httpheaders.Http2ResponseHeaders
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http2.DefaultHttp2DataFrame
import io.netty.handler.codec.http2.DefaultHttp2Headers
import io.netty.handler.codec.http2.DefaultHttp2HeadersFrame
import kotlin.coroutines.CoroutineContext
import response.ResponseHeaders
import server.NettyCall
import server.NettyResponse

/**
 * Netty response for an HTTP/2 call.
 * @param call the call being handled.
 * @param handler the application handler.
 * @param context the context associated with the channel from which the request was received.
 */
class Http2ResponseCall(
    call: NettyCall,
    handler: Http2Handler,
    context: ChannelHandlerContext,
    engineContext: CoroutineContext,
    userContext: CoroutineContext,
) : NettyResponse(call, context, engineContext, userContext) {

    private val headers = DefaultHttp2Headers().apply {
        status(StatusCode.OK.value.toString())
    }
    /**
     * Empty unless filled through trailerContent, and an empty map means no trailers frame is
     * sent.
     */
    private val trailers = DefaultHttp2Headers()
    private val responseContent = Http2ResponseHeaders(headers)
    private val trailerContent = Http2ResponseHeaders(trailers)

    override fun getResponseContent(): ResponseHeaders = responseContent

    override suspend fun sendBody(message: OutgoingContent) {
        super.sendBody(message)
    }

    /**
     * Set [statusCode] to the status of the response.
     */
    override fun setStatus(statusCode: StatusCode) {
        headers.status(statusCode.value.toString())
    }

    /**
     * Returns a [DefaultHttp2HeadersFrame], to complete a response, containing the [trailers] headers.
     */
    override fun trailersFrame(): Any? =
        if (trailers.isEmpty) {
            null
        } else {
            // A trailers frame always ends the stream.
            DefaultHttp2HeadersFrame(trailers, true)
        }

    /**
     * Returns a [DefaultHttp2HeadersFrame] with the response headers.
     * @param endOfStream if the stream is over.
     */
    override fun headersFrame(isHeadResponse: Boolean, endOfStream: Boolean): Any? =
        headers.run {
            // transfer-encoding is a connection-specific header that HTTP/2 does not allow, so it
            // is dropped from the shared map before the frame is built.
            remove("transfer-encoding")
            DefaultHttp2HeadersFrame(this, endOfStream)
        }

    /**
     * Returns a data frame with [data] that ends the stream when [isLastChunk] is true.
     */
    override fun dataFrame(data: ByteArray, isLastChunk: Boolean): Any? = DefaultHttp2DataFrame(Unpooled.wrappedBuffer(data), isLastChunk)
}
