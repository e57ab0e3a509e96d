/*
 * Kind 5 passes the capture error to the request's onError, kind 12 completes the completer with
 * the fetch request's processor, and any other kind does nothing.
 */
package app.camera

import bridge.FetchRequest
import camera.CaptureError
import futures.Completer
import impl.CaptureRequest

class DispatchRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            5 -> (first as CaptureRequest).onError(second as CaptureError)
            12 -> (second as Completer).set((first as FetchRequest).processor)
        }
    }
}
