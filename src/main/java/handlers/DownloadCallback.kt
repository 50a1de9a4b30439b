/*
 * Ends a mod download on a ModScreen. Both outcomes call ModScreen.onDownloadComplete first.
 * Success then relabels the action text to unpack, the label ScreenClickListener matches next, and
 * failure shows a short Snackbar.
 */
package handlers

import app.rocket.weapons.R
import com.google.android.material.snackbar.Snackbar
import download.DownloadError
import download.DownloadListener
import org.obrilor.strustate.ui.screens.ModScreen

class DownloadCallback(val screen: ModScreen) : DownloadListener {

    override fun onLoaded() {
        ModScreen.onDownloadComplete(screen)
        screen.binding.textViewDownload.text = screen.getString(R.string.unpack)
    }

    override fun onLoadFailed(cause: DownloadError?) {
        ModScreen.onDownloadComplete(screen)
        Snackbar.make(screen.binding.root, "Error while loading file", Snackbar.LENGTH_SHORT).show()
    }

}
