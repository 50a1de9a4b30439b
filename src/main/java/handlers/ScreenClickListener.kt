/*
 * Handles taps on ModScreen and RatingScreen with one listener class, and picks the action by a
 * kind number fixed at construction. The navigation kinds move between screens through the
 * fragment's NavController. The action-button kind reads the tapped TextView's label and treats it
 * as the current step of a download, unpack, install and open sequence. Whatever sets that label
 * decides the next step, and ModState holds the selected file and pending flag shared with other
 * code.
 */
package handlers

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment
import app.rocket.weapons.R
import core.ResultObserver
import state.ModState
import androidx.core.app.ActivityCompat
import java.io.File
import org.obrilor.strustate.ui.screens.ModScreen
import org.obrilor.strustate.ui.screens.RatingScreen

// kind 0: mod screen back navigation, 1: mod screen action button, 2: rating screen navigation
class ScreenClickListener private constructor(val kind: Int, val owner: Any) : View.OnClickListener {

    /**
     * onClick casts owner by kind, so a ModScreen must be passed with kind 0 or 1; kind 2 would
     * cast it to RatingScreen and fail.
     */
    constructor(screen: ModScreen, kind: Int) : this(kind, screen)

    constructor(screen: RatingScreen) : this(2, screen)

    override fun onClick(view: View?) {
        when (kind) {
            0 -> NavHostFragment.findNavController(owner as ModScreen).navigate(R.id.action_modFragment_to_mainFragment)
            1 -> {
                (owner as ModScreen).run {
                    // The clicked view must be a TextView. Its label is compared with localized
                    // strings, so it must be set from those same string resources.
                    val value = (view as TextView).text
                    if (value == getString(R.string.download)) {
                        val context = requireActivity()
                        // Either storage permission being granted is enough to go on
                        if (context.checkPermission(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                Process.myPid(),
                                Process.myUid()
                            ) == PackageManager.PERMISSION_GRANTED
                            || context.checkPermission(
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                Process.myPid(),
                                Process.myUid()
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            ResultObserver.downloadMod(requireActivity())
                            NavHostFragment.findNavController(this).navigate(R.id.action_modFragment_to_installDialog)
                        } else {
                            // Without either permission, both are requested with request code 1,
                            // and this tap ends without starting a download.
                            val activity = requireActivity()
                            ActivityCompat.requestPermissions(
                                activity,
                                Array(1) { "android.permission.READ_EXTERNAL_STORAGE" },
                                1
                            )
                            ActivityCompat.requestPermissions(
                                activity,
                                Array(1) { "android.permission.WRITE_EXTERNAL_STORAGE" },
                                1
                            )
                        }
                    } else if (value == getString(R.string.unpack)) {
                        // Unpack and install both reset the progress to 0 and show it before their
                        // step starts, so the display begins empty.
                        ResultObserver.downloadMod(requireActivity())
                        updateProgress(0)
                        showProgress()
                        imitateUnpackingProcess()
                    } else if (value == getString(R.string.install)) {
                        ResultObserver.downloadMod(requireActivity())
                        updateProgress(0)
                        showProgress()
                        imitateInstallingProcess()
                    } else if (value == getString(R.string.open)) {
                        // Open clears the pending flag and hands the downloaded file to another
                        // app through a FileProvider content URI, with read permission granted on
                        // the intent.
                        ModState.isPending = false
                        val intent = Intent(Intent.ACTION_VIEW)
                        val context = requireContext()
                        // ModState.selectedFile must be set by this point; otherwise the !! throws
                        // NullPointerException.
                        val file = File(
                            getDownloadDir(false), ModState.selectedFile!!.name
                        )
                        val uri = FileProvider.getUriForFile(context, "app.rocket.weapons.provider", file)
                        intent.setType(".mcpack")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        // The MIME type comes from the URI's extension; text/plain is used when
                        // MimeTypeMap has no mapping for it.
                        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                        )
                        intent.setDataAndType(uri, mimeType ?: "text/plain")
                        intent.setPackage("com.mojang.minecraftpe")
                        requireContext().startActivity(Intent.createChooser(intent, "Open with"))
                    }
                }
            }
            else -> NavHostFragment.findNavController(owner as RatingScreen).navigate(R.id.action_ratingScreen_to_modFragment)
        }
    }

}
