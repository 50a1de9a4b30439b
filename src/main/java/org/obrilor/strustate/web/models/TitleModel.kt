package org.obrilor.strustate.web.models

import i5.b_2

/**
 * Nested in ModModel under "title"; title takes its "rendered" key.
 */
class TitleModel(
    @b_2("rendered")
    val title: String
)
