// Stand-in for the image slider library (not served here): a FrameLayout that shows the adapter's
// slide for the current position and, once auto cycling is started, moves to the next slide
// (wrapping) every CYCLE_MS on the main looper while it is attached to a window.
package com.smarteist.autoimageslider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import slider.SliderAdapter

class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        /** Time one slide stays before the next is shown. */
        const val CYCLE_MS = 3000L
    }

    private var adapter: SliderAdapter<*>? = null
    private var slides = arrayOfNulls<View>(0)
    private var autoCycle = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val cycle = object : Runnable {
        override fun run() {
            // A detached slider stops; attaching it again restarts the cycle.
            if (!autoCycle || !isAttachedToWindow) return
            val count = adapter?.getItemCount() ?: 0
            if (count > 1) show((currentPagePosition + 1) % count)
            mainHandler.postDelayed(this, CYCLE_MS)
        }
    }

    /** Position of the slide shown now. */
    var currentPagePosition = 0
        private set

    /**
     * This takes the slider.SliderAdapter type, where the library's setSliderAdapter takes its own
     * SliderViewAdapter. Slides here change only by the timer, never by swiping as in the library.
     */
    fun setSliderAdapter(adapter: SliderAdapter<*>) {
        this.adapter = adapter
        slides = arrayOfNulls(adapter.getItemCount())
        removeAllViews()
        currentPagePosition = 0
        if (slides.isNotEmpty()) show(0)
    }

    fun setSliderTransformAnimation(animation: SliderAnimations) {
        // The stand-in draws no transition.
    }

    fun setIndicatorAnimation(type: IndicatorAnimationType) {
        // The stand-in draws no indicator.
    }

    fun startAutoCycle() {
        autoCycle = true
        mainHandler.removeCallbacks(cycle)
        mainHandler.postDelayed(cycle, CYCLE_MS)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoCycle) {
            mainHandler.removeCallbacks(cycle)
            mainHandler.postDelayed(cycle, CYCLE_MS)
        }
    }

    override fun onDetachedFromWindow() {
        mainHandler.removeCallbacks(cycle)
        super.onDetachedFromWindow()
    }

    private fun show(position: Int) {
        val adapter = adapter ?: return
        // Each slide is made and bound once, then reused when the cycle comes back to it.
        val slide = slides[position] ?: adapter.slideView(this, position).also { slides[position] = it }
        removeAllViews()
        if (slide.layoutParams == null) {
            addView(slide, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } else {
            addView(slide)
        }
        currentPagePosition = position
    }
}
