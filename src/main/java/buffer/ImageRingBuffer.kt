package buffer

/** Keeps the newest capacity images; the oldest is dropped when full. */
class ImageRingBuffer(val capacity: Int) {
    private val images = ArrayDeque<Any>()

    @Synchronized
    fun enqueue(image: Any) {
        if (images.size >= capacity) images.removeFirst()
        images.addLast(image)
    }

    @Synchronized
    fun dequeue(): Any? = images.removeFirstOrNull()
}
