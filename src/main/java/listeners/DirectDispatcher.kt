/*
 * An executor that runs each command at once on the calling thread.
 */
package listeners

import java.util.concurrent.Executor

enum class DirectDispatcher : Executor {
    INSTANCE;

    override fun execute(command: Runnable) = command.run()
}
