/*
 * The single registry of running DownloadTasks, keyed by downloadId. start adds a task before
 * submitting it, and the task removes its own entry when its result is delivered.
 */
package registry

import core.DownloadCore
import java.util.concurrent.ConcurrentHashMap
import tasks.DownloadTask

/**
 * The downloads under way, by id. The map allows removal while it is iterated.
 */
class DownloadRegistry private constructor() {

    val tasks = ConcurrentHashMap<Int, DownloadTask>()

    /**
     * Registers the task and runs it on the background executor; returns its id.
     */
    fun start(task: DownloadTask): Int {
        // The task is put in the map before it is submitted, so its own removal can never come
        // before the entry exists.
        tasks[task.downloadId] = task
        // The future is kept on the task so its thread can be cancelled later.
        task.future = DownloadCore.get().executors.backgroundExecutor.submit(task)
        return task.downloadId
    }

    companion object {
        private val instance = DownloadRegistry()

        fun get() = instance
    }
}
