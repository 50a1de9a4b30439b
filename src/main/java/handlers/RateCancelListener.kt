/*
 * One click handler shared by two dialogs. The private constructor stores the owner, and the
 * public constructors limit it to the install or rating screen. onClick branches on the owner's
 * type: the install branch pops back to the mod screen with a flag set, and the rating branch
 * opens the store page and closes the dialog.
 */
package handlers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.navigation.fragment.NavHostFragment
import org.obrilor.strustate.ui.screens.InstallScreen
import org.obrilor.strustate.ui.screens.RatingScreen
import state.ModState

/**
 * Confirm of the install dialog, or Rate of the rating dialog.
 */
class RateCancelListener private constructor(val owner: Any) : View.OnClickListener {

    constructor(screen: InstallScreen) : this(screen as Any)

    constructor(screen: RatingScreen) : this(screen as Any)

    override fun onClick(view: View?) {
        when (owner) {
            is InstallScreen -> {
                // With no file chosen, the dialog stays open and only a toast is shown.
                if (!ModState.fileSelected) {
                    Toast.makeText(owner.requireContext(), "Choose a file", Toast.LENGTH_SHORT).show()
                    return
                }
                val navController = NavHostFragment.findNavController(owner)
                // The mod screen below the dialog starts the download when it sees this key.
                navController.previousBackStackEntry?.savedStateHandle?.set("download", true)
                navController.popBackStack()
            }
            is RatingScreen -> {
                val packageName = owner.requireContext().packageName
                // The market scheme needs a store app; if none handles it, the web page of the
                // same listing opens instead.
                try {
                    owner.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (e: ActivityNotFoundException) {
                    owner.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    )
                }
                // The dialog closes after the store page has been launched.
                owner.dismiss()
            }
        }
    }
}
