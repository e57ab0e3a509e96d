/*
 * Holds a serial executor and the last stored zoom state.
 */
package zoomcontrol

import executor.SerialExecutor
import zoom.ZoomState

class ZoomController(val executor: SerialExecutor) {
    var state: ZoomState? = null
}
