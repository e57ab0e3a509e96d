/*
 * Pairs a sync capture session with the pipeline state the precapture step marks.
 */
package impl

class AePreCaptureTask(val session: SyncCaptureSession, val state: PipelineState)
