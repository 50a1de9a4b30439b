/*
 * Used as the show callback between screens; the result is ignored and the next ad always starts
 * loading.
 */
package core

import android.app.Activity

/**
 * After a full-screen ad, preloads the next one.
 */
class ResultCallback(val activity: Activity) : (Boolean) -> Unit {
    override fun invoke(shown: Boolean) {
        ResultObserver.load(activity) {}
    }
}
