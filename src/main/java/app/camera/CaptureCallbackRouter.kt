/*
 * Dispatches camera-pipeline callbacks by an integer kind, with a target and an extra object that
 * each branch casts to the types it needs. The secondary constructors fix kind 2 for GL
 * processors, kind 3 for effect processors and kind 5 for an executor with a block; other kinds
 * come from the primary constructor. Asynchronous branches either build a PendingResult directly
 * or schedule work that will complete the supplied completer, returning a tag that names the
 * operation. onUpdate, decrypt and onResult never read the kind.
 */
package app.camera

import analysis.AnalysisGate

import android.content.Context
import android.os.SystemClock

import bridge.ForwardingImageReader

import camera.CameraRuntime
import camera.FocusAction
import camera.InitRunnable
import camera.OutputFormatListener
import camera.OutputUpdate
import camera.PendingSurface
import camera.RenderConfig
import camera.WrappedImageReader

import channel.ReplyListener

import cipher.CipherInput

import concurrent.AsyncTransform
import concurrent.FutureUtil
import concurrent.ImmediateFuture
import concurrent.TimeoutResolver

import core.ActionRunnable
import core.CaptureNode
import core.CaptureSettings
import core.ClosingSurface
import core.DeferredSurface
import core.ImageAvailableListener
import core.ImageReaderHandle
import core.SurfaceClosedError

import crypto.Decrypter
import crypto.KeyMaterial

import effects.EffectProcessor

import format.GlChecks
import format.OutputFormat

import futures.Completer
import futures.CompleterFuture
import futures.Resolver

import impl.CaptureSessionState
import impl.ErrorConsumer
import impl.FocusController
import impl.ScreenFlashTask
import impl.SyncCaptureSession

import java.security.GeneralSecurityException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import listeners.CancelFlag
import listeners.DirectDispatcher

import log.Logger

import messages.ReplyError

import pending.PendingResult

import pigeon.Outcome
import pigeon.ResultConsumer

import pipeline.CapturePipeline

import processing.GlProcessor
import processing.PictureTask

import replies.ResultCallback

import util.ExecutorProvider
import util.FutureAdapter

import zoom.ZoomState

import zoomcontrol.ZoomController

/**
 * The extra object is each branch's second operand: a render config, a listener, a surface list,
 * key material, a channel name, an atomic reference or a context.
 */
class CaptureCallbackRouter(val kind: Int, val target: Any?, val extra: Any?) : ImageAvailableListener,
    OutputFormatListener, Resolver, AsyncTransform, ReplyListener {

    constructor(processor: GlProcessor, config: RenderConfig) : this(2, processor, config)

    constructor(processor: EffectProcessor, config: RenderConfig) : this(3, processor, config)

    constructor(executor: Executor, block: () -> Any?) : this(5, executor, block)

    /**
     * YUV output is chosen only when the camera supports it and the update asks for it; otherwise
     * the default format is used. The bridge must already be initialized, and this must run on the
     * bridge's own thread.
     */
    override fun onUpdate(update: OutputUpdate) {
        val target = this.target as GlProcessor
        val surfaceRequest = this.extra as PendingSurface
        val newFormat: OutputFormat
        if (surfaceRequest.cameraInfo.isYuvSupported() && update.yuvRequested) {
            newFormat = OutputFormat.YUV
        } else {
            newFormat = OutputFormat.DEFAULT
        }
        val graphBridge = target.bridge
        GlChecks.requireState(graphBridge.initialized, true)
        GlChecks.requireThread(graphBridge.thread as Thread)
        // The graph is reconfigured only when the format actually changes, compared by identity,
        // so repeated identical updates do no work.
        if (graphBridge.outputFormat !== newFormat) {
            graphBridge.outputFormat = newFormat
            graphBridge.reconfigure(graphBridge.surfaces)
        }
    }

    override fun apply(input: Any?): PendingResult {
        when (this.kind) {
            // Kind 4 reads quality (default 100) and rotation (default 0) from the first capture
            // config, so the list must hold at least one config. Without a fetch request in the
            // pipeline, the result fails immediately.
            4 -> {
                val node = this.target as CaptureNode
                val configs = this.extra as ArrayList<*>
                val router = node.owner
                val quality = (configs[0] as CaptureSettings).options.retrieve(CaptureSettings.QUALITY_KEY, 100) as Int
                val rotation = (configs[0] as CaptureSettings).options.retrieve(CaptureSettings.ROTATION_KEY, 0) as Int
                val fetchRequest = (router.target as CapturePipeline).fetchRequest
                val result: PendingResult
                if (fetchRequest != null) {
                    val processor = fetchRequest.processor
                    result = FutureUtil.wrap(FutureAdapter.getFuture(PictureTask(processor, quality, rotation)))
                } else {
                    val e = Exception("Failed to take picture: pipeline is not ready.")
                    result = ImmediateFuture(1, e)
                }
                return result
            }
            8 -> {
                val sessionState = this.target as CaptureSessionState
                val surface: DeferredSurface = this.extra as ClosingSurface
                // The session state and the surface are both closed before the session's release
                // future is returned.
                sessionState.close()
                surface.close()
                return sessionState.release()
            }
            10 -> {
                val flashTask = this.target as ScreenFlashTask
                val future = this.extra as CompleterFuture
                // The screen-flash future is given at most 3000 ms to finish.
                val toMillis = TimeUnit.SECONDS.toMillis(3L)
                val scheduler = flashTask.scheduler
                return FutureAdapter.getFuture(TimeoutResolver(future, scheduler, toMillis, 1))
            }
            else -> {
                // Checks the surfaces resolved for a session. An empty list fails with
                // IllegalArgumentException. Otherwise the first null entry fails with a
                // SurfaceClosedError naming the deferred surface at the same index, so [s0, null,
                // s2] blames surfaces[1]. Any other list is returned as an immediate result.
                val session = this.target as SyncCaptureSession
                val surfaces = this.extra as ArrayList<*>
                val list = input as List<*>
                Logger.debug(
                    "SyncCaptureSessionBase",
                    "[$session] getSurface done with results: $list"
                )
                val result: ImmediateFuture
                if (list.isEmpty()) {
                    result = ImmediateFuture(
                        1,
                        IllegalArgumentException("Unable to open capture session without surfaces")
                    )
                } else if (list.contains(null)) {
                    result = ImmediateFuture(
                        1,
                        SurfaceClosedError("Surface closed", surfaces[list.indexOf(null)] as DeferredSurface)
                    )
                } else {
                    result = FutureUtil.immediate(list)
                }
                return result
            }
        }
    }

    /**
     * Both kinds forward the event to the extra listener, but they pass the wrapping reader rather
     * than the raw reader that raised the event.
     */
    override fun onImageAvailable(imageReader: ImageReaderHandle) {
        when (this.kind) {
            0 -> {
                val reader = this.target as ForwardingImageReader
                val listener = this.extra as ImageAvailableListener
                listener.onImageAvailable(reader)
            }
            else -> {
                val reader = this.target as WrappedImageReader
                val listener = this.extra as ImageAvailableListener
                listener.onImageAvailable(reader)
            }
        }
    }

    /**
     * Passes the raw bytes of the input and of the key material to the Decrypter; any
     * GeneralSecurityException propagates to the caller.
     */
    @Throws(GeneralSecurityException::class)
    fun decrypt(input: CipherInput): Any? {
        return (this.target as Decrypter).decrypt(input.bytes(), (this.extra as KeyMaterial).bytes())
    }

    fun onResult(outcome: Outcome) {
        val gate = this.target as AnalysisGate
        val consumer = this.extra as ResultConsumer
        // The gate's busy flag is cleared before the consumer runs, so the gate is free again by
        // the time the outcome is handled.
        gate.busy = false
        consumer.accept(outcome)
    }

    /**
     * Kind 6 completes a Unit result and every other kind completes a Boolean result. A list of
     * two or more elements is decoded into a ReplyError, and a non-list reply becomes a
     * channel-error that names the channel.
     */
    override fun onReply(message: Any?) {
        when (this.kind) {
            6 -> {
                val target = this.target as ResultCallback
                val channelName = this.extra as String
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        target.complete(Result.failure<Unit>(ReplyError(code, errorMessage, details)))
                    } else {
                        target.complete(Result.success(Unit))
                    }
                } else {
                    val text = "Unable to establish connection on channel: '" + channelName + "'."
                    target.complete(Result.failure<Unit>(ReplyError("channel-error", text, "")))
                }
            }
            else -> {
                val target = this.target as ResultCallback
                val channelName = this.extra as String
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        target.complete(Result.failure<Boolean>(ReplyError(code, errorMessage, details)))
                    } else if (message[0] == null) {
                        target.complete(
                            Result.failure<Boolean>(
                                ReplyError(
                                    "null-error",
                                    "Flutter api returned null value for non-null return value.",
                                    ""
                                )
                            )
                        )
                    } else {
                        val booleanValue = message[0] as Boolean
                        target.complete(Result.success(booleanValue))
                    }
                } else {
                    val text = "Unable to establish connection on channel: '" + channelName + "'."
                    target.complete(Result.failure<Boolean>(ReplyError("channel-error", text, "")))
                }
            }
        }
    }

    override fun attachCompleter(obj: Completer): Any? {
        when (this.kind) {
            // Kinds 2 and 3 submit the same initialization runnable to their processor with an
            // ErrorConsumer, and both return the same tag.
            2 -> {
                val processor = this.target as GlProcessor
                val config = this.extra as RenderConfig
                processor.submit(ActionRunnable(processor, config, obj), ErrorConsumer(0))
                return "Init GlRenderer"
            }
            3 -> {
                val processor = this.target as EffectProcessor
                val config = this.extra as RenderConfig
                processor.submit(ActionRunnable(processor, config, obj), ErrorConsumer(0))
                return "Init GlRenderer"
            }
            5 -> {
                val executor = this.target as Executor
                val block = this.extra as () -> Any?
                val atomicBoolean = AtomicBoolean(false)
                obj.addListener(CancelFlag(atomicBoolean, 1), DirectDispatcher.INSTANCE)
                executor.execute(ActionRunnable(atomicBoolean, obj, block))
                return Unit
            }
            9 -> {
                val flashTask = this.target as ScreenFlashTask
                val reference = this.extra as AtomicReference<*>
                // The screen-flash start work runs on the main-thread executor and receives the
                // shared reference together with the completer.
                ExecutorProvider.mainThreadExecutor().execute(ActionRunnable(flashTask, reference, obj, 19))
                return "OnScreenFlashStart"
            }
            11 -> {
                val focusController = this.target as FocusController
                val action = this.extra as FocusAction
                focusController.executor.execute(ActionRunnable(focusController, obj, action, 20))
                return "startFocusAndMetering"
            }
            13 -> {
                val zoomController = this.target as ZoomController
                val zoomState = this.extra as ZoomState
                zoomController.executor.execute(ActionRunnable(zoomController, obj, zoomState, 21))
                return "setZoomRatio"
            }
            17 -> {
                val runtime = this.target as CameraRuntime
                val context = this.extra as Context
                val executor = runtime.executor
                // The elapsed-realtime start time is taken here and passed, together with the
                // runtime's executor, to the initialization task queued on that same executor.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(InitRunnable(runtime, context, executor, 1, obj, elapsedRealtime))
                return "CameraX initInternal"
            }
            else -> {
                // Any other kind stores the completer into the extra AtomicReference; the tag
                // includes the surface request's hash code.
                val surfaceRequest = this.target as PendingSurface
                (this.extra as AtomicReference<Any?>).set(obj)
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")"
            }
        }
    }
}
