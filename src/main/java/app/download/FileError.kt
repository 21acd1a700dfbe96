package app.download

/** Error codes of the file transfer answers. */
enum class FileError(private val code: Int) {
    DEFAULT_ERR(0),
    INVALID_URL_ERR(2);

    fun getCode(): Int = code
}
