/*
 * Tracks closed and released flags; release marks released and returns an already completed null
 * result.
 */
package impl

import concurrent.ImmediateFuture
import pending.PendingResult

class CaptureSessionState {
    var closed = false
    var released = false

    fun close() {
        closed = true
    }

    fun release(): PendingResult {
        released = true
        return ImmediateFuture.NULL_RESULT
    }
}
