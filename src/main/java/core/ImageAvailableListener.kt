/*
 * Callback told that an image reader has an image ready to acquire.
 */
package core

fun interface ImageAvailableListener {
    fun onImageAvailable(imageReader: ImageReaderHandle)
}
