/*
 * Lists ModDetails as cards with a name and a picture, and sends two kinds of taps to one
 * ModSelectionListener: a tap on the whole card and a tap on the download text. Each view holder
 * looks up its child views once, builds a ModItemBinding and attaches both click listeners. After
 * that, binding a position only fills in the name and starts an image load.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.rocket.weapons.R
import com.squareup.picasso.Picasso
import databinding.ModItemBinding
import entities.ModDetails
import listeners.ModSelectionListener

class ModListAdapter(
    val mods: List<ModDetails>,
    val listener: ModSelectionListener
) : RecyclerView.Adapter<ModListAdapter.ModViewHolder>() {

    override fun getItemCount() = mods.size

    /**
     * Every bind rewrites both the name and the picture, because a holder is reused for other
     * positions.
     */
    override fun onBindViewHolder(holder: ModViewHolder, position: Int) {
        val mod = mods[position]
        val binding = holder.binding
        (binding.textViewModItemName as TextView).text = mod.name
        // A null or empty URL takes the placeholder-only branch and is never passed to load().
        if (mod.imageUrl == null || mod.imageUrl.isEmpty()) {
            val picasso = Picasso.get()
            picasso.load(R.drawable.mod_placeholder).into(binding.imageViewItemModPicture as ImageView, null)

        } else {
            val request = Picasso.get().load(mod.imageUrl)
            // The placeholder is set on the request before into() is called with the target
            // ImageView.
            request.placeholder(R.drawable.mod_placeholder)
            request.into(binding.imageViewItemModPicture as ImageView, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModViewHolder {
        return ModViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.mod_item,
                parent,
                false
            ),
            listener
        )
    }

    class ModViewHolder(view: View, listener: ModSelectionListener) : RecyclerView.ViewHolder(view) {
        val binding = bindViews(view, listener)

        // Looks up every child view; a missing one fails with its resource name
        private fun bindViews(view: View, listener: ModSelectionListener): ModItemBinding {
            // id always names the view about to be looked up, so when a lookup returns null the
            // exception below reports exactly that view. For example, if only
            // textViewModItemDownload is missing, id has already moved to it and the message names
            // it.
            var id = R.id.cardViewImageHolder
            val cardView = view.findViewById<CardView>(R.id.cardViewImageHolder)
            if (cardView != null) {
                id = R.id.imageViewItemModPicture
                val imageView = view.findViewById<ImageView>(R.id.imageViewItemModPicture)
                if (imageView != null) {
                    id = R.id.textViewModItemDownload
                    val downloadView = view.findViewById<TextView>(R.id.textViewModItemDownload)
                    if (downloadView != null) {
                        id = R.id.textViewModItemName
                        val nameView = view.findViewById<TextView>(R.id.textViewModItemName)
                        if (nameView != null) {
                            // The root cast requires mod_item's root to be a ConstraintLayout.
                            val binding = ModItemBinding(view as ConstraintLayout, cardView, imageView, downloadView, nameView)
                            // Card taps and download-text taps go through separate listener
                            // classes, which share this holder and the same ModSelectionListener.
                            binding.root.setOnClickListener(ModItemClickListener(listener, this))
                            downloadView.setOnClickListener(ModDownloadClickListener(listener, this))
                            return binding
                        }
                    }
                }
            }
            // Reached only when one of the four lookups returned null; getResourceName turns the
            // id into its full resource name for the message.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

}
