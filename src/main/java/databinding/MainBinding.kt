package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of a ConstraintLayout screen with one primary view: the splash (logo, progress bar, two
 * mottos) and the rating dialog (bar, Rate, Cancel, title).
 */
class MainBinding(
    val root: ConstraintLayout,
    val ratingBar: View,
    val primaryView: View,
    val textViewCancel: TextView,
    val textViewGiveRating: TextView
)
