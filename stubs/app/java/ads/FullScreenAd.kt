// Stand-in for the ad SDK's full-screen ad (the SDK is not served). It has no ad to give unless a
// test sets fill; a load answers on the main thread after latencyMs, and a shown ad is closed at
// once.
package ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class FullScreenAd private constructor() {

    fun show(activity: Activity, onClosed: () -> Unit) {
        shown++
        Handler(Looper.getMainLooper()).post(onClosed)
    }

    companion object {
        var fill = false
        var latencyMs = 1000L
        var initialized = false
        var requests = 0
        var shown = 0

        fun initialize(context: Context) {
            initialized = true
        }

        fun load(context: Context, callback: (FullScreenAd?) -> Unit) {
            requests++
            Handler(Looper.getMainLooper()).postDelayed({ callback(if (fill) FullScreenAd() else null) }, latencyMs)
        }
    }
}
