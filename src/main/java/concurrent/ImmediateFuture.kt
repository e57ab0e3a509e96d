package concurrent

import com.google.common.util.concurrent.Futures
import pending.PendingResult

/** A done future: kind 1 failed with value, any other kind succeeded with it. */
class ImmediateFuture(kind: Int, value: Any?) : PendingResult by
    (if (kind == 1) Futures.immediateFailedFuture(value as Throwable) else Futures.immediateFuture(value)) {

    companion object {
        val NULL_RESULT = ImmediateFuture(0, null)
    }
}
