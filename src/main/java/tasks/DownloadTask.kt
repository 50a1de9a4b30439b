/*
 * Runs one download on a background thread. fetch streams the response into a temp file, run then
 * moves that file into place, and deliver posts progress and the outcome to the main thread.
 * status is volatile so that a cancel written on another thread is seen by the copy loop and by
 * every queued delivery, and each of them skips its work when status is 5.
 */
package tasks

import core.DownloadCore
import download.DownloadError
import download.DownloadListener
import files.DownloadFiles
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import registry.DownloadRegistry

/**
 * Fetches url into its temporary file, then moves it to dirPath/fileName. Progress (0-100) and the
 * result reach onProgress and listener on the callback executor, unless the task is cancelled.
 */
class DownloadTask(
    val url: String,
    val dirPath: String,
    val fileName: String,
    var listener: DownloadListener?,
    var onProgress: ((Int) -> Unit)?
) : Runnable {

    /**
     * The shared counter starts at 0, so ids begin at 1 and grow by one for each task in the
     * process.
     */
    val downloadId = nextId.incrementAndGet()

    // 5: cancelled
    @Volatile
    var status = 0

    var future: Future<*>? = null

    override fun run() {
        val temp = File(DownloadFiles.pathFor(url, fileName))
        val error = try {
            fetch(temp)
            val target = File(dirPath, fileName)
            // A cancelled task skips the move. renameTo fails across file systems, so the fallback
            // copies the file over the target and then deletes the temp file.
            if (status != 5 && !temp.renameTo(target)) {
                temp.copyTo(target, true)
                temp.delete()
            }
            null
        } catch (e: Exception) {
            temp.delete()
            // Any other exception is wrapped, so listeners always get a DownloadError that carries
            // the original cause.
            e as? DownloadError ?: DownloadError(e.message, e)
        }
        deliver {
            // The removal runs inside deliver, so a cancelled task does not remove its own entry
            // here.
            DownloadRegistry.get().tasks.remove(downloadId)
            if (error == null) listener?.onLoaded() else listener?.onLoadFailed(error)
        }
    }

    private fun fetch(temp: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw DownloadError("HTTP ${connection.responseCode} for $url")
            }
            val total = connection.contentLengthLong
            var done = 0L
            var percent = -1
            connection.inputStream.use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        // Checked after every read, so a cancel stops the copy within one buffer,
                        // and the catch in run deletes the partial file.
                        if (status == 5) throw DownloadError("cancelled")
                        output.write(buffer, 0, read)
                        done += read
                        // When the length is unknown (zero or less), no progress is posted. Only a
                        // change is posted: with 1000 bytes in total, 80 bytes read gives 8, and
                        // later reads that stay under 90 bytes post nothing new.
                        if (total > 0 && (done * 100 / total).toInt() != percent) {
                            percent = (done * 100 / total).toInt()
                            // Copied into a val so the posted lambda keeps this percent, not a
                            // later value of the var.
                            val value = percent
                            deliver { onProgress?.invoke(value) }
                        }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    private fun deliver(block: () -> Unit) {
        DownloadCore.get().executors.callbackExecutor.execute {
            if (status != 5) block()
        }
    }

    companion object {
        private val nextId = AtomicInteger()
    }
}
