/*
 * Pairs a scheduler with the app's screen flash.
 */
package impl

import java.util.concurrent.ScheduledExecutorService

class ScreenFlashTask(val scheduler: ScheduledExecutorService, val screenFlash: ScreenFlash)
