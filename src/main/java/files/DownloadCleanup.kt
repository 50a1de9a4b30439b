/*
 * Deletes the file at path when run; if the file is missing, nothing happens.
 */
package files

import java.io.File

/**
 * Removes the temporary file of download downloadId.
 */
class DownloadCleanup(val downloadId: Int, val path: String) : Runnable {
    override fun run() {
        File(path).delete()
    }
}
