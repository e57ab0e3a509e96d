/*
 * Completes its completer once a completed capture carries the completer's own hash as its stream
 * update tag, then removes itself from the session's callbacks. The shared flag limits this to one
 * time.
 */
package tasks

import core.OptionValues
import core.VideoStreamSession
import futures.Completer
import java.util.concurrent.atomic.AtomicBoolean

class StreamUpdateCallback(val flag: AtomicBoolean, val completer: Completer, val session: VideoStreamSession) {
    /** The camera's entry: a capture completed with these options. */
    fun onCaptureCompleted(options: OptionValues) {
        if (options.retrieve("androidx.camera.video.VideoCapture.streamUpdate", null) == completer.hashCode() &&
            !flag.getAndSet(true)
        ) {
            completer.set(null)
            session.builder.removeCallback(this)
        }
    }
}
