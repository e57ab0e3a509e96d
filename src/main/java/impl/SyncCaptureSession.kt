/*
 * Pairs the precapture trigger with the pipeline state it updates.
 */
package impl

class SyncCaptureSession(val controller: PreCaptureController, val tracker: PipelineState)
