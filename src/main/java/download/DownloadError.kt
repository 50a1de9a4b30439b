package download

/**
 * Why a download failed: an HTTP status other than 200, or the error met while fetching.
 */
class DownloadError(message: String?, cause: Throwable? = null) : Exception(message, cause)
