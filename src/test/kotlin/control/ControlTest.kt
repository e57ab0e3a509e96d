/*
 * Tests CallbackRouter and CaptureCallbackRouter, which take an integer kind plus one or more
 * targets and, through FutureAdapter.getFuture, give a future whose behaviour the kind selects.
 * Each test wraps a target, then does one of three things: completes the completer the router
 * stored on that target, fires the target's callbacks, or drains its queued work. It then reads
 * the future with Guava getDone, which throws unless the future is already done. Work that goes
 * through the dispatcher D has to finish before getDone is reached, and the tests rely on that.
 */
package control

import android.hardware.camera2.CameraManager
import android.os.Looper
import app.camera.CallbackRouter
import app.camera.CaptureCallbackRouter
import audio.AudioSourceController
import availability.AvailabilityFetcher
import camera.*
import checks.ResultCheck
import com.google.common.util.concurrent.Futures.getDone
import core.*
import futures.Completer
import impl.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicReference
import listeners.DirectDispatcher.INSTANCE as D
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics
import processing.*
import util.FutureAdapter.getFuture
import zoom.ZoomState
import zoomcontrol.ZoomController

@RunWith(RobolectricTestRunner::class)
class ControlTest {
    /**
     * Returns the cause of a failed, already-completed future; the test fails if the future
     * succeeded, because getDone then throws nothing.
     */
    private fun fails(f: Future<*>) = assertThrows(ExecutionException::class.java) { getDone(f) }.cause!!

    @Test
    fun storedCompleter() {
        val r = CameraRepository()
        val s = SettableResult()
        val o = SurfaceOutputHandle()
        val w = dev.fluttercommunity.workmanager.BackgroundWorker()
        val rw = ResultWaiter(ResultCheck(12))
        val l = RequestCompleteListener()
        // Each row holds a kind, its target, the text that toString must end with, and a lambda
        // that reads the completer the router wrote onto that target. Completing that completer
        // with the kind must resolve the future to the same value.
        listOf(
            listOf(1, r, "=CameraRepository-deinit", { r.deinitCompleter }),
            listOf(5, s, "hashCode: ${s.hashCode()}", { s.completer }),
            listOf(6, o, "close future complete", { o.closeCompleter }),
            listOf(13, w, "=null", { w.completer }),
            listOf(21, rw, "=waitFor3AResult", { rw.completer }),
            listOf(0, l, "[$l]", { l.completer }),
        ).forEach { (k, t, label, c) ->
            val f = getFuture(CallbackRouter(k as Int, t))
            assertTrue("$f".endsWith("$label]"))
            (c as () -> Completer?)()!!.set(k)
            assertEquals(k, getDone(f))
        }
        // Giving kind 5 a String instead of its target type does not throw from getFuture; the
        // future comes back already failed with a ClassCastException.
        assertTrue(fails(getFuture(CallbackRouter(5, ""))) is ClassCastException)
    }

    @Test
    fun streamUpdate() {
        fun go(b: SessionBuilder) = getFuture(CallbackRouter(9, VideoStreamSession(b)))
        val b = SessionBuilder()
        val f = go(b)
        val k = "androidx.camera.video.VideoCapture.streamUpdate"
        // The capture result carries the streamUpdate key with the builder's own current value,
        // which resolves the future with null and unregisters the callback.
        b.callbacks[0].onCaptureCompleted(OptionValues(hashMapOf(k to b.options.values[k])))
        assertNull(getDone(f))
        assertTrue(b.callbacks.isEmpty())
        val c = SessionBuilder()
        // Cancelling unregisters the callback too, so no listener is left on the builder either
        // way.
        go(c).cancel(true)
        assertTrue(c.callbacks.isEmpty())
    }

    @Test
    fun executorTasks() {
        val a = AudioSourceController(D)
        assertNull(getDone(getFuture(CallbackRouter(10, a))))
        assertTrue(a.released)
        assertEquals(1, getDone(getFuture(CallbackRouter(22, AvailabilityFetcher(D, 1)))))
        val fc = FocusController(D)
        val fa = FocusAction(1f, 2f)
        // Kind 11 stores the focus action on the controller and completes with that same instance;
        // kind 13 does the same for the zoom state.
        assertSame(fa, getDone(getFuture(CaptureCallbackRouter(11, fc, fa))))
        assertSame(fa, fc.current)
        val zc = ZoomController(executor.SerialExecutor(D))
        val z = ZoomState(2f)
        assertSame(z, getDone(getFuture(CaptureCallbackRouter(13, zc, z))))
        assertSame(z, zc.state)
    }

    /**
     * Kind 8 turns the mapper into a function from a value to a done future of the mapped value,
     * so "a" becomes "a!".
     */
    @Test
    fun mapper() = assertEquals("a!", getDone(CallbackRouter(8, transform.FutureMapper { "$it!" }).apply("a")))

    @Test
    fun screenFlash() {
        val s = Executors.newSingleThreadScheduledExecutor()
        fun wait(flash: ScreenFlash) = ScreenFlashTask(s, flash).let {
            // Kind 9 gives an inner future over the task and an empty reference, and kind 10
            // chains on it; idling the main looper then runs the work posted there.
            CaptureCallbackRouter(10, it, getFuture(CaptureCallbackRouter(9, it, AtomicReference<Any?>()))).apply(null)
        }.also { Shadows.shadowOf(Looper.getMainLooper()).idle() }
        assertNull(getDone(wait { it.run(); it.run() }))
        // This flash never calls its callback, yet the future still completes with null within
        // five seconds.
        assertNull(wait {}.get(5, TimeUnit.SECONDS))
        s.shutdown()
    }

    @Test
    fun block() {
        val q = ArrayList<Runnable>()
        var ran = false
        // The executor only appends to q, so nothing runs until the queue is drained below.
        fun go(b: () -> Any?) = getFuture(CaptureCallbackRouter({ q += it }, b))
        val ok = go { 7 }
        val bad = go { error("x") }
        // Cancelled before the queue runs, so its block must never execute.
        go { ran = true }.cancel(true)
        q.forEach { it.run() }
        assertEquals(7, getDone(ok))
        assertEquals("x", fails(bad).message)
        assertFalse(ran)
    }

    @Test
    fun runtimeInit() {
        val c = RuntimeEnvironment.getApplication()
        val ids = listOf("0", "1")
        val r = CameraRuntime(D)
        // Both cameras must be registered before kind 17 initialises the runtime, and the ids must
        // come back in registration order.
        ids.forEach { Shadows.shadowOf(c.getSystemService(CameraManager::class.java)).addCamera(it, newCameraCharacteristics()) }
        assertNull(getDone(getFuture(CaptureCallbackRouter(17, r, c))))
        assertEquals(ids, r.cameraIds)
    }
}
