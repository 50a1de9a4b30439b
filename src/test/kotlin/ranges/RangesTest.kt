/*
 * Checks the rules the package's progression and range classes must keep. The last element is
 * derived from the step, and iteration stops at the bounds even next to the Int and Long limits.
 * Empty ranges are all equal, toString shows the bounds, and steps of zero or of the minimum value
 * are refused.
 */
package ranges

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RangesTest {

    @Test
    fun lastElementFollowsTheStep() {
        // Counting up from 1 by 4 gives 1, 5, 9, and 13 would pass 10, so the last element is 9.
        // Counting down from 10 by -4 gives 10, 6, 2, and -2 is below 1, so the last element is 2.
        assertEquals(9, IntProgression(1, 10, 4).endInclusive)
        assertEquals(2, IntProgression(10, 1, -4).endInclusive)
        assertEquals(9L, LongProgression(1L, 10L, 4L).endInclusive)
        assertEquals(2L, LongProgression(10L, 1L, -4L).endInclusive)
    }

    @Test
    fun iterationYieldsExactlyTheElementsAndStopsAtTheBounds() {
        assertEquals(listOf(1, 5, 9), IntProgression(1, 10, 4).toList())
        assertEquals(listOf(10, 6, 2), IntProgression(10, 1, -4).toList())
        assertEquals(listOf(1L, 5L, 9L), LongProgression(1L, 10L, 4L).toList())
        assertEquals(listOf(10L, 6L, 2L), LongProgression(10L, 1L, -4L).toList())

        // Adding 1 to MAX_VALUE would wrap to MIN_VALUE, so iteration must stop on reaching the
        // last element instead of testing whether it has passed the bound.
        assertEquals(listOf(Int.MAX_VALUE - 1, Int.MAX_VALUE), IntRange(Int.MAX_VALUE - 1, Int.MAX_VALUE).toList())
        // From MIN_VALUE + 2 by -2 the next value is MIN_VALUE. One more step would wrap to
        // MAX_VALUE - 1, so the list must end there.
        assertEquals(listOf(Int.MIN_VALUE + 2, Int.MIN_VALUE), IntProgression(Int.MIN_VALUE + 2, Int.MIN_VALUE, -2).toList())
        assertEquals(listOf(Long.MAX_VALUE - 1, Long.MAX_VALUE), LongRange(Long.MAX_VALUE - 1, Long.MAX_VALUE).toList())
        assertEquals(listOf(Long.MIN_VALUE + 2, Long.MIN_VALUE), LongProgression(Long.MIN_VALUE + 2, Long.MIN_VALUE, -2L).toList())

        // A one-element range yields its element once. After that, hasNext is false and next
        // throws NoSuchElementException.
        val iterator = IntRange(3, 3).iterator()
        assertEquals(3, iterator.next())
        assertFalse(iterator.hasNext())
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
    }

    @Test
    fun emptyRangesIterateNothingAndAreAllEqual() {
        assertTrue(IntRange(1, 0).toList().isEmpty())
        assertTrue(LongRange(1L, 0L).toList().isEmpty())
        // Any range whose start is past its end is empty, and all empty ranges are equal whatever
        // their bounds.
        assertEquals(IntRange(1, 0), IntRange(5, 2))
        assertEquals(LongRange(1L, 0L), LongRange(5L, 2L))
        // Every empty range must hash to -1, which keeps hashCode consistent with the equality
        // above.
        assertEquals(-1, IntRange(5, 2).hashCode())
        assertEquals(-1, LongRange(5L, 2L).hashCode())
        // Non-empty ranges with different ends are not equal.
        assertFalse(IntRange(1, 2) == IntRange(1, 3))
    }

    @Test
    fun toStringShowsTheBounds() {
        assertEquals("1..5", IntRange(1, 5).toString())
        assertEquals("-3..7", LongRange(-3L, 7L).toString())
    }

    @Test
    fun zeroAndMinValueStepsAreRefused() {
        // A zero step would never advance. MIN_VALUE has no positive counterpart, since negating
        // it gives itself. Both are expected to throw.
        assertThrows(IllegalArgumentException::class.java) { IntProgression(1, 2, 0) }
        assertThrows(IllegalArgumentException::class.java) { IntProgression(1, 2, Int.MIN_VALUE) }
        assertThrows(IllegalArgumentException::class.java) { LongProgression(1L, 2L, 0L) }
        assertThrows(IllegalArgumentException::class.java) { LongProgression(1L, 2L, Long.MIN_VALUE) }
    }
}
