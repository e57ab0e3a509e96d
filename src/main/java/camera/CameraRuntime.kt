/*
 * Holds an executor and the camera id list, which stays empty until InitRunnable stores the
 * system's list.
 */
package camera

import java.util.concurrent.Executor

class CameraRuntime(val executor: Executor) {
    var cameraIds: List<String> = emptyList()
}
