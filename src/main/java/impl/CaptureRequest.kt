/*
 * A capture request with its executor, remaining retry count and error handler.
 */
package impl

import camera.CaptureError
import java.util.concurrent.Executor

class CaptureRequest(val executor: Executor, var retriesLeft: Int, val onError: (CaptureError) -> Unit)
