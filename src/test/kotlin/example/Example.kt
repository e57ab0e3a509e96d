/*
 * Shows how a caller uses the two routers. Completing the completer stored on a SettableResult
 * resolves the wrapped future, and kind 7 delivers channel replies to a ResultCallback. Kind 3
 * with a Constructor builds a new instance.
 */
package example

import app.camera.CallbackRouter
import app.camera.CaptureCallbackRouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import processing.SettableResult
import replies.ResultCallback
import util.FutureAdapter

/** The short example of the README: a caller's use of the two routers. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val settable = SettableResult()
        val future = FutureAdapter.getFuture(CallbackRouter(5, settable))
        settable.completer!!.set("picture saved")
        println("future: $future gave ${future.get()}")

        val reply = CaptureCallbackRouter(7, ResultCallback { println("reply: $it") }, "example.channel")
        reply.onReply(listOf(true))
        // A three-element list is reported as an error made of code, message and details.
        reply.onReply(listOf("denied", "No permission", null))

        val made = CallbackRouter(3, StringBuilder::class.java.getConstructor()).construct() as StringBuilder
        println("constructed: " + made.append("a new StringBuilder"))
    }
}
