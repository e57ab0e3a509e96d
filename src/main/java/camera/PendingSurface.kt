/*
 * Carries the CameraInfo, which reports whether the camera supports YUV.
 */
package camera

class PendingSurface(val cameraInfo: CameraInfo)
