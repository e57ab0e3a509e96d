/*
 * Copies the system camera id list into the runtime, then completes with null. A failure sleeps,
 * then either queues a new copy that shares startMillis or, once past the budget, fails the
 * completer with that exception.
 */
package camera

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.SystemClock
import futures.Completer
import java.util.concurrent.Executor

/** Reads the camera ids into the runtime, trying again while the time budget lasts. */
class InitRunnable(
    val runtime: CameraRuntime,
    val context: Context,
    val executor: Executor,
    val attempt: Int,
    val completer: Completer,
    val startMillis: Long
) : Runnable {
    override fun run() {
        try {
            runtime.cameraIds = context.getSystemService(CameraManager::class.java)!!.cameraIdList.toList()
            completer.set(null)
        } catch (e: Exception) {
            SystemClock.sleep(RETRY_DELAY_MILLIS)
            // If each try fails at once, tries start at 0, 500 … 2500 ms. After the sixth try the
            // elapsed 3000 is not under 3000, so the completer fails.
            if (SystemClock.elapsedRealtime() - startMillis < TIME_BUDGET_MILLIS) {
                executor.execute(InitRunnable(runtime, context, executor, attempt + 1, completer, startMillis))
            } else {
                completer.setException(e)
            }
        }
    }

    companion object {
        const val RETRY_DELAY_MILLIS = 500L
        const val TIME_BUDGET_MILLIS = 3000L
    }
}
