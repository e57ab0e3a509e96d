package impl

import log.Logger

/** Kind 0: logs a throw of a GL task. */
class ErrorConsumer(val kind: Int) {
    fun accept(error: Throwable) = Logger.warn("GlProcessor", "GL task failed: $error")
}
