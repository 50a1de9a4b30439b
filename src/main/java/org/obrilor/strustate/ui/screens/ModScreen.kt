/*
 * Shows one selected mod: its name, its HTML description with image tags stripped, a slider of the
 * image URLs found in that HTML, a download button and a width-fitted banner ad. Download progress
 * arrives through the back stack's saved state, and the unpacking and installing steps advance the
 * same progress bar through timed coroutine steps that repeat until it is full. Shared download
 * state lives in ModState and DownloadRegistry, and onDestroy cancels every registered task and
 * resets that state. The binding is set in onCreateView, so it must be ready before any other
 * method here touches a view.
 */
package org.obrilor.strustate.ui.screens

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import databinding.ModBinding
import state.DownloadTiming
import state.ModState
import state.RatingCounter
import registry.DownloadRegistry
import adapters.ImageSliderAdapter
import tasks.CancelDelivery
import core.DownloadCore
import files.DownloadCleanup
import files.DownloadFiles
import listeners.BannerLayoutListener
import listeners.DownloadObserver
import handlers.ScreenClickListener
import ads.BannerAdView
import ads.BannerSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.LinkedHashSet
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import app.rocket.weapons.R

class ModScreen: Fragment() {

    /**
     * Parent job for every progress-step coroutine; cancelling it in onDestroy stops pending
     * steps, and as a supervisor one failed child does not cancel the others.
     */
    private val scope = SupervisorJob()

    companion object{
        // Zero passed to DownloadObserver and used to spot a banner width that has not been laid
        // out yet.
        const val zero = 0

        /**
         * Ends a download, whatever its result: the button is shown again and no download is
         * active.
         */
        fun onDownloadComplete(screen: ModScreen) {
            screen.hideProgress()
            ModState.isDownloading = false
            ModState.activeDownload = null
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding:ModBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_mod,container,false)
        // Every child view of the layout is required
        fun <T : View> requireChild(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
        // The arguments must follow the ModBinding constructor's order, since each is positional.
        binding = ModBinding(
            root as ScrollView,
            requireChild(R.id.bannerView),
            requireChild(R.id.imageSlider),
            requireChild(R.id.imageViewBack),
            requireChild(R.id.progressBarMod),
            requireChild(R.id.textViewDescription),
            requireChild(R.id.textViewDownload),
            requireChild(R.id.textViewModName),
            requireChild(R.id.textViewStatus),
        )
        return root
    }

    override fun onDestroy() {
        // Each registered task is marked cancelled, its future interrupted, cancellation delivered
        // on the callback executor, its partial file deleted on the background executor, and it is
        // dropped from the registry.
        DownloadRegistry.get().let {
            for ((_, task) in it.tasks) {
                task?.apply {
                    // cancelled state
                    status = 5
                    future?.cancel(true)
                    DownloadCore.get().executors.callbackExecutor.execute(CancelDelivery(this@apply))
                    val path = DownloadFiles.pathFor(url, fileName)
                    DownloadCore.get().executors.backgroundExecutor.execute(
                        DownloadCleanup(downloadId, path)
                    )
                    it.tasks.remove(downloadId)
                }
            }
            // Reset after the loop so no screen sees a download as still running.
            ModState.isDownloading = false
            ModState.activeDownload = null
        }
        scope.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a selected mod the screen cannot be filled, so it returns to the main screen and
        // skips all setup.
        val mod = ModState.selectedMod ?: run {
            Toast.makeText(requireContext(), getString(R.string.mod_not_found), Toast.LENGTH_LONG).show()
            findNavController().navigate(R.id.action_modFragment_to_mainFragment)
            return
        }


        // For src="a.png" the whole match is src="a.png", and substring(5, length - 1) leaves
        // a.png.
        var matcher = Pattern.compile("src\\s*=\\s*['\"]([^'\"]+)['\"]").matcher(mod.html)
        // A LinkedHashSet keeps first-seen order and drops repeated URLs, so each image appears
        // once.
        val uniqueUrls = LinkedHashSet<String>()
        while (matcher.find()) {
            uniqueUrls.add(matcher.group().substring(5, matcher.group().length - 1))
        }
        val slicedUrls = mutableListOf<String>().apply { addAll(uniqueUrls) }
        // With no image URLs the slider is hidden rather than shown empty.
        if (slicedUrls.isNotEmpty()) {
            val adapter = ImageSliderAdapter(slicedUrls)
            binding.imageSlider.apply {
                setSliderAdapter(adapter)
                setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION)
                setIndicatorAnimation(IndicatorAnimationType.WORM)
                startAutoCycle()
            }
        } else binding.imageSlider.visibility = View.GONE

        binding.textViewDownload.setOnClickListener(ScreenClickListener(this, 1))


        val navController = findNavController()
        val backStackEntry = navController.currentBackStackEntry
        if (backStackEntry != null) {
            val savedStateHandle = backStackEntry.savedStateHandle
            // The observer is tied to the view lifecycle, so updates stop once the view is
            // destroyed.
            val liveData = savedStateHandle.getLiveData<Any>("download")
            liveData.observe(viewLifecycleOwner,DownloadObserver(this,zero))
        }

        with(binding) {
            textViewModName.text = mod.name

            textViewDescription.text = run {
                // Image tags are removed so the description text does not render them; the images
                // appear in the slider instead.
                val imageTagRegex: String = "<img(.+?)src=\"(.+?)\"(.+?)(onload=\"(.+?)\")?([^\"]+?)>"
                var description: String = mod.html
                matcher = Pattern.compile(imageTagRegex).matcher(description)
                while (matcher.find()) {
                    description = matcher.replaceAll("")
                }

                // FROM_HTML_MODE_COMPACT requires API 24; older devices use the single-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(description,Html.FROM_HTML_MODE_COMPACT)
                else Html.fromHtml(description)

            }

            imageViewBack.setOnClickListener(ScreenClickListener(this@ModScreen, 0))

            // A mod with no files gets no download button.
            if (mod.files.isEmpty())
                textViewDownload.visibility = View.GONE
        }


        val adView = BannerAdView(requireActivity())

        val flag = Ref.BooleanRef()
        val bannerView = binding.bannerView
        val defaultDisplay = requireActivity().windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(outMetrics)
        // Before layout the banner width is 0, so the screen width is used; for example 1080 px at
        // density 2.75 gives 392 dp.
        val widthPixels = bannerView.width.toFloat()
                .takeUnless {
                    float -> float == zero.toFloat()}
                ?: outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        val adWidthDp = (widthPixels / density).toInt()
        // The ad size is derived from that dp width before the view is attached and the layout
        // listener is registered.
        val adSize = BannerSize.forWidth(requireContext(), adWidthDp)
        bannerView.addView(adView)
        bannerView.viewTreeObserver
                .addOnGlobalLayoutListener(
                    BannerLayoutListener(flag, adView, this, adSize))


    }

    /**
     * From API 30 the path is the public Downloads/modsDirectory, created with a .nomedia file;
     * older devices get the app's external Downloads directory, and clean has no effect there.
     */
    fun getDownloadDir(clean: Boolean = true): String {
        val path = when{
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path

            else -> requireContext()
                .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
                .path
        }

        return when{
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->{
                File(path,"modsDirectory").let {
                    when{
                        // Unless clean is false, an existing directory is deleted bottom-up along
                        // with everything in it, then recreated holding only .nomedia, so earlier
                        // files are lost.
                        it.exists() && clean -> {
                            // Recreate the directory empty
                            it.walkBottomUp()
                                .forEach { file -> file.delete() }

                            it.mkdir()
                            File(it,".nomedia").createNewFile()

                            it.path
                        }

                        else -> {
                            // When the directory already exists mkdir does nothing, and
                            // createNewFile leaves an existing .nomedia untouched.
                            it.mkdir()

                            File(it,".nomedia").createNewFile()
                            it.path
                        }
                    }
                }

            }
            else -> path
        }
    }



    fun imitateUnpackingProcess() {

        // Each call draws a new delay and step count, so step size and pace can change from one
        // step to the next.
        val delayMills = DownloadTiming.delayRange.random()
        val steps = DownloadTiming.maxStep.random()
        val progressBar = binding.progressBarMod
        // Dispatchers.Default in launch overrides Main for the delay, and the progress update
        // switches back to Main.
        CoroutineScope(Dispatchers.Main + scope)
                .launch(Dispatchers.Default) {
                    // For example, a 3000 ms delay over 10 steps waits 300 ms, and with a max of
                    // 100 the bar then gains 10.
                    delay(delayMills / steps)
                    withContext(Dispatchers.Main){
                            updateProgress(progressBar.progress + progressBar.max / steps)

                            if (progressBar.progress < progressBar.max) {
                                // Each step starts the next until the bar reaches its max, and
                                // then the button reads install.
                                imitateUnpackingProcess()
                            }else{
                                binding.textViewDownload.text = getString(R.string.install)
                                hideProgress()

                            }
                    }
                }
    }

    fun imitateInstallingProcess() {
        val delayMills = DownloadTiming.delayRange.random()
        val step = DownloadTiming.maxStep.random()
        val progressBar = binding.progressBarMod
        CoroutineScope(Dispatchers.Main + scope)
            .launch(Dispatchers.Default) {
                // Same stepping as unpacking: wait delayMills / step, then add max / step to the
                // bar.
                delay(delayMills / step)
                withContext(Dispatchers.Main){
                    updateProgress(progressBar.progress + progressBar.max / step)

                    if (progressBar.progress < progressBar.max) {
                        imitateInstallingProcess()
                    }else{
                            // The shared counter rises on each finished install, so for example
                            // going from 1 to 2 opens the rating screen while 0 to 1 does not.
                            if (++RatingCounter.count % 2 == 0)
                                findNavController().navigate(R.id.action_modFragment_to_ratingScreen)

                        // The button is restyled to open in blue once installing ends.
                        with(binding.textViewDownload){
                            text = getString(R.string.open)
                            setTextColor(ContextCompat.getColor(requireContext(),R.color.blue))
                            background = ContextCompat.getDrawable(requireContext(),R.drawable.border_blue)
                        }

                        hideProgress()

                    }
                }
            }
    }

    /**
     * INVISIBLE keeps the button's layout space, so the progress bar and status take its place
     * without shifting the layout.
     */
    fun showProgress() {

        binding.textViewDownload.visibility = View.INVISIBLE
        binding.progressBarMod.visibility = View.VISIBLE
        binding.textViewStatus.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.textViewDownload.visibility = View.VISIBLE
        binding.progressBarMod.visibility = View.INVISIBLE
        binding.textViewStatus.visibility = View.INVISIBLE
    }

    /**
     * The status text is built from the argument, not read back from the bar.
     */
    fun updateProgress(progress: Int) {
        binding.progressBarMod.progress = progress
        binding.textViewStatus.text = "$progress%"
    }


}
