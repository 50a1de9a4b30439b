/*
 * Step-1 IntProgression that adds emptiness, value equality, hashing, a text form and random
 * picks.
 */
package ranges

import threadlocal.ThreadLocalRandomProvider

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    companion object {

        init {
            IntRange(1, 0)
        }

    }

    fun isEmpty(): Boolean =
        start > endInclusive

    /**
     * All empty ranges are equal to each other and hash to -1, whatever their bounds. So 5..1
     * equals 1..0, and equal ranges keep equal hash codes.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty()
            || (start == other.start && endInclusive == other.endInclusive))

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * start + endInclusive)

    /**
     * A value drawn evenly from start to endInclusive, through ThreadLocalRandomProvider.
     */
    fun random(): Int =
        ThreadLocalRandomProvider().nextInt(start, endInclusive + 1)

    override fun toString(): String =
        "$start..$endInclusive"

}
