/*
 * Receives a tapped file row's position together with the holder that shows it.
 */
package listeners

import adapters.FileListAdapter

interface FileSelectionListener {
    fun onItemSelected(position: Int, holder: FileListAdapter.FileViewHolder)
}
