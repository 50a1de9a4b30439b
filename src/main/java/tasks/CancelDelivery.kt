/*
 * Once both references are cleared, any callback already queued finds null and does nothing.
 */
package tasks

/**
 * Delivers a cancel: the task lets go of its listeners, so nothing more reaches them.
 */
class CancelDelivery(val task: DownloadTask) : Runnable {
    override fun run() {
        task.listener = null
        task.onProgress = null
    }
}
