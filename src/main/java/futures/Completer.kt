/*
 * Forwards completion calls to a settable future. set and setException return false once the
 * future is done, so only the first completion counts.
 */
package futures

import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.Executor

/** Completes the future that FutureAdapter made. */
class Completer(private val future: SettableFuture<Any?>) {
    fun set(value: Any?): Boolean = future.set(value)

    fun setException(t: Throwable): Boolean = future.setException(t)

    fun addListener(listener: Runnable, executor: Executor) = future.addListener(listener, executor)
}
