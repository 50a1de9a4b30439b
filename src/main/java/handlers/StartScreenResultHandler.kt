package handlers

import core.ResultObserver
import org.obrilor.strustate.ui.screens.StartScreen

class StartScreenResultHandler(val screen: StartScreen) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        // Acts only while screen.isAdded holds. A false value initializes and navigates at once; true
        // waits on observe first.
        if (screen.isAdded) {
            screen.ready = true
            if (!value) {
                screen.requireContext().run(ResultObserver::initialize)
                screen.run(StartScreen::navigateToMain)
            } else {
                ResultObserver.observe(screen.requireActivity(), StartScreenPermissionHandler(screen))
            }
        }
    }

}
