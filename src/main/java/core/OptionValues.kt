/*
 * A string-keyed option map whose retrieve falls back only for absent keys, so a stored null is
 * returned as null.
 */
package core

class OptionValues(val values: MutableMap<String, Any?> = HashMap()) {
    fun retrieve(key: String, default: Any?): Any? = if (key in values) values[key] else default
}
