/*
 * Checks the still-capture roles of CallbackRouter, each built from a kind and a target: image
 * delivery to a pending capture, the ring buffer, the precapture and post-capture steps, capture
 * submission, and waiting for a fired flash with a timeout.
 */
package capture

import android.hardware.camera2.CaptureResult as CR
import app.camera.CallbackRouter
import core.OptionValues
import core.StillCaptureSubmitter
import impl.*
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.SECONDS as S
import listeners.DirectDispatcher.INSTANCE as D
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.FutureAdapter.getFuture

@RunWith(RobolectricTestRunner::class)
class StillCaptureTest {
    /**
     * Returns the cause of the ExecutionException that get must throw.
     */
    fun cause(f: Future<*>) = assertThrows(ExecutionException::class.java) { f.get() }.cause

    @Test
    fun imageKind0() {
        val es = ArrayList<Exception>()
        var rt = 0
        val ise = IllegalStateException()
        // The cases pair what the reader yields with the retries left: an image, a null with one
        // retry, a throw with none, and an aborted capture.
        for ((x, n) in listOf("i" to 0, null to 1, ise to 0, null to -1)) { // n<0: aborted
            val l = ImageListener()
            val r = CaptureRequest(D, maxOf(n, 0)) { es += it }
            lateinit var t: CaptureTracker
            val f = getFuture { t = CaptureTracker(r, it, { rt++ }, l); null }
            t.aborted = n < 0
            l.pendingRequest = app.camera.PendingCapture(1, t)
            CallbackRouter(0, l).onImageAvailable { if (x is Exception) throw x else x }
            when {
                n < 0 -> assertFalse(f.isDone)
                x == "i" -> assertEquals("i", f.get())
                else -> assertEquals(2, (cause(f) as camera.CaptureError).code)
            }
            assertEquals(n < 0, l.pendingRequest != null)
            assertEquals(0, r.retriesLeft)
        }
        // Only the null image was retried, and only the thrown exception reached onError, as the
        // cause of the error.
        assertEquals(1, rt)
        assertSame(ise, es.single().cause)
    }

    @Test
    fun zslBuffer() {
        val b = buffer.ImageRingBuffer(2)
        val r = CallbackRouter(3, zsl.ZslControl(b))
        // With capacity 2, the last two images, 2 and 3, remain, and a third dequeue finds the
        // buffer empty.
        for (i in listOf(1, null, 2, 3)) r.onImageAvailable { i }
        r.onImageAvailable { throw IllegalStateException() }
        assertEquals(listOf(2, 3, null), List(3) { b.dequeue() })
    }

    @Test
    fun preCapture() {
        val s = PipelineState()
        var c: futures.Completer? = null
        // The trigger lambda keeps the completer, so the future stays open until the test sets it.
        val f = getFuture(CallbackRouter(17, AePreCaptureTask(SyncCaptureSession({ c = it }, s), s)))
        assertTrue(s.preCaptureStarted && !f.isDone)
        c!!.set(1)
        assertEquals(1, f.get())
    }

    @Test
    fun postCapture() {
        val s = PipelineState().apply { preCaptureStarted = true }
        assertNull(getFuture(CallbackRouter(18, PostCaptureTask(SyncCaptureSession({}, s)))).get())
        assertFalse(s.preCaptureStarted)
    }

    @Test
    fun submit() {
        val e = Exception()
        assertEquals(1, getFuture(CallbackRouter(19, StillCaptureSubmitter { it.onCaptureCompleted(1) })).get())
        assertSame(e, cause(getFuture(CallbackRouter(19, StillCaptureSubmitter { it.onCaptureFailed(e) }))))
    }

    @Test
    fun torchWait() {
        val s = Executors.newSingleThreadScheduledExecutor()
        val ctl = CaptureControl(D)
        val w = CaptureControl::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(ctl) as Set<*>
        // Builds a kind 1 router with a timeout in nanoseconds and calls apply with the flag.
        val t = { n: Long, v: Boolean? -> CallbackRouter(1, TorchWaitTask(n, s, ctl)).apply(v) }
        val fired = OptionValues(hashMapOf(CR.FLASH_STATE.name to CR.FLASH_STATE_FIRED))
        val f = t(5_000_000_000, true)
        ctl.onCaptureResult(OptionValues())
        assertTrue(!f.isDone && w.size == 1)
        ctl.onCaptureResult(fired)
        assertSame(fired, f.get(5, S))
        assertTrue(w.isEmpty())
        // With 50 ms and no fired result, the future times out with null.
        assertNull(t(50_000_000, true).get(5, S))
        s.shutdown()
        assertTrue(s.awaitTermination(5, S) && w.isEmpty())
        // A false or null flag gives a future already done with null, so a zero-wait get succeeds.
        for (v in listOf(false, null)) assertNull(t(1, v).get(0, S))
    }
}
