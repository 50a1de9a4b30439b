/*
 * Robolectric tests of the splash screen: the bar's timed steps, and how the full-screen ad
 * changes when the list opens. launchToList sets FullScreenAd's fill and latency, launches the app
 * and records every progress value until the mods list becomes the current destination.
 */
package launch

import ads.FullScreenAd
import android.widget.ProgressBar
import app.rocket.weapons.R
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @After
    fun tearDown() = AppHost.stop()

    /** Launches and runs until the list; returns the splash's bar and the progress values it showed. */
    private fun launchToList(fill: Boolean, latencyMs: Long): Pair<ProgressBar, Set<Int>> {
        AppHost.startSite()
        FullScreenAd.fill = fill
        FullScreenAd.latencyMs = latencyMs
        val bar = AppHost.launch().findViewById<ProgressBar>(R.id.progressBarStart)
        val seen = mutableSetOf<Int>()
        AppHost.idleUntil(6_000, "the list") {
            seen += bar.progress
            AppHost.currentDestinationId == R.id.mainFragment
        }
        return bar to seen
    }

    @Test
    fun barStepsToFullThenTheListOpens() {
        val started = System.currentTimeMillis()
        // With no fill and a 60 s latency no ad ever arrives, so the bar has to run its full
        // course.
        val (bar, seen) = launchToList(false, 60_000)
        assertEquals(bar.max, bar.progress)
        // At least 5 distinct values were seen, the smallest step count.
        assertTrue("steps seen: $seen", seen.size >= 5)
        // The launch took at least the 2 s minimum loading time.
        assertTrue(System.currentTimeMillis() - started >= 2_000)
    }

    @Test
    fun withoutAnAdTheLoadIsRetriedThenAdsStartAndTheListOpens() {
        val requests = FullScreenAd.requests
        FullScreenAd.initialized = false
        // With quick failures, the load has to be retried at least three times and the ads
        // initialized before the list opens.
        val (bar, _) = launchToList(false, 100)
        assertTrue(FullScreenAd.requests - requests >= 3)
        assertTrue(FullScreenAd.initialized)
        // The list opens before the bar is full.
        assertTrue(bar.progress < bar.max)
    }

    @Test
    fun anAdIsShownAndClosedThenTheListOpens() {
        val shown = FullScreenAd.shown
        // A filled ad is shown exactly once, and the list opens without waiting for the bar.
        val (bar, _) = launchToList(true, 100)
        assertEquals(shown + 1, FullScreenAd.shown)
        assertTrue(bar.progress < bar.max)
    }
}
