/*
 * Maps a url and a file name to a fixed path in the temp directory, using a hex hash of the two
 * together.
 */
package files

import java.io.File

object DownloadFiles {
    /**
     * The temporary file a download of url as fileName is written to before it is moved.
     */
    fun pathFor(url: String, fileName: String): String =
        File(System.getProperty("java.io.tmpdir"), "download-" + Integer.toHexString((url + fileName).hashCode()) + ".part").path
}
