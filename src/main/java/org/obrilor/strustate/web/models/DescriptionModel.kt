package org.obrilor.strustate.web.models

import i5.b_2

/**
 * Nested in ModModel under "content"; description takes its "rendered" key.
 */
class DescriptionModel(
    @b_2("rendered")
    val description: String
)
