/*
 * Waits for a capture result the check accepts and completes its future with that result. Results
 * the check rejects, and results that arrive before the completer is set, are dropped.
 */
package impl

import app.camera.CallbackRouter
import checks.ResultCheck
import core.OptionValues
import futures.Completer
import util.FutureAdapter

class ResultWaiter(val check: ResultCheck) {
    // Declared before future, whose resolver sets it.
    var completer: Completer? = null
    val future = FutureAdapter.getFuture(CallbackRouter(21, this))

    fun onResult(result: OptionValues) {
        if (check.accepts(result)) completer?.set(result)
    }
}
