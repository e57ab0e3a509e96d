/*
 * Supplies a main-thread executor that posts through a Handler, and a direct executor that runs
 * tasks inline.
 */
package util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import listeners.DirectDispatcher

object ExecutorProvider {
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    fun mainThreadExecutor(): Executor = mainThread

    fun directExecutor(): Executor = DirectDispatcher.INSTANCE
}
