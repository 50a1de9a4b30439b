package handlers

import managers.AppManager.ResultObserver
import org.obrilor.strustate.ui.screens.StartScreen

class StartScreenResultHandler(val screen: StartScreen) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        // Acts only while screen.B() holds. A false value initializes and navigates at once; true
        // waits on observe first.
        if (screen.B()) {
            screen.ready = true
            if (!value) {
                screen.a0().run(ResultObserver::initialize)
                screen.run(StartScreen::navigateToMain)
            } else {
                ResultObserver.observe(screen.Z(), StartScreenPermissionHandler(screen))
            }
        }
    }

}
