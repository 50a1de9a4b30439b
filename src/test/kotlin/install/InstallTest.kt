/*
 * Robolectric tests of the steps after a download: unpacking, installing, opening the file in the
 * game, and the rating dialog on every second install. open shows the mod named "Rocket Launcher
 * Pack", writes its first file into the download folder and sets the label to the step under test.
 * tap presses the label and checks the timed progress until the next label appears.
 */
package install

import android.content.Intent
import android.content.Intent.*
import android.view.*
import android.widget.*
import androidx.core.content.FileProvider
import app.rocket.weapons.R
import host.AppHost
import host.AppHost.idleUntil
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.obrilor.strustate.ui.screens.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import state.*
import java.io.File

// Unpack, Install, Open in the game, and the rating dialog
@RunWith(RobolectricTestRunner::class)
class InstallTest {
    @After fun tearDown() = AppHost.stop()

    lateinit var mod: ModScreen
    /**
     * 3000 bytes of a repeating pattern, so the file can be compared byte for byte after it is
     * opened.
     */
    val bytes = ByteArray(3000) { it.toByte() }
    fun <T : View> view(id: Int) = mod.requireView().findViewById<T>(id)
    val label get() = view<TextView>(R.id.textViewDownload)
    val rating get() = AppHost.navHost.childFragmentManager.fragments.filterIsInstance<RatingScreen>().firstOrNull()
    val destination get() = AppHost.currentDestinationId
    val started get() = shadowOf(AppHost.activity).nextStartedActivity

    // Mod 101 as its download leaves it; label [step]
    fun open(step: Int): File {
        AppHost.startSite()
        AppHost.launch()
        var list: ViewGroup? = null
        idleUntil(20_000) { list = AppHost.activity.findViewById(R.id.recyclerViewMain); list?.getChildAt(0) != null }
        // The row is picked by the mod's index in ModState.mods, which assumes rows follow that
        // order.
        list!!.getChildAt(ModState.mods.indexOfFirst { it.name == "Rocket Launcher Pack" }).performClick()
        idleUntil { (AppHost.currentFragment as? ModScreen)?.also { mod = it }?.view != null }
        val f = ModState.selectedMod!!.files[0].also { ModState.selectedFile = it }
        // Setting the label text directly puts the screen into the wanted step without running the
        // earlier ones.
        label.text = mod.getString(step)
        // The file has to exist where the screen expects a finished download to be.
        return File(mod.getDownloadDir(), f.name).apply { writeBytes(bytes) }
    }

    // Steps >= 100/maxStep up to 100 in >= delayRange, then label [next]
    fun tap(next: Int = R.string.open) {
        // Starts at 0 so the first step is measured from an empty bar.
        val seen = mutableListOf(0)
        val status = view<TextView>(R.id.textViewStatus)
        val t = System.nanoTime()
        label.performClick()
        idleUntil(15_000) {
            // The status is read only while it is shown, and the percent sign is stripped to get
            // the number.
            if (status.isShown) seen += status.text.toString().removeSuffix("%").toInt()
            label.text == mod.getString(next)
        }
        // The whole step must last at least the lower delay bound, with 1% slack for timing.
        assertTrue((System.nanoTime() - t) / 1e6 > DownloadTiming.delayRange.start * 0.99)
        assertEquals(100, view<ProgressBar>(R.id.progressBarMod).progress)
        // Every rise between distinct values must be at least 100 divided by maxStep.last(); for
        // example, 8 gives 12 points.
        assertTrue("$seen", seen.distinct().zipWithNext { a, b -> b - a }.all { it >= 100 / DownloadTiming.maxStep.last() })
    }

    /**
     * Sets the label back to Install after each run, so the same install can be started again.
     */
    fun install() = tap().also { label.text = mod.getString(R.string.install) }

    fun dialog(button: Int) {
        assertEquals(R.id.ratingScreen, destination)
        // The dialog shows asynchronously, so the test polls for it.
        idleUntil { rating?.dialog?.isShowing == true }
        rating!!.requireView().run {
            // The rating bar starts with no stars.
            assertEquals(0f, findViewById<RatingBar>(R.id.ratingBar).rating)
            findViewById<View>(button).performClick()
        }
        // The rating fragment must be gone, with the same mod screen back on top.
        idleUntil { rating == null }
        assertEquals(listOf(R.id.modFragment, mod), listOf(destination, AppHost.currentFragment))
    }

    @Test fun unpackInstall() {
        open(R.string.unpack)
        tap(R.string.install)
        tap()
        // After the install, the label is blue on a blue border, one install has been counted, and
        // the mod screen stays current.
        assertEquals(listOf(mod.resources.getColor(R.color.blue, null), R.drawable.border_blue, 1, R.id.modFragment),
            listOf(label.currentTextColor, shadowOf(label.background).createdFromResId, RatingCounter.count, destination))
    }

    @Test fun openInGame() {
        val file = open(R.string.install)
        tap()
        // The tap that opens the game is expected to clear this flag.
        ModState.isPending = true
        label.performClick()
        val chooser = started
        val intent = chooser.getParcelableExtra<Intent>(EXTRA_INTENT)!!
        val uri = FileProvider.getUriForFile(mod.requireContext(), "app.rocket.weapons.provider", file)
        // Expects a chooser that wraps a view intent for the game's package, with the provider uri
        // as both data and stream.
        assertEquals(listOf(ACTION_CHOOSER, ACTION_VIEW, "com.mojang.minecraftpe", uri, uri, false),
            listOf(chooser.action, intent.action, intent.`package`, intent.data, intent.extras!![EXTRA_STREAM], ModState.isPending))
        // The game must be granted read access to the uri.
        assertNotEquals(0, intent.flags and FLAG_GRANT_READ_URI_PERMISSION)
        // Opening the file must leave its bytes unchanged.
        assertArrayEquals(bytes, file.readBytes())
    }

    @Test fun ratingEverySecond() {
        open(R.string.install)
        // Starting from one, the first install here counts as the second and shows the dialog.
        RatingCounter.count = 1 // as after unpackInstall
        install()
        dialog(R.id.textViewCancel)
        install()
        // The third install opens no dialog.
        assertEquals(R.id.modFragment, destination)
        install()
        dialog(R.id.textViewRate)
        // Rate launches the market uri for the app's own package.
        started.run { assertEquals(listOf(ACTION_VIEW, "market://details?id=app.rocket.weapons"), listOf(action, dataString)) }
    }
}
