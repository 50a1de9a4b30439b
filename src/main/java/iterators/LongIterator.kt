/*
 * Subclasses supply nextLong, and next delegates to it and cannot be overridden.
 */
package iterators

/**
 * Iterator over Longs that hands out unboxed values through nextLong().
 */
abstract class LongIterator : Iterator<Long> {
    final override fun next(): Long = nextLong()

    abstract fun nextLong(): Long
}
