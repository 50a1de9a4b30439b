/*
 * Holds the file list that Gson reads from the download_files key.
 */
package org.obrilor.strustate.web.models

import com.google.gson.annotations.SerializedName

class FilesBoxModel(
    @SerializedName("download_files")
    val files: List<FileModel>
)
