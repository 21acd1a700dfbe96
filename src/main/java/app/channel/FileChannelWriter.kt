/*
 * Copies a FileChannel into a byte channel segment by segment until the file reports end of
 * stream. Each pass atomically claims the free-for-write count, adds the count still held in
 * generalSink.a from the previous pass, and asks for a segment only when at least one byte is
 * available. When no segment comes back, it suspends on the byte channel until one byte is free
 * and tries again. Otherwise it reads the file into the segment's free range, checks the read
 * against the held count, and passes the count on. The sink's fields a to e are read and changed
 * on every pass, so each pass depends on what the last one left.
 */
package app.channel

import W4.F_2
import io.ktor.utils.io.A_2
import io.ktor.utils.io.I_2
import io.ktor.utils.io.internal.q_2
import io.ktor.utils.io.internal.s_2
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import z4.a_2

/**
 * Copies what is read from a [FileChannel] into the byte channel of the writer,
 * through a write session.
 */
class FileChannelWriter(
    private val byteChannel: I_2,
    private val fileChannel: FileChannel,
    ) {

    /**
     * Returns only when fileChannel.read gives -1. Every exception thrown below leaves the
     * function.
     */
    suspend operator fun invoke(sink: s_2) {
        var generalSink = sink

        while (true) {
            val availableForWrite = generalSink.a
            var flushedSegment: a_2? = null
            val u = generalSink.e
            var toFlush: Int
            // Takes all the space currently free for writing
            while (true) {
                // A negative counter counts as nothing to claim and is left alone. Otherwise
                // compareAndSet sets it to 0 only if no other writer changed it first, and the
                // loop retries if one did. For example, a counter of 4096 moves to toFlush and the
                // counter becomes 0.
                toFlush = u.`_availableForWrite$internal`
                if (toFlush < 0) {
                    toFlush = 0
                    break
                } else if (q_2.c.compareAndSet(
                        u,
                        toFlush,
                        0
                    )
                ) {
                    break
                }
            }

            // The count still held is added to the claimed count: 100 held plus 4096 claimed gives
            // 4196, which is stored back as the new held count.
            toFlush += availableForWrite

            generalSink.a = toFlush

            if (toFlush >= 1) {
                val internalBuffer = generalSink.b
                internalBuffer.y(
                    generalSink.c,
                    internalBuffer.f,
                    toFlush
                )

                // A segment is taken only when generalSink.c has at least one byte remaining after
                // y.
                if (generalSink.c.remaining() >= 1) {
                    F_2.K(generalSink.d, generalSink.c)
                    flushedSegment = generalSink.d
                }
            }

            if (flushedSegment == null) {
                // No space to write into: waits until at least one byte is free
                (byteChannel.a as A_2).q(1)

                if (generalSink.a < 1) {
                    if (generalSink.a > 0) {
                        generalSink.e.a(generalSink.a)
                        generalSink.a = 0
                    }
                    generalSink.b.e0(1)
                }
            } else {
                val byteBuffer = flushedSegment.a.duplicate() as ByteBuffer
                // Because size is 1, the check below needs only one free byte between
                // startPosition and rangeIntroductionComment.
                val size = 1
                val startPosition = flushedSegment.c
                val rangeIntroductionComment = flushedSegment.e

                var n = 0
                // When the range is empty, nothing is read, n stays 0 and the pass ends with zero
                // bytes passed on.
                if (rangeIntroductionComment != startPosition) {
                    if (size <= rangeIntroductionComment - startPosition) {
                        // Reads from the file straight into the free part of the segment
                        byteBuffer.limit(rangeIntroductionComment)
                        byteBuffer.position(startPosition)
                        n = fileChannel.read(byteBuffer)
                        // The count comes from how far the position moved. With start 10, limit 50
                        // and 30 bytes read, the position becomes 40 and bytesWritten is 30,
                        // inside 0..40.
                        val bytesWritten = byteBuffer.position() - startPosition
                        if (bytesWritten !in 0..(rangeIntroductionComment - startPosition)) {
                            throw IllegalStateException(
                                "Wrong buffer position change: $bytesWritten. Position should be moved forward only by at most size bytes (size = $size)"
                            )
                        }
                        flushedSegment.a(bytesWritten)
                    } else {
                        throw IllegalArgumentException("size $size is greater than buffer's remaining capacity ${rangeIntroductionComment - startPosition}")
                    }
                }

                // End of file reached
                if (n == -1) {
                    return
                }

                // n must lie between 0 and the held count. With 4196 held, a read of 30 passes and
                // a read of 5000 throws IllegalStateException.
                if (n < 0 || n > generalSink.a) {
                    throw if (n < 0) IllegalArgumentException("Written bytes count shouldn't be negative: $n") else IllegalStateException("Unable to mark $n bytes as written: only ${generalSink.a} were pre-locked.")
                }

                // Whatever stays held after this subtraction is added back at the start of the
                // next pass.
                generalSink.a -= n

                val internalBuffer2 = generalSink.b
                val buffer2 = generalSink.c
                val limit2 = generalSink.e

                internalBuffer2.k(buffer2, limit2, n)

            }
        }
    }
}
