/*
 * Holds the title text that Gson reads from the rendered key.
 */
package org.obrilor.strustate.web.models

import com.google.gson.annotations.SerializedName

class TitleModel(
    @SerializedName("rendered")
    val title: String
)
