package impl

import futures.Completer

/** The camera's auto-exposure precapture trigger. */
fun interface PreCaptureController {
    fun startPreCapture(completer: Completer)
}
