/*
 * Handler that receives an incoming message together with a MessageReply to answer it through.
 */
package channel

import bridge.MessageReply

fun interface MessageHandler {
    fun onMessage(message: Any?, channelReply: MessageReply)
}
