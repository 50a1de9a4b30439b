// Stand-in for the image slider library (not served here): the adapter side, with only the
// members the app uses.
package slider

import android.view.View
import android.view.ViewGroup

/**
 * Makes and binds one slide per position; SliderView asks for the slide it shows.
 */
abstract class SliderAdapter<VH : SliderAdapter.ViewHolder> {
    abstract fun getItemCount(): Int

    abstract fun onBindViewHolder(holder: VH, position: Int)

    abstract fun onCreateViewHolder(parent: ViewGroup?): VH

    /** The slide's view for [position], created and bound by this adapter. */
    internal fun slideView(parent: ViewGroup, position: Int): View {
        val holder = onCreateViewHolder(parent)
        onBindViewHolder(holder, position)
        return holder.itemView
    }

    open class ViewHolder(val itemView: View)
}
