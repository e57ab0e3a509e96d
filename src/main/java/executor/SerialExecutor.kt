/*
 * Wraps each task so that finishing, even by throwing, starts the next one. execute starts a task
 * only when nothing is active, so tasks run in order, one at a time.
 */
package executor

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs one task at a time, in order, on delegate. */
class SerialExecutor(val delegate: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(Runnable {
            try {
                command.run()
            } finally {
                next()
            }
        })
        if (active == null) next()
    }

    @Synchronized
    private fun next() {
        active = tasks.poll()
        active?.let(delegate::execute)
    }
}
