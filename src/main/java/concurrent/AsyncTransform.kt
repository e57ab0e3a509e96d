/*
 * Turns an input value into a pending result, so a transform may finish later.
 */
package concurrent

import pending.PendingResult

fun interface AsyncTransform {
    fun apply(input: Any?): PendingResult
}
