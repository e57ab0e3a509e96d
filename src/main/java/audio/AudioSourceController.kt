/*
 * Holds an executor and a released flag, which queued kind 4 work sets.
 */
package audio

import java.util.concurrent.Executor

class AudioSourceController(val executor: Executor) {
    var released = false
}
