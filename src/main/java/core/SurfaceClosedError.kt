/*
 * Exception that carries the closed deferred surface it concerns.
 */
package core

class SurfaceClosedError(message: String, val surface: DeferredSurface) : Exception(message)
