/*
 * Yields Longs from start by step, ending with finalElement; if start lies past finalElement,
 * hasNext is false from the start.
 */
package ranges

import java.util.NoSuchElementException

import iterators.LongIterator

class LongProgressionIterator(
    start: Long,
    val finalElement: Long,
    val step: Long
) : LongIterator() {

    var hasNext: Boolean = if (step > 0) start <= finalElement else start >= finalElement
    /**
     * On an empty progression next holds finalElement, so a nextLong call lands in the throwing
     * branch.
     */
    var next: Long = if (hasNext) start else finalElement

    override fun hasNext(): Boolean =
        hasNext

    override fun nextLong(): Long {
        val current = next
        if (current == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return current
    }

}
