/*
 * Runs tasks one by one, in submit order, on a single daemon GL thread. A throwing task is handed
 * to its error consumer instead of escaping the executor.
 */
package processing

import impl.ErrorConsumer
import java.util.concurrent.Executors

/** Runs renderer work on its own GL thread. */
open class GlProcessor {
    val bridge = GlRenderer()
    private val glThread = Executors.newSingleThreadExecutor { Thread(it, "GLThread").apply { isDaemon = true } }

    fun submit(task: Runnable, onError: ErrorConsumer) = glThread.execute {
        try {
            task.run()
        } catch (t: Throwable) {
            onError.accept(t)
        }
    }
}
