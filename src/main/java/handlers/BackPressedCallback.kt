/*
 * Enabled from construction, it takes every back press while registered and finishes the activity
 * that hosts the screen.
 */
package handlers

import androidx.activity.OnBackPressedCallback
import org.obrilor.strustate.ui.screens.MainScreen

/**
 * Back on the mods list closes the app instead of returning to the splash.
 */
class BackPressedCallback(val screen: MainScreen) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        screen.requireActivity().finish()
    }
}
