package impl

/** The caller's capture queue, which takes a request back for another attempt. */
fun interface RetryHandler {
    fun retry(request: CaptureRequest)
}
