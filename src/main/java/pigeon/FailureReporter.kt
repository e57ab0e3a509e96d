/*
 * Both overloads hand the callback a failure Result that wraps a single ApiError.
 */
package pigeon

object FailureReporter {
    fun report(error: ApiError, apiName: String, callback: (Result<Unit>) -> Unit) = callback(Result.failure(error))

    fun report(code: String, message: String, details: Any?, apiName: String, callback: (Result<Unit>) -> Unit) =
        report(ApiError(code, message, details), apiName, callback)
}
