/*
 * Holds the session options and a copy-on-write callback list, so a callback can remove itself
 * while the list is being iterated.
 */
package core

import java.util.concurrent.CopyOnWriteArrayList
import tasks.StreamUpdateCallback

class SessionBuilder {
    val options = OptionValues()
    val callbacks = CopyOnWriteArrayList<StreamUpdateCallback>()

    fun addCallback(callback: StreamUpdateCallback) = callbacks.add(callback)

    fun removeCallback(callback: StreamUpdateCallback) = callbacks.remove(callback)
}
