/*
 * Walks a progression from start by step and stops after returning finalElement, which must be
 * reachable exactly from start.
 */
package ranges

import java.util.NoSuchElementException

import iterators.IntIterator

class IntProgressionIterator(
    start: Int,
    val finalElement: Int,
    val step: Int
) : IntIterator() {

    var hasNext: Boolean = if (step > 0) {
        start <= finalElement
    } else {
        start >= finalElement
    }
    var next: Int = if (hasNext) start else finalElement

    override fun hasNext(): Boolean =
        hasNext

    override fun nextInt(): Int {
        val current = next
        // When finalElement is reached, it is returned once and hasNext is cleared; another call
        // there throws NoSuchElementException.
        if (current == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return current
    }

}
