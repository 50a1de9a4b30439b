package adapters

/**
 * A tap on a row's download label selects the row's mod, as a tap on the row does.
 */
typealias ModDownloadClickListener = ModItemClickListener
