/*
 * Callback that takes one reply value, of any type or null, for a message.
 */
package bridge

fun interface MessageReply {
    fun send(reply: Any?)
}
