/*
 * One downloadable file of a mod: the name shown for it and the address it is fetched from.
 */
package entities

class FileDetails(val name: String, val url: String)
