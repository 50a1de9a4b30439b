// The start of the app on this machine (compiled with the tests, outside the default test run):
// `mvn -q test -Dtest=AppStart`. It starts the mod site stand-in and the app, prints the splash's
// texts and the listed mods, and saves a screenshot of the list to target/start-list.png.
package host

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rocket.weapons.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.obrilor.strustate.ui.screens.MainScreen
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun start() {
        AppHost.startSite()
        val activity = AppHost.launch()
        println("Splash: " + activity.findViewById<TextView>(R.id.textViewMoto1).text)
        println("Splash: " + activity.findViewById<TextView>(R.id.textViewMoto2).text)

        var rows: List<View> = emptyList()
        AppHost.idleUntil(20_000, "the mods list with its pictures") {
            val list = (AppHost.currentFragment as? MainScreen)?.view?.findViewById<RecyclerView>(R.id.recyclerViewMain)
            rows = if (list != null && list.visibility == View.VISIBLE) (0 until list.childCount).map { list.getChildAt(it) } else emptyList()
            // Picasso puts a loaded picture (or the loaded placeholder of a mod without one) in as a
            // PicassoDrawable; the placeholder shown meanwhile is a plain drawable.
            rows.isNotEmpty() && rows.all {
                it.findViewById<ImageView>(R.id.imageViewItemModPicture).drawable?.javaClass?.simpleName == "PicassoDrawable"
            }
        }
        // Lets Picasso's fade-in (200 ms on the looper's clock) finish before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        for (row in rows) println("Mod: " + row.findViewById<TextView>(R.id.textViewModItemName).text)
        val shot = AppHost.screenshot(File("target/start-list.png"))
        println("Screenshot: " + shot.absolutePath)
    }
}
