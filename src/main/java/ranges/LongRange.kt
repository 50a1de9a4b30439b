/*
 * Step-1 LongProgression that adds emptiness, value equality, hashing, a text form and random
 * picks.
 */
package ranges

import threadlocal.ThreadLocalRandomProvider

class LongRange(
    start: Long,
    endInclusive: Long
) : LongProgression(start, endInclusive, 1) {

    companion object {

        init {
            LongRange(1L, 0L)
        }

    }

    fun isEmpty(): Boolean =
        start > endInclusive

    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
            (start == other.start && endInclusive == other.endInclusive))

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (start xor (start ushr 32)) + (endInclusive xor (endInclusive ushr 32))).toInt()

    /**
     * A value drawn evenly from start to endInclusive, through ThreadLocalRandomProvider.
     */
    fun random(): Long =
        ThreadLocalRandomProvider().nextLong(start, endInclusive + 1L)

    override fun toString(): String =
        "$start..$endInclusive"

}
