/*
 * Maps five priority identifiers to numeric levels 0 to 2, with two identifiers sharing each of
 * levels 0 and 1.
 */
package app.priority

abstract class PriorityLevels
{
    companion object
    {
        val levels = mapOf(
            LevelZeroPrimary to 0,
            LevelZeroSecondary to 0,
            LevelOnePrimary to 1,
            LevelOneSecondary to 1,
            LevelTwo to 2
        )
    }
}
