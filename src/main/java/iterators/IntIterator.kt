/*
 * Subclasses supply nextInt, and next delegates to it and cannot be overridden.
 */
package iterators

/**
 * Iterator over Ints that hands out unboxed values through nextInt().
 */
abstract class IntIterator : Iterator<Int> {
    final override fun next(): Int = nextInt()

    abstract fun nextInt(): Int
}
