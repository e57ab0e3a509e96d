package channel

/** The caller's message channel to the other side. */
fun interface MessageChannel {
    fun send(channel: String, message: Any?, reply: ReplyListener)
}
