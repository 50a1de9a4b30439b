/*
 * Backs PlatformRandom with the current thread's ThreadLocalRandom on every call. Its ranges are
 * half-open and exclude until, which is why IntRange.random passes endInclusive + 1.
 */
package threadlocal

import random.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : PlatformRandom() {

    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override val javaRandom: Random get() =
        ThreadLocalRandom.current()

}
