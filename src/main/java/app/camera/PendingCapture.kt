/*
 * Pairs a capture id with the tracker whose completer receives the captured image.
 */
package app.camera

import impl.CaptureTracker

class PendingCapture(val id: Int, val tracker: CaptureTracker)
