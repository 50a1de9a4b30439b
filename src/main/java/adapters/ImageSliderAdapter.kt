/*
 * Feeds a slider with one image per URL string, loading each through Picasso into an ImageView
 * inflated from slider_image_item.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.rocket.weapons.R
import bindings.SliderImageItemBinding
import com.squareup.picasso.Picasso
import slider.SliderAdapter

class ImageSliderAdapter(val images: List<String>) :
    SliderAdapter<ImageSliderAdapter.SliderViewHolder>() {
    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        // Each bind starts a new Picasso request, and the placeholder drawable shows until the
        // image arrives; the null callback means no success or failure notice comes back to this
        // adapter.
        val request = Picasso.get().load(images[position])
        request.placeholder(R.drawable.mod_placeholder)
        request.into(holder.binding.image as ImageView, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): SliderViewHolder {
        return SliderViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.slider_image_item, parent, false)
        )
    }

    class SliderViewHolder(view: View) : SliderAdapter.ViewHolder(view) {
        val binding = SliderImageItemBinding(view as ImageView)
    }
}
