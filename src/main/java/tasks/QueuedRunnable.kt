/*
 * Runs a queued action picked by kind. Kind 4 marks the audio source released and completes with
 * null, kind 28 removes a result waiter, kind 29 completes with the fetcher's availability, and
 * any other kind does nothing.
 */
package tasks

import audio.AudioSourceController
import availability.AvailabilityFetcher
import futures.Completer
import impl.CaptureControl
import impl.ResultWaiter

class QueuedRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                (first as AudioSourceController).released = true
                (second as Completer).set(null)
            }
            28 -> (first as CaptureControl).removeResultListener(second as ResultWaiter)
            29 -> (second as Completer).set((first as AvailabilityFetcher).availability)
        }
    }
}
