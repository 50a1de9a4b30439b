/*
 * Shows the list of mods. The list is loaded once over the network when ModState.mods is empty;
 * otherwise the cached list is shown straight away. The request URL joins a decoded base address,
 * chosen by system language, with mod ids from resources. The request goes on the app's shared
 * Volley queue, and both result listeners get this fragment. Choosing a mod stores it in ModState
 * and navigates to the mod screen. A banner ad is sized from the container or screen width and
 * finished by a global layout listener.
 */
package org.obrilor.strustate.ui.screens

import android.content.res.Resources
import android.os.Bundle
import android.util.Base64
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonArrayRequest
import databinding.MainListBinding
import state.ModState
import core.ResultObserver
import adapters.ModListAdapter
import listeners.ModSelectionListener
import handlers.BackPressedCallback
import listeners.BannerLayoutListener
import handlers.ModsErrorListener
import ads.BannerSize
import ads.BannerAdView
import network.ModsResponseListener
import app.rocket.weapons.R
import org.obrilor.strustate.MyApp

class MainScreen : Fragment() {
    lateinit var binding: MainListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MainListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner, so the back handler is removed when this fragment's view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressedCallback(this)
        )

        binding.recyclerViewMain.layoutManager = LinearLayoutManager(requireContext())
        // A list kept from an earlier visit skips the network, so the request is sent only while
        // no mods are held.
        if (ModState.mods.isEmpty()) {
            val ids = requireContext().resources.getString(R.string.mods_ids)
            // Uses the first locale of the system configuration, not of the app context, so an
            // app-level language override has no effect here.
            val language =
                ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]!!.language
            val byteArray = if (language == "ru") {
                Base64.decode("YWZmcm9tdHlodHRwczovL2x1Y2t5bW9kcy5ydS9ydS93cC1qc29uL3dwL3YyLw==", Base64.URL_SAFE)
            } else {
                Base64.decode("YWZmcm9tdHlodHRwczovL2x1Y2t5bW9kcy5ydS93cC1qc29uL3dwL3YyLw==", Base64.URL_SAFE)
            }
            // The decoded value starts with an 8-character prefix that is not part of the base URL
            val baseUrl = String(byteArray, Charsets.UTF_8).substring(8)
            // Asks for the posts whose ids are in mods_ids, at most 100, ordered by the include
            // list.
            val url = "${baseUrl}posts?include=$ids&per_page=100&orderby=include"
            // The body is null, so the GET has no JSON payload. Success and failure both go to
            // listeners that hold this fragment.
            val modsRequest = JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                ModsResponseListener(this@MainScreen),
                ModsErrorListener(this@MainScreen)
            )
            // One queue, held by the app, serves every fetch.
            val requestQueue: RequestQueue = (requireActivity().application as MyApp).requestQueue
            requestQueue.add(modsRequest)
        } else {
            // The adapter is attached before the list is made visible, so the list never appears
            // empty.
            setupAdapter()
            showList()
        }

        val adView = BannerAdView(requireActivity())
        // A mutable boolean passed to BannerLayoutListener, so a flag can survive between its
        // layout callbacks.
        val layoutTracker = kotlin.jvm.internal.Ref.BooleanRef()
        val bannerContainer = binding.bannerView
        val outMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(outMetrics)
        // Before the first layout the container width is 0, so the full screen width is used
        // instead.
        val adWidth = if (bannerContainer.width == 0) {
            outMetrics.widthPixels.toFloat()
        } else {
            bannerContainer.width.toFloat()
        }
        val density = outMetrics.density
        // Converts pixels to dp with truncation, e.g. 1080 px at density 2.75 gives 392.7, which
        // becomes 392 dp.
        val adWidthDp = (adWidth / density).toInt()
        val adSize = BannerSize.forWidth(requireContext(), adWidthDp)
        // The ad view is attached now; the computed size is passed to the layout listener instead
        // of being applied here.
        bannerContainer.addView(adView)
        bannerContainer.viewTreeObserver.addOnGlobalLayoutListener(
            BannerLayoutListener(
                layoutTracker,
                adView,
                this@MainScreen,
                adSize
            )
        )
    }

    fun showList() {
        binding.progressBarMain.visibility = View.INVISIBLE
        binding.recyclerViewMain.visibility = View.VISIBLE
    }

    fun setupAdapter() {
        // The adapter and the selection listener below both read ModState.mods, so a position maps
        // to the same mod in each.
        val mods = ModState.mods
        val listener = object : ModSelectionListener {
            override fun onItemSelected(position: Int) {
                ResultObserver.reset(requireActivity())
                // selectedMod must be set before navigating, because InstallScreen reads it with a
                // non-null assertion.
                ModState.selectedMod = ModState.mods[position]
                val navController = NavHostFragment.findNavController(this@MainScreen)
                navController.navigate(R.id.action_mainFragment_to_modFragment)
            }
        }
        val adapter = ModListAdapter(mods, listener)
        binding.recyclerViewMain.adapter = adapter
    }
}
