package org.obrilor.strustate.web.models

import i5.b_2

/**
 * Nested in ModModel under "meta_box"; files comes from "download_files".
 */
class FilesBoxModel(
    @b_2("download_files")
    val files: List<FileModel>
)
