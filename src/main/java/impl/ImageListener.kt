package impl

import app.camera.PendingCapture

class ImageListener {
    var pendingRequest: PendingCapture? = null

    /** Completes the pending capture with the image. */
    fun onImage(image: Any) {
        val pending = pendingRequest ?: return
        pendingRequest = null
        pending.tracker.captureCompleter.set(image)
    }
}
