package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of mod_item; the adapter casts each child to its own type.
 */
class ModItemBinding(
    val root: ConstraintLayout,
    val cardViewImageHolder: View,
    val imageViewItemModPicture: View,
    val textViewModItemDownload: View,
    val textViewModItemName: View
)
