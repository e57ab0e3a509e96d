/*
 * Holds a precapture-started flag, which clear resets to false.
 */
package impl

class PipelineState {
    var preCaptureStarted = false

    fun clear() {
        preCaptureStarted = false
    }
}
