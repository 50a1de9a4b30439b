/*
 * Callback that navigates the StartScreen to main, whatever Boolean it receives.
 */
package handlers

import org.obrilor.strustate.ui.screens.StartScreen

class StartScreenPermissionHandler(val screen: StartScreen) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) =
        screen.run(StartScreen::navigateToMain)

}
