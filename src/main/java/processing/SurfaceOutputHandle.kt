/*
 * Carries a single mutable closeCompleter slot, null until some caller stores a completer there.
 */
package processing

import futures.Completer

class SurfaceOutputHandle {
    var closeCompleter: Completer? = null
}
