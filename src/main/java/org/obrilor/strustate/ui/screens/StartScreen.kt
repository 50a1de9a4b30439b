/*
 * Runs the start screen. ResultObserver.load works while a progress bar fills in random timed
 * steps, and the two outcomes race. A successful load sets ready and passes control to
 * ResultObserver.show, whose listener navigates. A failed load goes to retryLoading. If the bar
 * fills while ready is still false, the screen navigates by itself. All progress coroutines run
 * under the scope job, so onDestroy stops them.
 */
package org.obrilor.strustate.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.rocket.weapons.R
import databinding.MainBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import handlers.StartScreenResultHandler
import util.LoadingConfig
import core.ResultObserver

class StartScreen : Fragment() {

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Does nothing once the fragment is no longer added, so late callbacks cannot navigate
         * from a detached screen.
         */
        fun navigateToMain(screen: StartScreen) {
            if (screen.isAdded) {
                screen.findNavController().navigate(R.id.action_startScreen_to_mainFragment)
            }
        }

        /**
         * Passes the current context and a handler bound to this screen; requireContext throws if
         * the fragment is detached.
         */
        fun retryLoading(screen: StartScreen) {
            ResultObserver.handleFailure(
                screen.requireContext(), StartScreenResultHandler(screen)
            )
        }
    }

    lateinit var binding: MainBinding
    /**
     * Parent job of every progress coroutine; cancelling it drops any pending delay and step.
     */
    val scope = Job()
    /**
     * Set only after a successful load; once it is true, a full bar no longer triggers navigation.
     */
    var ready = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_start, container, false)
        // Id of the required child view checked last, reported if it is missing
        var missingId = R.id.imageViewLogo
        val imageViewLogo = view.findViewById<ImageView>(R.id.imageViewLogo)
        if (imageViewLogo != null) {
            missingId = R.id.progressBarStart
            val progressBarStart = view.findViewById<ProgressBar>(R.id.progressBarStart)
            if (progressBarStart != null) {
                missingId = R.id.textViewMoto1
                val textViewMoto1 = view.findViewById<TextView>(R.id.textViewMoto1)
                if (textViewMoto1 != null) {
                    missingId = R.id.textViewMoto2
                    val textViewMoto2 = view.findViewById<TextView>(R.id.textViewMoto2)
                    if (textViewMoto2 != null) {
                        binding = MainBinding(
                            view as ConstraintLayout,
                            imageViewLogo,
                            progressBarStart,
                            textViewMoto1,
                            textViewMoto2
                        )
                        return binding.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        // Cancels before calling super so that no pending step resumes after the fragment is torn
        // down.
        scope.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ResultObserver.load(requireContext()) { result ->
            if (isAdded) {
                if (!result) {
                    retryLoading(this)
                } else {
                    ready = true
                    ResultObserver.show(requireActivity(), StartScreenResultListener(this))
                }
            }
        }
        // Started at once, so the bar fills while the load is still running.
        loadProgressBar()
    }

    fun loadProgressBar() {

        // Random total loading time spread over a random number of progress steps
        val totalTime = LoadingConfig.loadingTime.random()
        val steps = LoadingConfig.progressSteps.random()
        // Example: a total of 3000 over 10 steps waits 300 per step, and with a max of 100 each
        // step adds 10, so the bar is full after the tenth step.
        val stepDelay = totalTime / steps

        // Receiving value by which the progressbar is increased after each delay
        val stepProgress = (binding.primaryView as ProgressBar).max / steps

        // Waiting for the step delay and changing progress on the main thread
        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(stepDelay)
            withContext(Dispatchers.Main) {

                // Changing progress and calling method again until the bar is full
                (binding.primaryView as ProgressBar).let {
                    it.progress += stepProgress
                    if (it.progress < it.max)
                        // Each step schedules the next one by calling loadProgressBar again, which
                        // picks a new random time and step count, so the step size can change
                        // between steps.
                        loadProgressBar()
                    else {
                        if (!ready)
                            navigateToMain(this@StartScreen)
                    }
                }
            }
        }
    }
}
