package adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import listeners.ModSelectionListener

/**
 * A tap on a row's download label selects the row's mod.
 */
class ModDownloadClickListener(val listener: ModSelectionListener, val holder: RecyclerView.ViewHolder) :
    View.OnClickListener {
    override fun onClick(view: View?) = listener.onItemSelected(holder.adapterPosition)
}
