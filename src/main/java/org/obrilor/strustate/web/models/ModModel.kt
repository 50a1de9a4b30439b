package org.obrilor.strustate.web.models

import i5.b_2

/**
 * One mod entry. Each field is bound to the key named in its b_2 annotation.
 */
class ModModel(
    @b_2("id")
    val id: Int,
    @b_2("title")
    val titleModel: TitleModel,
    @b_2("content")
    val descriptionModel: DescriptionModel,
    @b_2("jetpack_featured_media_url")
    val imageUrl: String,
    @b_2("meta_box")
    val filesBoxModel: FilesBoxModel
)
