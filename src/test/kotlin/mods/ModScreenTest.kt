/*
 * Drives the app from the mods list into the mod screen and back, and checks the mod texts, image
 * slider, download label, banners, the case with no selected mod, back on the list, and the
 * app-open ad shown on return to the foreground. Before each test a fresh site is started and the
 * app is launched, and the test waits until the list has four laid-out rows. After each test
 * everything is torn down through AppHost.stop, so no shared state carries over. Every wait goes
 * through AppHost.idleUntil, which runs the main looper with real time, so delayed work posted by
 * the slider and ad classes comes due.
 */
package mods

import ads.BannerAdView
import ads.BannerSize
import ads.FullScreenAd
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.rocket.weapons.R
import com.smarteist.autoimageslider.SliderView
import core.ResultObserver
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.obrilor.strustate.ui.screens.ModScreen
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import state.ModState

@RunWith(RobolectricTestRunner::class)
class ModScreenTest {

    private lateinit var list: RecyclerView

    @Before
    fun toTheList() {
        AppHost.startSite()
        val activity = AppHost.launch()
        // Later tests open rows by child index, so all four rows must be laid out before any test
        // runs; the adapter count alone would not be enough.
        AppHost.idleUntil(10_000, "the list") {
            activity.findViewById<RecyclerView>(R.id.recyclerViewMain)?.childCount == 4
        }
        list = activity.findViewById(R.id.recyclerViewMain)
    }

    @After
    fun tearDown() = AppHost.stop()

    /**
     * Clicks the whole row, or only the child view given by view. It then waits until the nav host
     * shows a ModScreen and returns that fragment's root view. row is a RecyclerView child index,
     * so it only reaches rows that are laid out.
     */
    private fun open(row: Int, view: Int? = null): View {
        list.getChildAt(row).let { if (view == null) it else it.findViewById(view) }.performClick()
        AppHost.idleUntil(5_000, "the mod screen") { AppHost.currentFragment is ModScreen }
        return AppHost.currentFragment!!.requireView()
    }

    /**
     * Checks that the screen's banner container holds exactly one BannerAdView, sized for the
     * screen width in dp, with a single "Ad" child. The list test and the mod screen test share
     * this check.
     */
    private fun banner(screen: View): BannerAdView {
        val container = screen.findViewById<ViewGroup>(R.id.bannerView)
        assertEquals(1, container.childCount)
        val banner = container.getChildAt(0) as BannerAdView
        val metrics = screen.resources.displayMetrics
        // Converts the width from pixels to dp before asking BannerSize. For example, 1080 px at
        // density 2.625 gives 411 dp (411.43 truncated by toInt), and forWidth keeps that as the
        // width.
        assertEquals(BannerSize.forWidth(screen.context, (metrics.widthPixels / metrics.density).toInt()).width, banner.adSize!!.width)
        assertEquals("Ad", (banner.getChildAt(0) as TextView).text)
        // loadAd adds one TextView on every call, so exactly one child means the banner was loaded
        // once, not twice.
        assertEquals(1, banner.childCount)
        return banner
    }

    @Test
    fun aRowOpensItsModAndBackReturnsToTheListWithoutAFetch() {
        // The list screen's banner is found through the list's parent view and is checked before
        // any row is opened.
        banner(list.parent as View)
        val screen = open(1)
        assertEquals("Laser Rifles", screen.findViewById<TextView>(R.id.textViewModName).text.toString())
        val description = screen.findViewById<TextView>(R.id.textViewDescription).text.toString()
        assertTrue(description.startsWith("Three laser rifles"))
        // U+FFFC is the object replacement character that marks an embedded object such as an
        // image. The description must contain neither that character nor raw img markup.
        assertFalse(description.contains("img") || description.contains("\uFFFC"))
        val slider = screen.findViewById<SliderView>(R.id.imageSlider)
        assertEquals(View.VISIBLE, slider.visibility)
        // With two slides the cycle goes 0 then 1, and (1 + 1) % 2 wraps back to 0. Each wait of 5
        // s covers one 3 s cycle step.
        AppHost.idleUntil(5_000, "the slider to cycle") { slider.currentPagePosition == 1 }
        AppHost.idleUntil(5_000, "the slider to wrap") { slider.currentPagePosition == 0 }
        banner(screen)

        screen.findViewById<View>(R.id.imageViewBack).performClick()
        AppHost.idleUntil(5_000, "the list again") { AppHost.currentDestinationId == R.id.mainFragment }
        // The list may have a new view after the back navigation, so it is looked up again before
        // row 2 is opened.
        list = AppHost.activity.findViewById(R.id.recyclerViewMain)
        // One posts request in total shows that returning to the list reused the loaded mods
        // instead of fetching them again.
        assertEquals(1, AppHost.site!!.postsRequests)

        // Opening through the row's download text checks that a click on a child view also leads
        // to the mod screen. This mod has no slider images but does have a file.
        val plain = open(2, R.id.textViewModItemDownload)
        assertEquals("Plasma Cannon", plain.findViewById<TextView>(R.id.textViewModName).text.toString())
        assertEquals(View.GONE, plain.findViewById<View>(R.id.imageSlider).visibility)
        assertEquals(View.VISIBLE, plain.findViewById<View>(R.id.textViewDownload).visibility)
    }

    @Test
    fun aModWithoutFilesHasNoDownloadLabel() {
        // Row 3's mod has no files, so its mod screen hides the download label.
        val screen = open(3)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.textViewDownload).visibility)
    }

    @Test
    fun withoutASelectedModTheScreenSaysSoAndGoesBack() {
        // With no selected mod, navigating to the mod screen must show a toast and pop back to the
        // list.
        ModState.selectedMod = null
        AppHost.navHost.navController.navigate(R.id.action_mainFragment_to_modFragment)
        AppHost.idleUntil(5_000, "the list again") { AppHost.currentDestinationId == R.id.mainFragment }
        assertEquals("Mod not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backOnTheListClosesTheApp() {
        // The list is the first destination, so back there has nothing to pop and finishes the
        // activity.
        AppHost.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHost.activity.isFinishing)
    }

    @Test
    fun comingBackToTheForegroundShowsTheLoadedAdAndPreloadsTheNext() {
        // fill must be set before the load, or the ad callback would receive null.
        FullScreenAd.fill = true
        var loaded = false
        // Waits until the load reports success, so an ad is ready before the app leaves the
        // foreground.
        ResultObserver.load(AppHost.activity) { loaded = it }
        AppHost.idleUntil(5_000, "an ad") { loaded }
        val shown = FullScreenAd.shown
        // Pausing and stopping the only activity sends the process toward the background.
        AppHost.controller!!.pause().stop()
        val process = ProcessLifecycleOwner.get().lifecycle
        // ProcessLifecycleOwner moves to CREATED only after a short delay once the last activity
        // stops, so the test waits for that state.
        AppHost.idleUntil(3_000, "the app in the background") { process.currentState == Lifecycle.State.CREATED }
        // The request count is snapshotted after the background move, so only loads caused by
        // coming back are counted.
        val requests = FullScreenAd.requests
        AppHost.controller!!.start().resume()
        // Returning to the foreground must show exactly one ad. FullScreenAd.show posts its close
        // callback at once, so nothing stays on screen.
        AppHost.idleUntil(3_000, "the app-open ad") { FullScreenAd.shown == shown + 1 }
        // Exactly one new request after the show means the next ad was preloaded once.
        assertEquals(requests + 1, FullScreenAd.requests)
    }
}
