/*
 * Throws IllegalStateException unless called on the main looper's thread.
 */
package util

import android.os.Looper

object Threads {
    fun checkMainThread() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}
