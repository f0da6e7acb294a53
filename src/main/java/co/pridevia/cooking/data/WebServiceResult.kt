package co.pridevia.cooking.data

/**
 * Result of a web service call: the parsed body, or the exception that ended the call.
 */
sealed class WebServiceResult<out T> {
    class Success<out T>(val data: T) : WebServiceResult<T>()
    class Error(val exception: Exception) : WebServiceResult<Nothing>()
}
