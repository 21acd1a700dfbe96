/*
 * Lazily walks a GeneratorSequence. The first value comes from initialValue, each later value
 * comes from nextFunction applied to the previous one, and a null value ends the iteration.
 */
package app.sequence

class GeneratorIterator<T>(private val generator: GeneratorSequence<T>) : Iterator<T>
{
    private var value: T? = null
    /**
     * -2 means nothing computed yet, -1 means the last value was consumed, 0 means done, and 1
     * means a value is waiting. Computing happens only from a negative state, so repeated hasNext
     * calls don't advance the sequence.
     */
    private var state = -2

    private fun computeNext()
    {
        value = if (state == -2)
        {
            generator.initialValue()
        } else
        {
            generator.nextFunction(value!!)
        }

        state = if (value == null)
        {
            0 // Done
        } else
        {
            1 // Has value
        }
    }

    override fun hasNext(): Boolean
    {
        if (state < 0)
            computeNext()
        return state == 1
    }

    override fun next(): T
    {
        if (state < 0)
            computeNext()
        if (state == 0)
            throw NoSuchElementException()
        val result = value!!
        state = -1 // Reset state
        return result
    }
}
