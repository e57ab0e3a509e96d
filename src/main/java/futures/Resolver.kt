package futures

fun interface Resolver {
    /** Keeps or hands on the completer and returns a label for its future. */
    fun attachCompleter(completer: Completer): Any?
}
