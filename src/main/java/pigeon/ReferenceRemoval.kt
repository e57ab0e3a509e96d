/*
 * Records the identifier whose strong reference is being removed.
 */
package pigeon

class ReferenceRemoval(val identifier: Long)
