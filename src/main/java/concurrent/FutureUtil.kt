package concurrent

import com.google.common.util.concurrent.Futures
import pending.PendingResult

object FutureUtil {
    fun immediate(value: Any?) = ImmediateFuture(0, value)

    /** A view of future whose cancel does not reach future. */
    fun wrap(future: PendingResult): PendingResult = Futures.nonCancellationPropagating(future)
}
