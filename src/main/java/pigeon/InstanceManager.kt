/*
 * Keeps instances in a map by identifier. Adding an existing identifier replaces the old instance,
 * and release throws for an unknown one before notifying the callback.
 */
package pigeon

import lookup.LongLookup

/** Holds instances by identifier. */
class InstanceManager : LongLookup {
    private val instances = HashMap<Long, Any>()

    fun add(instance: Any, identifier: Long) {
        instances[identifier] = instance
    }

    override fun lookup(key: Long?): Any? = instances[key]

    fun release(identifier: Long, callback: ReleaseCallback) {
        instances.remove(identifier) ?: throw IllegalArgumentException("No instance with identifier $identifier")
        callback.onReleased(identifier)
    }
}
