/*
 * Shows the rating dialog. onCreateView inflates dialog_rating and wraps its four required
 * children in a MainBinding, and onViewCreated then reads that binding to reset the bar to
 * DEFAULT_VALUE and attach two click handlers, so the binding must exist before onViewCreated
 * runs.
 */
package org.obrilor.strustate.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.rocket.weapons.R
import databinding.MainBinding
import handlers.RateCancelListener
import handlers.ScreenClickListener

class RatingScreen : DialogFragment(R.layout.dialog_rating) {

    companion object {
        /**
         * Starting rating, converted to a float before it is put on the bar.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned only in onCreateView, so reading it any earlier throws because it is lateinit.
     */
    lateinit var binding: MainBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each lookup below advances missingId before searching, so a failure at any depth names
        // the first absent child; for example, a missing textViewGiveRating reports that id and
        // not ratingBar.
        val view = inflater.inflate(R.layout.dialog_rating, container, false)
        // Id of the required child view checked last, reported if it is missing
        var missingId = R.id.ratingBar
        val ratingBar = view.findViewById<RatingBar>(R.id.ratingBar)
        if (ratingBar != null) {
            missingId = R.id.textViewCancel
            val textViewCancel = view.findViewById<TextView>(R.id.textViewCancel)
            if (textViewCancel != null) {
                missingId = R.id.textViewGiveRating
                val textViewGiveRating = view.findViewById<TextView>(R.id.textViewGiveRating)
                if (textViewGiveRating != null) {
                    missingId = R.id.textViewRate
                    val textViewRate = view.findViewById<TextView>(R.id.textViewRate)
                    if (textViewRate != null) {
                        binding = MainBinding(
                            view as ConstraintLayout,
                            ratingBar,
                            textViewRate,
                            textViewCancel,
                            textViewGiveRating
                        )
                        return binding.root
                    }
                }
            }
        }
        // Resolves the numeric id to its resource name so the exception message shows a readable
        // name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rating = DEFAULT_VALUE.toFloat()
        (binding.ratingBar as RatingBar).rating = rating
        // primaryView and textViewCancel each get their own listener built around this dialog.
        binding.primaryView.setOnClickListener(RateCancelListener(this))
        binding.textViewCancel.setOnClickListener(ScreenClickListener(this))
    }
}
