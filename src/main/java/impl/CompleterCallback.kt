/*
 * Turns a capture outcome into the completer's value or exception; later outcomes are ignored once
 * the completer is done.
 */
package impl

import futures.Completer

class CompleterCallback(val kind: Int, val completer: Completer) {
    fun onCaptureCompleted(result: Any?) {
        completer.set(result)
    }

    fun onCaptureFailed(error: Throwable) {
        completer.setException(error)
    }
}
