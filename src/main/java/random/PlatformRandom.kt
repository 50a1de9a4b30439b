package random

import java.util.Random

/**
 * A Kotlin Random that draws its bits from the java.util.Random given by getRandom.
 */
abstract class PlatformRandom : kotlin.random.Random() {

    abstract val getRandom: Random

    override fun nextBits(bitCount: Int): Int =
        getRandom.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = getRandom.nextInt()

    override fun nextInt(until: Int): Int = getRandom.nextInt(until)

    override fun nextLong(): Long = getRandom.nextLong()
}
