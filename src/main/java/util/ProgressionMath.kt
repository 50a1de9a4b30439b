/*
 * A floor-style modulo for positive b: modInt(-7, 3) gives -1 + 3 = 2, where % alone gives -1.
 */
package util

/**
 * Remainders that are never negative, for the last element of a progression.
 */
object ProgressionMath {
    fun modInt(a: Int, b: Int): Int {
        val mod = a % b
        return if (mod >= 0) mod else mod + b
    }

    fun modLong(a: Long, b: Long): Long {
        val mod = a % b
        return if (mod >= 0) mod else mod + b
    }
}
