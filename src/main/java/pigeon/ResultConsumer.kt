/*
 * Accepts one outcome that wraps a result value.
 */
package pigeon

fun interface ResultConsumer {
    fun accept(outcome: Outcome)
}
