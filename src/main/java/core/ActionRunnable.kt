/*
 * Runs one small action chosen by kind, casting its three slots to the types that kind expects;
 * any other kind does nothing. Kinds 2 and 5 turn throws into a failed completer. Kind 8 detaches
 * a stream callback once, kind 19 drives a screen flash, and kinds 20 and 21 store a focus or zoom
 * value, then complete with it.
 */
package core

import camera.FocusAction
import camera.RenderConfig
import futures.Completer
import impl.FocusController
import impl.ScreenFlashTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import processing.GlProcessor
import tasks.StreamUpdateCallback
import zoom.ZoomState
import zoomcontrol.ZoomController

/** One Runnable for several roles, picked by kind. */
class ActionRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    /** Kind 2: initialises the processor's renderer on its GL thread. */
    constructor(processor: GlProcessor, config: RenderConfig, completer: Completer) : this(processor, config, completer, 2)

    /** Kind 5: completes the completer with block's value unless the flag is set. */
    constructor(flag: AtomicBoolean, completer: Completer, block: () -> Any?) : this(flag, completer, block, 5)

    override fun run() {
        when (kind) {
            // A failed init fails the completer instead of escaping run on the GL thread.
            2 -> try {
                (first as GlProcessor).bridge.init(second as RenderConfig)
                (third as Completer).set(null)
            } catch (t: Throwable) {
                (third as Completer).setException(t)
            }
            // Once the flag is set, the block is skipped entirely and the completer is left
            // untouched.
            5 -> if (!(first as AtomicBoolean).get()) {
                try {
                    (second as Completer).set((third as () -> Any?)())
                } catch (t: Throwable) {
                    (second as Completer).setException(t)
                }
            }
            // getAndSet lets only the first run that shares this flag remove the callback.
            8 -> if (!(first as AtomicBoolean).getAndSet(true)) {
                (second as VideoStreamSession).builder.removeCallback(third as StreamUpdateCallback)
            }
            19 -> {
                val reference = second as AtomicReference<Any?>
                // The completer is stored before apply, so even an onApplied that runs
                // synchronously finds it.
                reference.set(third)
                // Only the first call back finds the completer.
                (first as ScreenFlashTask).screenFlash.apply { (reference.getAndSet(null) as Completer?)?.set(null) }
            }
            20 -> {
                (first as FocusController).current = third as FocusAction
                (second as Completer).set(third)
            }
            21 -> {
                (first as ZoomController).state = third as ZoomState
                (second as Completer).set(third)
            }
        }
    }
}
