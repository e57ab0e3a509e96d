/*
 * Produces one new instance, or null, on each call.
 */
package instances

fun interface InstanceFactory {
    fun construct(): Any?
}
