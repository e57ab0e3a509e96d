/*
 * A surface record whose close just marks it closed; repeat calls change nothing.
 */
package core

open class DeferredSurface {
    var closed = false

    fun close() {
        closed = true
    }
}
