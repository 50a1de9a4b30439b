// Stand-in for the ad SDK's banner view (the SDK is not served): it shows a plain grey box that
// says it is an ad, in the size it was given.
package ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class BannerAdView(context: Context) : FrameLayout(context) {

    var adSize: BannerSize? = null

    fun loadAd() {
        val size = adSize ?: return
        val density = resources.displayMetrics.density
        addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.LTGRAY)
        }, LayoutParams((size.width * density).toInt(), (size.height * density).toInt()))
    }
}
