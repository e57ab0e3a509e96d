/*
 * Bundles a capture request with its completer, retry handler and image listener; cleanup detaches
 * the listener's pending capture.
 */
package impl

import futures.Completer

class CaptureTracker(
    val request: CaptureRequest,
    val captureCompleter: Completer,
    val retryHandler: RetryHandler,
    val listener: ImageListener
) {
    var aborted = false

    fun cleanup() {
        listener.pendingRequest = null
    }
}
