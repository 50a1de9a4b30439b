/*
 * Shows each FileDetails as a one-line text row in a RecyclerView and forwards taps to a
 * FileSelectionListener. Binding only rewrites the name text, so the click listener set when a
 * holder is created stays with recycled rows.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import databinding.FileItemBinding
import androidx.recyclerview.widget.RecyclerView
import app.rocket.weapons.R
import entities.FileDetails
import listeners.FileSelectionListener

class FileListAdapter(
    val files: List<FileDetails>,
    var listener: FileSelectionListener
) : RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {
    override fun getItemCount() = files.size

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.binding.root.text = files[position].name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        return FileViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.file_item,
                parent,
                false
            ),
            listener
        )
    }

    class FileViewHolder(view: View, listener: FileSelectionListener) : RecyclerView.ViewHolder(view) {
        /**
         * The cast requires file_item's root to be a TextView; any other root type fails here with
         * ClassCastException.
         */
        val binding = FileItemBinding(view as TextView).apply {
            view.setOnClickListener(FileItemClickListener(listener, this@FileViewHolder))
        }
    }

}
