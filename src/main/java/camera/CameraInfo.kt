package camera

/** The camera's description of itself. */
fun interface CameraInfo {
    fun isYuvSupported(): Boolean
}
