/*
 * Wraps a single result value that may be null.
 */
package pigeon

class Outcome(val value: Any?)
