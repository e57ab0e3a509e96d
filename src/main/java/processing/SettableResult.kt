/*
 * Holds one mutable completer reference, which stays null until a caller assigns it.
 */
package processing

import futures.Completer

class SettableResult {
    var completer: Completer? = null
}
