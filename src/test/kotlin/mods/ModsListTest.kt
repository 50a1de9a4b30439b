/*
 * Checks the mods list screen: the site's four posts appear in the requested order with their
 * pictures, and a failing posts query leads to an error toast while the activity stays open.
 * Native graphics mode makes the decoded bitmaps hold real pixels, so the pictures can be compared
 * by colour. Each test starts its own site and launch, and tearDown stops them through AppHost.
 */
package mods

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rocket.weapons.R
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ModsListTest {

    @After
    fun tearDown() = AppHost.stop()

    /**
     * Reads the pixel at (1, 1) of the row picture's bitmap. It gives null while the drawable is
     * not a BitmapDrawable or is absent.
     */
    private fun pixel(row: View) =
        (row.findViewById<ImageView>(R.id.imageViewItemModPicture).drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1)

    @Test
    fun listShowsTheNamedPostsInOrderWithTheirPictures() {
        AppHost.startSite()
        val list = AppHost.launch().run {
            AppHost.idleUntil(10_000, "the list") { findViewById<RecyclerView>(R.id.recyclerViewMain)?.childCount == 4 }
            findViewById<RecyclerView>(R.id.recyclerViewMain)
        }
        val rows = (0 until 4).map { list.getChildAt(it) }
        // Waits until every row holds a PicassoDrawable, matched by class name, meaning the loaded
        // picture or the loaded placeholder has replaced the interim drawable.
        AppHost.idleUntil(10_000, "the pictures") { rows.all { it.findViewById<ImageView>(R.id.imageViewItemModPicture).drawable?.javaClass?.simpleName == "PicassoDrawable" } }
        assertEquals(
            listOf("Rocket Launcher Pack", "Laser Rifles", "Plasma Cannon", "Crossbow Upgrade"),
            rows.map { it.findViewById<TextView>(R.id.textViewModItemName).text.toString() }
        )
        // Row 2 must show exactly this opaque placeholder colour. Rows 0 and 1 must show pictures
        // that differ from it and from each other.
        val placeholder = 0xFF607D8B.toInt()
        assertEquals(placeholder, pixel(rows[2]))
        assertNotEquals(placeholder, pixel(rows[0]))
        assertNotEquals(pixel(rows[0]), pixel(rows[1]))
    }

    @Test
    fun anErrorFromTheSiteIsToldAndTheAppStaysUp() {
        // failPosts is set before launch, so the very first posts fetch receives HTTP 500.
        AppHost.startSite().failPosts = true
        val activity = AppHost.launch()
        // Waits for any toast, then checks its text, so a wrong message fails on the assertion
        // instead of timing out.
        AppHost.idleUntil(10_000, "the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error while loading mods", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // After the failed load the list stays INVISIBLE instead of showing empty rows.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.recyclerViewMain).visibility)
    }
}
