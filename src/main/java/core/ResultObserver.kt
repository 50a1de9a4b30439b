/*
 * Keeps at most one loaded full-screen ad in ad. load fills it, show takes it, and the wrappers
 * choose when to show. A shown ad is cleared before it is displayed, so it is never shown twice
 * and the next one has to be loaded.
 */
package core

import ads.FullScreenAd
import android.app.Activity
import android.content.Context

/**
 * Loads and shows the full-screen ad. Callbacks get true when an ad is ready or has been closed,
 * false when there is none.
 */
object ResultObserver {

    private var ad: FullScreenAd? = null

    fun initialize(context: Context) {
        FullScreenAd.initialize(context)
        load(context) {}
    }

    fun load(context: Context, callback: (Boolean) -> Unit) {
        FullScreenAd.load(context) { loaded ->
            ad = loaded
            // loaded is null when no ad came back, so the callback reports false.
            callback(loaded != null)
        }
    }

    /**
     * One more load after a failed one.
     */
    fun handleFailure(context: Context, callback: (Boolean) -> Unit) = load(context, callback)

    fun show(activity: Activity, callback: (Boolean) -> Unit) {
        // When no ad is loaded, the callback runs at once with false and nothing is shown.
        val current = ad ?: return callback(false)
        ad = null
        // The caller always gets true, whenever the ad's own callback fires.
        current.show(activity) { callback(true) }
    }

    /**
     * The app-open moment: shows the loaded ad, if any.
     */
    fun observe(activity: Activity, callback: (Boolean) -> Unit) = show(activity, callback)

    /**
     * Between screens: shows a loaded ad and preloads the next; navigation goes on at once.
     */
    fun reset(activity: Activity) = show(activity, ResultCallback(activity))

    /**
     * Before a download, shows a loaded ad the same way as any other change of screen.
     */
    fun downloadMod(activity: Activity) = reset(activity)
}
