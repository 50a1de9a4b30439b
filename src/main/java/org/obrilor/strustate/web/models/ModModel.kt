package org.obrilor.strustate.web.models

import com.google.gson.annotations.SerializedName

/**
 * One mod entry. Each field is bound to the key named in its SerializedName annotation.
 */
class ModModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val titleModel: TitleModel,
    @SerializedName("content")
    val descriptionModel: DescriptionModel,
    @SerializedName("jetpack_featured_media_url")
    val imageUrl: String,
    @SerializedName("meta_box")
    val filesBoxModel: FilesBoxModel
)
