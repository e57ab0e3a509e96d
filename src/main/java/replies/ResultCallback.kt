/*
 * Receives a Kotlin Result that holds either a value or a failure.
 */
package replies

fun interface ResultCallback {
    fun complete(result: Result<Any?>)
}
