/*
 * Finds the install dialog's views by id under its root and keeps them together for the screen.
 */
package bindings

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of dialog_install: the file list and the confirm button.
 */
class InstallBinding(val root: View, val recyclerViewFiles: RecyclerView, val buttonConfirm: View) {
    companion object {
        /**
         * The view must be the inflated dialog_install layout, because a missing id gives null to
         * a non-null property.
         */
        fun bind(view: View) = InstallBinding(
            view,
            view.findViewById(app.rocket.weapons.R.id.recyclerViewFiles),
            view.findViewById(app.rocket.weapons.R.id.buttonConfirm)
        )
    }
}
