/*
 * Looks up a value by a nullable long key.
 */
package lookup

fun interface LongLookup {
    fun lookup(key: Long?): Any?
}
