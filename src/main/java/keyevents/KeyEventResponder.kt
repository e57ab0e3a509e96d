package keyevents

/** The caller's key event source. */
fun interface KeyEventResponder {
    fun onHandled(handled: Boolean)
}
