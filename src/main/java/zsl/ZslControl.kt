/*
 * Gives access to the image ring buffer, which keeps the newest images.
 */
package zsl

import buffer.ImageRingBuffer

class ZslControl(val imageBuffer: ImageRingBuffer)
