/*
 * Queues a job on the GL thread that snapshots the renderer, rotates the snapshot by rotation
 * degrees, encodes it as JPEG at quality and completes with the bytes. The returned text labels
 * the future.
 */
package processing

import android.graphics.Bitmap
import android.graphics.Matrix
import core.ActionRunnable
import futures.Completer
import futures.Resolver
import impl.ErrorConsumer
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean

/** JPEG bytes of the renderer's snapshot, turned by rotation degrees. */
class PictureTask(val processor: GlProcessor, val quality: Int, val rotation: Int) : Resolver {
    override fun attachCompleter(completer: Completer): Any? {
        // The flag is new and nothing else holds it, so the block runs and any throw fails the
        // completer.
        processor.submit(ActionRunnable(AtomicBoolean(false), completer) {
            val snapshot = processor.bridge.snapshot()
            val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
            val turned = Bitmap.createBitmap(snapshot, 0, 0, snapshot.width, snapshot.height, matrix, true)
            ByteArrayOutputStream().also { turned.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
        }, ErrorConsumer(0))
        return "PictureTask(quality=$quality, rotation=$rotation)"
    }
}
