/*
 * Holds one zoom ratio value.
 */
package zoom

class ZoomState(val ratio: Float)
