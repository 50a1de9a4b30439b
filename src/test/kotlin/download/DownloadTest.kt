/*
 * Robolectric tests of the download path from the mods list: the permission request, choosing a
 * file in the install dialog, fetching it into the download folder, reporting a failure, and
 * cancelling on leaving the screen. open drives the app through AppHost up to the install dialog.
 * Each test then taps rows or Confirm and polls with AppHost.idleUntil until the expected state of
 * the views appears. tearDown stops AppHost after every test.
 */
package download

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.rocket.weapons.R
import core.DownloadCore
import entities.FileDetails
import entities.ModDetails
import files.DownloadFiles
import host.AppHost
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.obrilor.strustate.ui.screens.InstallScreen
import org.obrilor.strustate.ui.screens.ModScreen
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import registry.DownloadRegistry
import state.ModState
import java.io.File
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    @After
    fun tearDown() = AppHost.stop()

    private lateinit var mod: ModScreen
    /**
     * The top fragment of the nav host, or null when that fragment is not the install dialog.
     */
    private val dialog get() = AppHost.navHost.childFragmentManager.fragments.last() as? InstallScreen

    private fun confirm() = dialog!!.binding.buttonConfirm.performClick()

    /** Opens mod 101 (row 0) and taps Download; returns the file rows of the install dialog. */
    private fun open(grant: Boolean = true): List<TextView> {
        val application = RuntimeEnvironment.getApplication()
        // Without this grant, tapping Download leads to a permission request instead of the
        // dialog.
        if (grant) shadowOf(application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        AppHost.startSite()
        AppHost.launch()
        val row = { AppHost.activity.findViewById<ViewGroup>(R.id.recyclerViewMain)?.getChildAt(0) }
        // Waits up to 20 s for the first row of the mods list to appear.
        AppHost.idleUntil(20_000, "the list") { row() != null }
        row()!!.performClick()
        AppHost.idleUntil(5_000, "the mod screen") { (AppHost.currentFragment as? ModScreen)?.view != null }
        mod = AppHost.currentFragment as ModScreen
        mod.binding.textViewDownload.performClick()
        // Only waited on when permissions were granted, because otherwise no dialog opens.
        if (grant) AppHost.idleUntil(5_000, "the install dialog") { dialog?.view?.isShown == true }
        // Empty when no dialog is showing; each child of the files list is taken to be a TextView.
        return dialog?.binding?.recyclerViewFiles?.children?.map { it as TextView }.orEmpty().toList()
    }

    @Test
    fun withoutPermissionBothAreRequestedAndNothingOpens() {
        open(grant = false)
        val activity = shadowOf(AppHost.activity)
        val request = activity.nextStartedActivityForResult
        // Robolectric records the permission request as an activity started for a result, with the
        // requested names in this extra.
        val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Both the started request and the last recorded request must use request code 1.
        assertEquals(listOf(READ_EXTERNAL_STORAGE, 1), listOf(names[0], request.requestCode))
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, 1), activity.lastRequestedPermission.run { listOf(requestedPermissions.last(), requestCode) })
        // Without permission, the app stays on the mod screen.
        assertEquals(R.id.modFragment, AppHost.currentDestinationId)
    }

    @Test
    fun theChosenFileIsFetchedIntoTheDownloadFolder() {
        val rows = open()
        assertEquals(ModState.selectedMod!!.files.map { it.name }, rows.map { it.text.toString() })
        // Confirming with nothing chosen only shows a toast and keeps the dialog open.
        confirm()
        assertEquals("Choose a file", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.installDialog, AppHost.currentDestinationId)

        val (blue, white) = listOf(R.color.blue, R.color.white).map { mod.requireContext().getColor(it) }
        fun tap(row: Int, vararg colours: Int) {
            rows[row].performClick()
            assertEquals(colours.toList(), rows.map { it.currentTextColor })
        }
        // Tapping row 0 turns it blue and then back to white, and tapping row 1 moves the blue
        // there, so at most one row is ever highlighted.
        tap(0, blue, white)
        tap(0, white, white)
        tap(0, blue, white)
        tap(1, white, blue)
        confirm()
        assertEquals(R.id.modFragment, AppHost.currentDestinationId)
        val binding = mod.binding
        // Right after confirming, the progress bar shows and the status reads a whole percent.
        assertTrue(binding.progressBarMod.isShown && binding.textViewStatus.text.matches(Regex("\\d+%")))
        // The label changing to Unpack marks a finished download.
        AppHost.idleUntil(10_000, "the download") { binding.textViewDownload.text == "Unpack" }
        val name = rows[1].text.toString()
        // The saved bytes must equal the test resource that has the same name.
        assertArrayEquals(javaClass.getResource("/site/uploads/$name")!!.readBytes(), File(mod.getDownloadDir(false), name).readBytes())
    }

    @Test
    fun aFailedDownloadIsToldAndLeavesNothing() {
        val rows = open()
        // Appending x to a real file's url gives an address the test expects the site to refuse,
        // so the download fails.
        val missing = FileDetails("missing.mcpack", ModState.selectedMod!!.files[0].url + "x")
        // With the mod replaced, row 0 now stands for the missing file.
        ModState.selectedMod = ModDetails("", null, "", listOf(missing))
        rows[0].performClick()
        confirm()
        AppHost.idleUntil(10_000, "the error") {
            AppHost.activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "Error while loading file"
        }
        // Only .nomedia is left: the failed temp file was removed and nothing reached the folder.
        assertArrayEquals(arrayOf(".nomedia"), File(mod.getDownloadDir(false)).list())
        // The Download label is shown again so the user can retry.
        assertTrue(mod.binding.textViewDownload.run { isShown && text == "Download" })
    }

    @Test
    fun leavingTheScreenCancelsTheDownload() {
        val rows = open()
        val binding = mod.binding
        // Holds back this file's upload so the download stalls partway, until release is counted
        // down below.
        AppHost.site!!.heldUpload = rows[0].text.toString()
        rows[0].performClick()
        confirm()
        // The confirmed download is the only task in the registry.
        val task = DownloadRegistry.get().tasks.values.single()
        val temp = File(DownloadFiles.pathFor(task.url, task.fileName))
        AppHost.idleUntil(10_000, "half the file") { binding.textViewStatus.text == "50%" && temp.exists() }
        // Going back from the mod screen is expected to cancel the running task.
        binding.imageViewBack.performClick()
        AppHost.idleUntil(5_000, "the cancel") { task.listener == null && !temp.exists() }
        // A cancel sets status 5, cancels the future and empties both the registry and the
        // download fields of ModState.
        assertTrue(task.status == 5 && task.future!!.isCancelled && DownloadRegistry.get().tasks.isEmpty())
        assertTrue(!ModState.isDownloading && ModState.activeDownload == null)

        // Releasing the upload lets the background thread go on, and it has to stop on status 5
        // without leaving a file behind.
        AppHost.site!!.release.countDown()
        val background = DownloadCore.get().executors.backgroundExecutor as ThreadPoolExecutor
        // Waits until no pool thread is active, then runs any callbacks it posted before checking.
        AppHost.idleUntil(5_000, "the task's end") { background.activeCount == 0 }
        AppHost.idleUntil { true }
        assertTrue(!temp.exists())
        // No late callback reached the destroyed screen: its label is still hidden
        assertEquals(View.INVISIBLE, binding.textViewDownload.visibility)
    }
}
