/*
 * Holds a timeout in nanoseconds, a scheduler and the control that delivers capture results.
 */
package impl

import java.util.concurrent.ScheduledExecutorService

class TorchWaitTask(val timeoutNanos: Long, val scheduler: ScheduledExecutorService, val control: CaptureControl)
