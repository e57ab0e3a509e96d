/*
 * Callback invoked with the reply, of any type or null, to a sent message.
 */
package channel

fun interface ReplyListener {
    fun onReply(reply: Any?)
}
