package core

import impl.CompleterCallback

/** The camera, which reports the still capture to the callback. */
fun interface StillCaptureSubmitter {
    fun submit(callback: CompleterCallback)
}
