/*
 * Pairs an optional database name with the schema callback used to open it.
 */
package db

class OpenHelperConfiguration(val name: String?, val callback: OpenHelperCallback)
