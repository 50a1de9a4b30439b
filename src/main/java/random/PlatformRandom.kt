/*
 * Adapts a java.util.Random to Kotlin's Random by delegating each draw to it.
 */
package random

import java.util.Random

/**
 * A Kotlin Random that draws its bits from the java.util.Random given by javaRandom.
 */
abstract class PlatformRandom : kotlin.random.Random() {

    abstract val javaRandom: Random

    /**
     * Keeps the top bitCount bits of one 32-bit draw. For example, 8 gives nextInt() ushr 24, in
     * 0..255, while 0 makes the mask 0 and returns 0.
     */
    override fun nextBits(bitCount: Int): Int =
        javaRandom.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = javaRandom.nextInt()

    override fun nextInt(until: Int): Int = javaRandom.nextInt(until)

    override fun nextLong(): Long = javaRandom.nextLong()
}
