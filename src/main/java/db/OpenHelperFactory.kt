/*
 * Builds an OpenHelper from a configuration of name and schema callback.
 */
package db

fun interface OpenHelperFactory {
    fun create(configuration: OpenHelperConfiguration): OpenHelper
}
