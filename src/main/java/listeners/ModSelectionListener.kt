/*
 * The callback for clicks on mod rows, given the adapter position of the clicked row.
 */
package listeners

/**
 * Receives the position of the chosen mod row.
 */
interface ModSelectionListener {
    fun onItemSelected(position: Int)
}
