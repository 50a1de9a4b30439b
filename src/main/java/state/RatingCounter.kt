/*
 * A counter kept only in memory, so it starts again from zero with each process.
 */
package state

/**
 * Completed installs since the app started.
 */
object RatingCounter {
    var count = 0
}
