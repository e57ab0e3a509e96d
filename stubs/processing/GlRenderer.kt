// Stand-in for the OpenGL renderer behind GlProcessor.bridge: it keeps the state that the
// processor checks and draws nothing; its snapshot is a blank bitmap of the configured size.
package processing

import android.graphics.Bitmap
import camera.RenderConfig
import format.OutputFormat
import java.util.concurrent.atomic.AtomicBoolean

class GlRenderer {
    val initialized = AtomicBoolean(false)
    var thread: Thread? = null
    var outputFormat = OutputFormat.DEFAULT
    val surfaces = mutableListOf<Any>()
    var reconfigurations = 0
    private var config = RenderConfig(1, 1)

    fun init(config: RenderConfig) {
        this.config = config
        thread = Thread.currentThread()
        initialized.set(true)
    }

    fun reconfigure(surfaces: List<Any>) {
        reconfigurations++
    }

    fun snapshot(): Bitmap = Bitmap.createBitmap(config.width, config.height, Bitmap.Config.ARGB_8888)
}
