/*
 * Watches the mod screen's saved-state "download" flag. When it is true and a file is chosen, it
 * marks ModState as downloading, shows progress from zero and starts a task whose progress and
 * result go back to the screen.
 */
package listeners

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.rocket.weapons.R
import handlers.DownloadCallback
import org.obrilor.strustate.ui.screens.ModScreen
import registry.DownloadRegistry
import state.ModState
import tasks.DownloadTask

/**
 * Starts the download of the chosen file when the install dialog hands back "download" (kind 0).
 */
class DownloadObserver(val screen: ModScreen, val kind: Int) : Observer<Any> {
    override fun onChanged(value: Any?) {
        // Only the Boolean true starts a download; false, null or any other value does nothing.
        if (value != true) return
        val file = ModState.selectedFile ?: return
        // Taken once: a recreated view does not start it again.
        screen.findNavController().getBackStackEntry(R.id.modFragment).savedStateHandle.set("download", false)
        ModState.isDownloading = true
        screen.updateProgress(0)
        screen.showProgress()
        // Each percent the task reports is passed straight to the screen's progress display.
        val task = DownloadTask(file.url, screen.getDownloadDir(), file.name, DownloadCallback(screen)) {
            screen.updateProgress(it)
        }
        ModState.activeDownload = DownloadRegistry.get().start(task)
    }
}
