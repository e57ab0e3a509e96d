package core

/** The camera's image reader. */
fun interface ImageReaderHandle {
    fun acquireLatestImage(): Any?
}
