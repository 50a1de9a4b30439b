/*
 * At most one of the two callbacks runs per task, and none runs after a cancel.
 */
package download

/**
 * Told on the callback executor how a download ended.
 */
interface DownloadListener {
    fun onLoaded()
    fun onLoadFailed(cause: DownloadError?)
}
