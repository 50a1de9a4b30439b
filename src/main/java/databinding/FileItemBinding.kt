package databinding

import android.widget.TextView

/**
 * file_item is a single TextView.
 */
class FileItemBinding(val root: TextView)
