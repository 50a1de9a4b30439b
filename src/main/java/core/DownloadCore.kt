/*
 * One process-wide holder of the download executors, reached through get().
 */
package core

class DownloadCore private constructor() {

    val executors = DownloadExecutors()

    companion object {
        private val instance = DownloadCore()

        fun get() = instance
    }
}
