/*
 * Wraps capture option values; the two keys name the JPEG quality and rotation entries.
 */
package core

class CaptureSettings(val options: OptionValues) {
    companion object {
        const val QUALITY_KEY = "camerax.core.captureConfig.jpegQuality"
        const val ROTATION_KEY = "camerax.core.captureConfig.rotation"
    }
}
