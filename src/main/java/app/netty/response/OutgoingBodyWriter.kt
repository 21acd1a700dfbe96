/*
 * Passes a ByteSource and the body channel of the ResponseWriter to a helper through a single
 * suspending operator call.
 */
package app.netty.response

import bytes.ByteSource
import com.google.android.gms.internal.measurement.h2_2

class OutgoingBodyWriter(private val call: ResponseWriter) {

    /**
     * Writes the [input] to the corresponding channel.
     * @param input the input to copy to the channel.
     */
    suspend operator fun invoke(input: ByteSource) {
        h2_2.x(input, call.bodyChannel)
    }
}
