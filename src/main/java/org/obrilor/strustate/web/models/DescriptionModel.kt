/*
 * Holds the text that Gson reads from a JSON object's rendered key.
 */
package org.obrilor.strustate.web.models

import com.google.gson.annotations.SerializedName

class DescriptionModel(
    @SerializedName("rendered")
    val description: String
)
