/*
 * A DeferredSurface subclass that adds nothing to the close flag.
 */
package core

class ClosingSurface : DeferredSurface()
