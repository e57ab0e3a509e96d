/*
 * Holds a nullable completer for a request's completion.
 */
package impl

import futures.Completer

class RequestCompleteListener {
    var completer: Completer? = null
}
