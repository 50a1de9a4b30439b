/*
 * Bounds for the splash bar: 2000 to 3000 ms overall, spread over 5 to 10 steps.
 */
package util

import ranges.IntRange
import ranges.LongRange

/**
 * Time in ms the splash's progress bar takes, spread over a number of steps.
 */
object LoadingConfig {
    val loadingTime = LongRange(2000L, 3000L)
    val progressSteps = IntRange(5, 10)
}
