package entities

/**
 * One mod as the screens show it: html is the description with its img tags.
 */
class ModDetails(val name: String, val imageUrl: String?, val html: String, val files: List<FileDetails>)
