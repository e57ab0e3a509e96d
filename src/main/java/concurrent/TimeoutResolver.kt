/*
 * Mirrors future into the completer. A listener copies its value or unwraps its failure, while a
 * scheduled task completes with null and cancels the future after timeoutMillis. Whichever side
 * completes first wins.
 */
package concurrent

import com.google.common.util.concurrent.Futures
import futures.Completer
import futures.Resolver
import java.util.concurrent.ExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import listeners.DirectDispatcher
import pending.PendingResult

/** Follows future; kind 1 gives null when it has not completed within timeoutMillis. */
class TimeoutResolver(
    val future: PendingResult,
    val scheduler: ScheduledExecutorService,
    val timeoutMillis: Long,
    val kind: Int
) : Resolver {
    override fun attachCompleter(completer: Completer): Any? {
        future.addListener({
            try {
                // getDone does not block here, because the listener runs only after future is
                // done.
                completer.set(Futures.getDone(future))
            } catch (e: ExecutionException) {
                completer.setException(e.cause ?: e)
            } catch (e: Exception) {
                completer.setException(e)
            }
        }, DirectDispatcher.INSTANCE)
        val timeout = scheduler.schedule({
            // Completed first, so the cancel below does not fail the completer.
            completer.set(null)
            future.cancel(true)
        }, timeoutMillis, TimeUnit.MILLISECONDS)
        // Stops the timer once either path completes, so a finished wait leaves no timeout
        // pending.
        completer.addListener({ timeout.cancel(false) }, DirectDispatcher.INSTANCE)
        return "$future timeout $timeoutMillis ms"
    }
}
