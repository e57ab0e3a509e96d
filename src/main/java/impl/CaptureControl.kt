/*
 * Fans each capture result out to the registered waiters. The copy-on-write set lets a waiter be
 * removed during delivery and ignores duplicate adds.
 */
package impl

import core.OptionValues
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor

class CaptureControl(val executor: Executor) {
    private val listeners = CopyOnWriteArraySet<ResultWaiter>()

    fun addResultListener(listener: ResultWaiter) = listeners.add(listener)

    fun removeResultListener(listener: ResultWaiter) = listeners.remove(listener)

    /** The camera's entry: a capture result arrived. */
    fun onCaptureResult(result: OptionValues) = listeners.forEach { it.onResult(result) }
}
