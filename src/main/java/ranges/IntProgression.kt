/*
 * Holds an arithmetic sequence of Ints and hands out iterators over it. The constructor rejects a
 * zero step or Int.MIN_VALUE, then snaps endInclusive onto the last value the steps actually
 * reach. That lets the iterator stop on an exact match.
 */
package ranges

import util.ProgressionMath

open class IntProgression(
    start: Int,
    endInclusive: Int,
    step: Int
) : Iterable<Int> {

    init {
        if (step == 0) {
            throw IllegalArgumentException("Step must be non-zero.")
        }
        if (step == Int.MIN_VALUE) {
            throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
        }
    }

    val start: Int = start

    // Last element actually reached when stepping from start towards endInclusive
    val endInclusive: Int = run {
        var last = endInclusive
        if (step > 0) {
            if (start < endInclusive) {
                // If modInt returns the non-negative remainder, then start 1, end 9, step 3 gives
                // (0 - 1) mod 3 = 2, so the last element is 7.
                last -= ProgressionMath.modInt(
                    ProgressionMath.modInt(endInclusive, step) - ProgressionMath.modInt(start, step),
                    step
                )
            }
        } else {
            if (step >= 0) {
                throw IllegalArgumentException("Step is zero.")
            }
            if (start > endInclusive) {
                val negatedStep = -step
                last += ProgressionMath.modInt(
                    ProgressionMath.modInt(start, negatedStep) - ProgressionMath.modInt(endInclusive, negatedStep),
                    negatedStep
                )
            }
        }
        last
    }

    val step: Int = step

    override fun iterator(): Iterator<Int> = IntProgressionIterator(start, endInclusive, step)

}
