/*
 * Holds a lock object and a nullable completer for deinitialisation.
 */
package core

import futures.Completer

class CameraRepository {
    val lock = Any()
    var deinitCompleter: Completer? = null
}
