/*
 * Supplies the two executors that every download task uses.
 */
package core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads run on the background executor; what they report runs on the main thread.
 */
class DownloadExecutors {
    /**
     * Each task is posted to a handler on the main looper, so callbacks run on the UI thread in
     * the order they were posted.
     */
    val callbackExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }
    val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()
}
