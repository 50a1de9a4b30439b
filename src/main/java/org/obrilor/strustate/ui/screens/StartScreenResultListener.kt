/*
 * Callback for ResultObserver.show: false retries loading through the screen, and true navigates
 * to the main screen.
 */
package org.obrilor.strustate.ui.screens

class StartScreenResultListener(val screen: StartScreen) : ((Boolean) -> Unit) {
    override fun invoke(result: Boolean) {
        if (!result) {
            StartScreen.retryLoading(screen)
        } else {
            StartScreen.navigateToMain(screen)
        }
    }
}
