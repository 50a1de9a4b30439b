/*
 * Routes a click on a mod row, or on its download label through the alias, to the selection
 * listener.
 */
package adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import listeners.ModSelectionListener

/**
 * A tap on a mod row selects the row's mod.
 */
class ModItemClickListener(val listener: ModSelectionListener, val holder: RecyclerView.ViewHolder) :
    View.OnClickListener {
    /**
     * The position is read when the click happens.
     */
    override fun onClick(view: View?) = listener.onItemSelected(holder.adapterPosition)
}
