/*
 * Inflates the mods list layout and gathers its list, banner container and progress bar into one
 * holder.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.rocket.weapons.R

/**
 * Views of fragment_main: the mods list, its banner container and the loading progress.
 */
class MainListBinding(
    val root: ConstraintLayout,
    val recyclerViewMain: RecyclerView,
    val bannerView: FrameLayout,
    val progressBarMain: ProgressBar
) {
    companion object {
        /**
         * With attachToParent true, inflate returns parent instead of the new layout, so the cast
         * then requires parent itself to be a ConstraintLayout.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MainListBinding {
            val root = inflater.inflate(R.layout.fragment_main, parent, attachToParent) as ConstraintLayout
            // The three lookups need their ids in fragment_main, because a missing id gives null
            // to a non-null property and throws.
            return MainListBinding(
                root,
                root.findViewById(R.id.recyclerViewMain),
                root.findViewById(R.id.bannerView),
                root.findViewById(R.id.progressBarMain)
            )
        }
    }
}
