/*
 * Walks the input of a MatchSequence and yields the index ranges that lie between successive
 * matches, including the piece after the last match, the way a split yields its parts. advance
 * computes each range lazily and caches it in range. next hands out that cached range, and state
 * records whether one is pending.
 */
package app.match

import tuple.ValuePair
import util.MatchHelper

class MatchIterator(private val source: MatchSequence) : MutableIterator<IntRange> {
    private var end = MatchHelper.clampIndex(source.startIndex, source.input.length)
    private var nextIndex = end
    private var range: IntRange? = null
    private var count = 0
    // -1: next range not computed yet, 0: exhausted, 1: next range ready
    private var state = -1

    private fun advance() {
        when {
            nextIndex < 0 -> {
                state = 0
                range = null
            }
            // count only grows when limit is positive, so the limit-th call returns the rest of
            // the input as the final range. For example, limit 2 yields the piece before the first
            // match, then everything after it.
            source.limit > 0 && ++count >= source.limit || nextIndex > source.input.length -> {
                range = IntRange(end, StringUtil.lastIndex(source.input))
                nextIndex = -1
                state = 1
            }
            else -> {
                val match = source.matchFinder.find(source.input, nextIndex) as ValuePair?

                if (match == null) {
                    range = IntRange(end, StringUtil.lastIndex(source.input))
                    nextIndex = -1
                } else {
                    val index = (match.first as Number).toInt()
                    val Length = (match.second as Number).toInt()
                    range = MatchHelper.rangeUntil(end, index)
                    // end becomes the first index after the match, so the next range starts right
                    // behind it.
                    end = index + Length

                    // an empty match moves the search one position further
                    nextIndex = end + if (Length == 0) 1 else 0
                }

                state = 1
            }
        }
    }

    override fun hasNext(): Boolean {
        if (state == -1)
            advance()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1)
            advance()
        if (state == 0)
            throw NoSuchElementException()
        val result = range!!
        range = null
        state = -1
        return result
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
