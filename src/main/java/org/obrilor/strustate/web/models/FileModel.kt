package org.obrilor.strustate.web.models

import com.google.gson.annotations.SerializedName

/**
 * One entry of "download_files": the file's name and where to fetch it.
 */
class FileModel(
    @SerializedName("name")
    val name: String,
    @SerializedName("url")
    val url: String
)
