/*
 * Turns the JSON array of mods into ModDetails through Gson and the ModModel shape, replaces
 * ModState.mods with them, then builds the adapter and reveals the list.
 */
package network

import com.android.volley.Response
import com.google.gson.Gson
import entities.FileDetails
import entities.ModDetails
import handlers.ModListRequest
import org.json.JSONArray
import org.obrilor.strustate.ui.screens.MainScreen
import org.obrilor.strustate.web.models.ModModel
import state.ModState

/**
 * Reads the posts into ModState.mods and shows them.
 */
class ModsResponseListener(val screen: MainScreen) : Response.Listener<JSONArray> {
    override fun onResponse(response: JSONArray) {
        // The array is turned back into a string so Gson can parse it with the collection type
        // from ModListRequest.
        val models: Collection<ModModel> = Gson().fromJson(response.toString(), ModListRequest().type)
        // Clearing first means a repeated response replaces the list instead of adding to it.
        ModState.mods.clear()
        ModState.mods.addAll(models.map { model ->
            ModDetails(
                model.titleModel.title,
                model.imageUrl,
                model.descriptionModel.description,
                model.filesBoxModel.files.map { FileDetails(it.name, it.url) }
            )
        })
        screen.setupAdapter()
        screen.showList()
    }
}
