/*
 * Bounds for unpack and install progress: 1500 to 3000 ms in 3 to 8 steps.
 */
package state

import ranges.IntRange
import ranges.LongRange

/**
 * Time in ms of one unpack or install, spread over a number of progress steps.
 */
object DownloadTiming {
    val delayRange = LongRange(1500L, 3000L)
    val maxStep = IntRange(3, 8)
}
