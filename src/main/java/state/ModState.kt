/*
 * Plain fields without locks, shared by the list, mod and install screens and the download flow.
 * selectedFile and fileSelected are kept apart.
 */
package state

import entities.FileDetails
import entities.ModDetails

/**
 * State shared by the screens: the loaded mods, the chosen mod and file, and the download.
 */
object ModState {
    val mods = mutableListOf<ModDetails>()
    var selectedMod: ModDetails? = null
    var selectedFile: FileDetails? = null
    /**
     * The install confirm checks this flag, not whether selectedFile is null.
     */
    var fileSelected = false
    var isDownloading = false
    // Id of the running download in DownloadRegistry
    var activeDownload: Int? = null
    var isPending = false
}
