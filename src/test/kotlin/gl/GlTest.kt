/*
 * Tests GL-side routes on GlProcessor and EffectProcessor. Initialising through
 * CaptureCallbackRouter with a RenderConfig sets up each bridge on a thread named GLThread. Later
 * steps then run there through submit. Other tests cover a fetch posted to the main looper, output
 * updates that reconfigure the renderer, capturing a JPEG, closing and opening sessions,
 * image-reader wrapping, and a completer handed out through a reference.
 */
package gl

import android.graphics.BitmapFactory
import android.os.Looper
import app.camera.*
import bridge.*
import camera.*
import com.google.common.util.concurrent.Futures.getDone
import com.google.common.util.concurrent.SettableFuture
import core.*
import format.OutputFormat.*
import impl.*
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import processing.GlProcessor
import util.FutureAdapter.getFuture

@RunWith(RobolectricTestRunner::class)
class GlTest {
    /**
     * Waits up to five seconds for the processor to initialise with a 4 by 2 config; it must run
     * before any update or capture that expects an initialised bridge.
     */
    fun init(p: GlProcessor) = getFuture(CaptureCallbackRouter(p, RenderConfig(4, 2))).get(5, SECONDS)

    /**
     * Runs f through the processor's submit and returns whatever it threw, or null, waiting up to
     * five seconds.
     */
    fun onGl(p: GlProcessor, f: () -> Unit) = SettableFuture.create<Throwable?>()
        .also { r -> p.submit({ r.set(runCatching(f).exceptionOrNull()) }, ErrorConsumer(0)) }.get(5, SECONDS)

    fun err(f: pending.PendingResult) = assertThrows(ExecutionException::class.java) { getDone(f) }.cause

    @Test
    fun fetch() {
        val p = GlProcessor()
        // The fetch is posted to the main looper, so the future stays pending until the looper is
        // idled.
        val f = getFuture(CallbackRouter(2, FetchRequest(p)))
        assertFalse(f.isDone)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(p, getDone(f))
    }

    @Test
    fun initOnGlThread() {
        val p = GlProcessor()
        val e = effects.EffectProcessor()
        assertNull(init(p))
        assertNull(getFuture(CaptureCallbackRouter(e, RenderConfig(1, 1))).get(5, SECONDS))
        for (b in listOf(p.bridge, e.bridge)) {
            assertTrue(b.initialized.get())
            assertEquals("GLThread", b.thread!!.name)
        }
    }

    @Test
    fun onUpdate() {
        val p = GlProcessor()
        val b = p.bridge
        // c is the pending surface's answer and y the update's flag; the output is YUV only when
        // both are true.
        val up = { c: Boolean, y: Boolean -> { CaptureCallbackRouter(0, p, PendingSurface { c }).onUpdate(OutputUpdate(y)) } }
        // Before init, the update fails with IllegalStateException even on the processor's thread.
        assertTrue(onGl(p, up(true, true)) is IllegalStateException)
        init(p)
        // After init, calling it off the processor's thread still throws.
        assertThrows(IllegalStateException::class.java, up(true, true))
        val st = { c: Boolean, y: Boolean -> assertNull(onGl(p, up(c, y))); b.outputFormat to b.reconfigurations }
        // The count rises only when the format changes. DEFAULT to YUV gives 1, a repeated YUV
        // leaves it at 1, and the next three switches give 2, 3 and 4.
        assertEquals(listOf(YUV to 1, YUV to 1, DEFAULT to 2, YUV to 3, DEFAULT to 4),
            listOf(st(true, true), st(true, true), st(false, true), st(true, true), st(true, false)))
    }

    @Test
    fun takePicture() {
        val pipe = pipeline.CapturePipeline()
        val r = CaptureCallbackRouter(4, CaptureNode(CallbackRouter(0, pipe)),
            arrayListOf(CaptureSettings(OptionValues(mutableMapOf(CaptureSettings.ROTATION_KEY to 90)))))
        // Until fetchRequest is set, apply fails with the not-ready message instead of capturing.
        assertEquals("Failed to take picture: pipeline is not ready.", err(r.apply(null))!!.message)
        pipe.fetchRequest = FetchRequest(GlProcessor().also { init(it) })
        val j = r.apply(null).get(5, SECONDS) as ByteArray
        // A JPEG starts with bytes 0xFF 0xD8, which are -1 and -40 as signed bytes.
        assertEquals(listOf<Byte>(-1, -40), j.take(2))
        // Combined with the rotation of 90, the decoded picture is 2 wide and 4 high.
        BitmapFactory.decodeByteArray(j, 0, j.size).run { assertEquals(2 to 4, width to height) }
    }

    @Test
    fun closeSession() {
        val s = CaptureSessionState()
        val c = ClosingSurface()
        assertNull(getDone(CaptureCallbackRouter(8, s, c).apply(null)))
        assertTrue(s.closed && s.released && c.closed)
    }

    @Test
    fun openSession() {
        val b = DeferredSurface()
        val r = CaptureCallbackRouter(0, SyncCaptureSession({}, PipelineState()), arrayListOf(DeferredSurface(), b))
        // Succeeds only when the list matches the two surfaces in size. An empty list gives
        // IllegalArgumentException, and a null in second place gives a SurfaceClosedError naming
        // the second surface.
        assertEquals(listOf(1, 2), getDone(r.apply(listOf(1, 2))))
        assertTrue(err(r.apply(listOf<Any>())) is IllegalArgumentException)
        assertSame(b, (err(r.apply(listOf(1, null))) as SurfaceClosedError).surface)
    }

    @Test
    fun listenerGetsWrapper() {
        val inner = ImageReaderHandle { "img" }
        for ((k, w) in listOf(0 to ForwardingImageReader(inner), 1 to WrappedImageReader(inner))) {
            val got = AtomicReference<Any>()
            // The listener receives the wrapper rather than the inner reader, yet the image still
            // comes from the inner reader.
            CaptureCallbackRouter(k, w, ImageAvailableListener { got.set(it to it.acquireLatestImage()) }).onImageAvailable(inner)
            assertEquals(w to "img", got.get())
        }
    }

    @Test
    fun keepsCompleter() {
        val ref = AtomicReference<Any>()
        val f = getFuture(CaptureCallbackRouter(0, PendingSurface { true }, ref))
        (ref.get() as futures.Completer).set("s")
        assertEquals("s", getDone(f))
    }
}
