package listeners

import java.util.concurrent.atomic.AtomicBoolean

/** Kind 1: sets the flag once the future it listens to is done. */
class CancelFlag(private val flag: AtomicBoolean, val kind: Int) : Runnable {
    override fun run() = flag.set(true)
}
