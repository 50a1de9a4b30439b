// Stand-in for the ad SDK's banner size (the SDK is not served): an adaptive banner is as wide as
// asked and 50 dp high, 90 dp on wide screens.
package ads

import android.content.Context

class BannerSize(val width: Int, val height: Int) {
    companion object {
        fun forWidth(context: Context, width: Int) = BannerSize(width, if (width >= 728) 90 else 50)
    }
}
