/*
 * Assertion helpers that throw IllegalStateException when a renderer flag or the current thread is
 * not the expected one.
 */
package format

import java.util.concurrent.atomic.AtomicBoolean

object GlChecks {
    fun requireState(flag: AtomicBoolean, expected: Boolean) = check(flag.get() == expected) { "Renderer state is not $expected" }

    fun requireThread(thread: Thread) = check(Thread.currentThread() === thread) { "Not on the GL thread" }
}
