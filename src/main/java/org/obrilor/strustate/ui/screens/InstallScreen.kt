/*
 * Shows the files of the mod stored in ModState in a dialog list and lets the user pick at most
 * one, writing the choice back to ModState. Opening the dialog clears any earlier choice. Tapping
 * the chosen file deselects it. Tapping another file repaints every visible row white and then
 * paints the tapped row blue. ModState.selectedMod must be set before this dialog is shown,
 * because it is read with a non-null assertion. The confirm button is handled by
 * RateCancelListener.
 */
package org.obrilor.strustate.ui.screens

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.rocket.weapons.R
import state.ModState
import core.ResultObserver
import adapters.FileListAdapter
import adapters.FileListAdapter.FileViewHolder
import listeners.FileSelectionListener
import handlers.RateCancelListener
import bindings.InstallBinding

class InstallScreen : DialogFragment(R.layout.dialog_install) {
    lateinit var binding: InstallBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = InstallBinding.bind(view)

        // Clears any earlier selection, so nothing counts as chosen until the user taps a row.
        ModState.selectedFile = null
        ModState.fileSelected = false

        binding.recyclerViewFiles.layoutManager = LinearLayoutManager(requireContext())
        val files = ModState.selectedMod!!.files
        val listener = object : FileSelectionListener {
            override fun onItemSelected(position: Int, viewHolder: FileViewHolder) {
                // Each tap resets ResultObserver for the host activity before the selection
                // changes.
                ResultObserver.reset(requireActivity())

                // Reads from the same selectedMod list that was given to the adapter, so the
                // position matches the tapped row.
                val selectedFile = ModState.selectedMod!!.files[position]
                val fileView = viewHolder.binding.root
                // Files are compared by name, so tapping the chosen file a second time deselects
                // it and paints it white again.
                if (ModState.selectedFile?.name == selectedFile.name) {
                    fileView.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.border_white)
                    fileView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    ModState.selectedFile = null
                    ModState.fileSelected = false
                } else {
                    val layoutManager = binding.recyclerViewFiles.layoutManager
                    if (layoutManager != null) {
                        // Reset the highlight of every visible file before selecting the new one
                        for (index in 0 until layoutManager.childCount) {
                            val childView = layoutManager.getChildAt(index)
                            // Goes from each attached child view to its ViewHolder to reach the
                            // binding that holds the row's view.
                            val holder =
                                binding.recyclerViewFiles.findContainingItemView(childView!!)?.let {
                                    binding.recyclerViewFiles.getChildViewHolder(
                                        it
                                    )
                                } as FileViewHolder
                            holder.binding.root.background =
                                ContextCompat.getDrawable(requireContext(), R.drawable.border_white)
                            holder.binding.root.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.white
                                )
                            )
                        }
                    }
                    // Runs after the loop, so the tapped row ends up blue even though the loop has
                    // just painted it white.
                    fileView.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_blue)
                    fileView.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue))
                    // In this listener selectedFile and fileSelected always change together, so
                    // fileSelected is true exactly when a file is held.
                    ModState.selectedFile = selectedFile
                    ModState.fileSelected = true
                }
            }
        }
        val adapter = FileListAdapter(files, listener)
        binding.recyclerViewFiles.adapter = adapter

        // Confirming hands this dialog to RateCancelListener.
        binding.buttonConfirm.setOnClickListener(RateCancelListener(this))
    }
}
