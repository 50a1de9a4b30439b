/*
 * Holds an arithmetic sequence of Longs and builds iterators over it, just as the Int version
 * does. Zero and Long.MIN_VALUE steps are refused, and endInclusive is moved onto the last
 * reachable value.
 */
package ranges

import util.ProgressionMath

open class LongProgression(
    start: Long,
    endInclusive: Long,
    step: Long
) : Iterable<Long> {

    init {
        if (step == 0L) {
            throw IllegalArgumentException("Step must be non-zero.")
        }
        if (step == Long.MIN_VALUE) {
            throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
        }
    }

    val start: Long = start

    // Last element actually reached when stepping from start towards endInclusive
    val endInclusive: Long = run {
        var last = endInclusive
        if (step > 0L) {
            if (start < endInclusive) {
                last -= ProgressionMath.modLong(
                    ProgressionMath.modLong(endInclusive, step) - ProgressionMath.modLong(start, step),
                    step
                )
            }
        } else {
            if (step >= 0L) {
                throw IllegalArgumentException("Step is zero.")
            }
            if (start > endInclusive) {
                // For a downward step the distance is measured with the positive step, and the end
                // is raised. If modLong returns non-negative remainders, then start 10, end 1,
                // step -4 gives (2 - 1) mod 4 = 1, so the last element is 2.
                val negatedStep = -step
                last += ProgressionMath.modLong(
                    ProgressionMath.modLong(start, negatedStep) - ProgressionMath.modLong(endInclusive, negatedStep),
                    negatedStep
                )
            }
        }
        last
    }

    val step: Long = step

    override fun iterator(): Iterator<Long> =
        LongProgressionIterator(start, endInclusive, step)

}
