/*
 * Refers to the sync capture session a post-capture step works on.
 */
package impl

class PostCaptureTask(val owner: SyncCaptureSession)
