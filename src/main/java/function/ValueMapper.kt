/*
 * Maps one value, possibly null, to another.
 */
package function

fun interface ValueMapper {
    fun map(value: Any?): Any?
}
