/*
 * Handles a failed mods request by hiding the list's progress bar and showing a long toast.
 */
package handlers

import android.view.View
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import org.obrilor.strustate.ui.screens.MainScreen

/**
 * Tells the user the mods could not be loaded.
 */
class ModsErrorListener(val screen: MainScreen) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Once the screen is detached there is no context, so the error is dropped without any
        // message.
        val context = screen.context ?: return
        screen.binding.progressBarMain.visibility = View.INVISIBLE
        Toast.makeText(context, "Error while loading mods", Toast.LENGTH_LONG).show()
    }
}
