/*
 * Holds an executor and the last stored focus action, which is null before any is stored.
 */
package impl

import camera.FocusAction
import java.util.concurrent.Executor

class FocusController(val executor: Executor) {
    var current: FocusAction? = null
}
