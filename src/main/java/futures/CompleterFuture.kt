/*
 * A future that delegates to a settable future, with a label that toString shows.
 */
package futures

import com.google.common.util.concurrent.SettableFuture
import pending.PendingResult

class CompleterFuture(val delegate: SettableFuture<Any?>) : PendingResult by delegate {
    var label: Any? = null

    override fun toString() = "$delegate[label=$label]"
}
