/*
 * Routes a click on a file row to the selection listener, along with the holder of that row.
 */
package adapters

import android.view.View
import listeners.FileSelectionListener

/**
 * A tap on a file row hands its position and holder to the listener.
 */
class FileItemClickListener(val listener: FileSelectionListener, val holder: FileListAdapter.FileViewHolder) :
    View.OnClickListener {
    /**
     * The position is read when the click happens, not when the row was bound.
     */
    override fun onClick(view: View?) = listener.onItemSelected(holder.adapterPosition, holder)
}
