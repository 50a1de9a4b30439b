/*
 * A global layout listener that sets the banner's size and loads it at most once.
 */
package listeners

import ads.BannerAdView
import ads.BannerSize
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Ref

/**
 * On the first layout of the banner's container, while the fragment is added, sizes the banner and
 * loads it; flag records that this has been done.
 */
class BannerLayoutListener(
    val flag: Ref.BooleanRef,
    val adView: BannerAdView,
    val fragment: Fragment,
    val adSize: BannerSize
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Layouts fire often, and flag turns every call after the first into a no-op. While the
        // fragment is not added, the call returns without setting flag, so a later layout can
        // still load.
        if (flag.element || !fragment.isAdded) return
        flag.element = true
        adView.adSize = adSize
        adView.loadAd()
    }
}
