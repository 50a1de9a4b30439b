/*
 * Wraps the slider item's ImageView, and image returns that same view.
 */
package bindings

import android.view.View
import android.widget.ImageView

/**
 * slider_image_item is a single ImageView.
 */
class SliderImageItemBinding(val root: ImageView) {
    val image: View get() = root
}
