/*
 * A throwable that carries a string code, a message and extra details.
 */
package pigeon

class ApiError(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)
