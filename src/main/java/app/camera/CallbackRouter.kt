/*
 * Routes many unrelated callbacks through one class: each instance holds an integer kind and a
 * target object, and each interface method switches on the kind and casts the target to the type
 * that branch needs. Image-reader callbacks either fail or retry a pending still-capture request,
 * or feed a ZSL image buffer. construct builds objects reflectively, onMessage and onReply handle
 * platform-channel traffic, attachCompleter hands a completer to camera, audio, worker and capture
 * objects and returns a tag, and apply chains asynchronous results. The kind and the target must
 * match, since a mismatch fails with a ClassCastException at the cast.
 */
package app.camera

import android.content.Context
import android.os.SystemClock
import android.util.Log

import audio.AudioSourceController

import availability.AvailabilityFetcher

import bridge.FetchRequest
import bridge.MessageReply

import camera.CaptureError

import channel.MessageHandler
import channel.ReplyListener

import checks.ResultCheck

import concurrent.AsyncTransform
import concurrent.ImmediateFuture
import concurrent.TimeoutResolver

import core.ActionRunnable
import core.CameraRepository
import core.ImageAvailableListener
import core.ImageReaderHandle
import core.StillCaptureSubmitter
import core.VideoStreamSession

import database.DatabaseOpenHelper

import db.OpenHelper
import db.OpenHelperConfiguration
import db.OpenHelperFactory

import dev.fluttercommunity.workmanager.BackgroundWorker

import function.ValueMapper

import futures.Completer
import futures.Resolver

import impl.AePreCaptureTask
import impl.CompleterCallback
import impl.ImageListener
import impl.PostCaptureTask
import impl.RequestCompleteListener
import impl.ResultWaiter
import impl.TorchWaitTask

import instances.Allocators
import instances.InstanceFactory

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import keyevents.KeyEventResponder

import log.Logger

import lookup.LongLookup

import org.json.JSONException
import org.json.JSONObject

import pending.PendingResult

import pigeon.ApiError
import pigeon.AspectRatioCall
import pigeon.FailureReporter
import pigeon.ManagerApi
import pigeon.ReferenceRemoval
import pigeon.ReleaseCallback

import processing.SettableResult
import processing.SurfaceOutputHandle

import reflection.ReflectionText

import tasks.QueuedRunnable
import tasks.StreamUpdateCallback

import transform.FutureMapper

import util.ExecutorProvider
import util.FutureAdapter
import util.Threads

import zsl.ZslControl

/**
 * Kinds read here are 0 and any other value in onImageAvailable, 3 and any other value in
 * construct, 24, 27 and any other value in onReply, a set of cases in attachCompleter, and 8 and
 * any other value in apply. map, onMessage and create never read the kind. The secondary
 * constructor keeps only the first and last arguments.
 */
class CallbackRouter(val kind: Int, val target: Any?) : ImageAvailableListener, Resolver,
    InstanceFactory, AsyncTransform, ValueMapper, OpenHelperFactory, ReplyListener, MessageHandler {

    // The middle argument is ignored; only the kind and the target are kept.
    constructor(kind: Int, ignored: Any?, target: Any?) : this(kind, target)

    /**
     * The input is cast to a nullable Long, so a null input reaches lookup as null, while a
     * non-Long input fails the cast.
     */
    override fun map(value: Any?): Any? {
        return (this.target as LongLookup).lookup(value as Long?)
    }

    override fun onImageAvailable(imageReader: ImageReaderHandle) {
        when (this.kind) {
            // Kind 0 hands the newest image to the listener. When no image is available, any
            // still-pending request is failed with a CaptureError of code 2 or is retried.
            0 -> {
                val target = this.target as ImageListener
                try {
                    val image = imageReader.acquireLatestImage()
                    if (image != null) {
                        target.onImage(image)
                    } else {
                        // The request id is captured first and compared again after the
                        // main-thread check, so only the same request that was pending is failed
                        // or retried.
                        val pending = target.pendingRequest
                        if (pending != null) {
                            val requestId = pending.id
                            val error = CaptureError(2, "Failed to acquire latest image", null)
                            Threads.checkMainThread()
                            val current = target.pendingRequest
                            if (current != null && current.id == requestId) {
                                val tracker = current.tracker
                                val request = tracker.request
                                Threads.checkMainThread()
                                // An aborted tracker is left alone: no error is dispatched, no
                                // cleanup runs and no retry starts.
                                if (!tracker.aborted) {
                                    Threads.checkMainThread()
                                    // Use up one retry if any is left; otherwise report the error to the request.
                                    val retriesLeft = request.retriesLeft
                                    val retrying: Boolean
                                    if (retriesLeft > 0) {
                                        request.retriesLeft = retriesLeft - 1
                                        retrying = true
                                    } else {
                                        retrying = false
                                    }
                                    // Only when no retry is left is the error sent to the
                                    // request's own executor. For example, retriesLeft 1 becomes 0
                                    // and the request is retried silently, while retriesLeft 0
                                    // reports the error.
                                    if (!retrying) {
                                        Threads.checkMainThread()
                                        request.executor.execute(DispatchRunnable(5, request, error))
                                    }
                                    // Cleanup and the exceptional completion of the capture future
                                    // happen in both cases, and they happen before any retry
                                    // starts, so the old attempt is settled first.
                                    tracker.cleanup()
                                    tracker.captureCompleter.setException(error)
                                    if (retrying) {
                                        tracker.retryHandler.retry(request)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                    val pending = target.pendingRequest
                    if (pending != null) {
                        val requestId = pending.id
                        val error = CaptureError(2, "Failed to acquire latest image", e)
                        Threads.checkMainThread()
                        val current = target.pendingRequest
                        if (current != null && current.id == requestId) {
                            val tracker = current.tracker
                            val request = tracker.request
                            Threads.checkMainThread()
                            if (!tracker.aborted) {
                                Threads.checkMainThread()
                                val retriesLeft = request.retriesLeft
                                var retrying = false
                                if (retriesLeft > 0) {
                                    request.retriesLeft = retriesLeft - 1
                                    retrying = true
                                }
                                if (!retrying) {
                                    Threads.checkMainThread()
                                    request.executor.execute(DispatchRunnable(5, request, error))
                                }
                                tracker.cleanup()
                                tracker.captureCompleter.setException(error)
                                if (retrying) {
                                    tracker.retryHandler.retry(request)
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Every kind other than 0 feeds images into the ZSL buffer. A null image is
                // skipped, and an IllegalStateException is only logged as a warning, so no
                // exception escapes this callback.
                val target = this.target as ZslControl
                try {
                    val image = imageReader.acquireLatestImage()
                    if (image != null) {
                        target.imageBuffer.enqueue(image)
                    }
                } catch (e: IllegalStateException) {
                    Logger.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
                }
            }
        }
    }

    /**
     * Kind 3 invokes a no-argument Constructor. Every other kind asks Allocators.DEFAULT for an
     * instance of the target Class. Each failure is rethrown as a RuntimeException.
     */
    override fun construct(): Any? {
        when (this.kind) {
            3 -> {
                val constructor = this.target as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionText.describe(
                            constructor
                        ) + "' with no args", e
                    )
                } catch (e: InvocationTargetException) {
                    // The cause passed on is the exception thrown inside the constructor itself,
                    // not the reflective wrapper around it.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionText.describe(
                            constructor
                        ) + "' with no args", e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
            else -> {
                val rawType = this.target as Class<*>
                try {
                    return Allocators.DEFAULT.allocate(rawType)
                } catch (e: Exception) {
                    // Any exception from the allocator is wrapped with a message that names the
                    // type and suggests registering an InstanceCreator or a TypeAdapter.
                    throw RuntimeException(
                        "Unable to create instance of " + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
        }
    }

    /**
     * The first message element is the instance identifier, which is released through the
     * registrar's manager. On success the reply is a one-element list holding null. On failure the
     * reply is a three-element list: an ApiError keeps its code, message and details, and any
     * other Throwable sends its simple class name, its text, and its cause with the stack trace.
     */
    override fun onMessage(message: Any?, channelReply: MessageReply) {
        val api = target as ManagerApi
        val args = message as List<Any?>
        val identifier = args[0] as Long
        var wrapped: List<Any?>
        try {
            api.registrar.manager.release(identifier, ReleaseCallback(api))
            wrapped = listOf(null)
        } catch (th: Throwable) {
            wrapped = if (th is ApiError) {
                listOf(th.code, th.errorMessage, th.details)
            } else {
                listOf(
                    th.javaClass.simpleName,
                    th.toString(),
                    "Cause: " + th.cause + ", Stacktrace: " + Log.getStackTraceString(th)
                )
            }
        }
        channelReply.send(wrapped)
    }

    override fun create(configuration: OpenHelperConfiguration): OpenHelper {
        val context = this.target as Context
        val name = configuration.name
        val callback = configuration.callback
        // A null or empty name is rejected before any helper is built.
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return DatabaseOpenHelper(context, name, callback, true, true)
    }

    override fun onReply(pigeon_replyList: Any?) {
        when (this.kind) {
            // For kind 24, the target is another CallbackRouter whose own target is the
            // KeyEventResponder. A null reply or unreadable JSON leaves handled as false, so
            // onHandled(false) is still called.
            24 -> {
                val target = this.target as CallbackRouter
                var booleanValue = false
                if (pigeon_replyList != null) {
                    try {
                        booleanValue = (pigeon_replyList as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                (target.target as KeyEventResponder).onHandled(booleanValue)
            }
            // For kind 27, a list of two or more elements is an error reply and a non-list reply
            // means the channel was unreachable; both are logged with the identifier. A
            // one-element list is treated as success and causes no action.
            27 -> {
                val identifier = (this.target as ReferenceRemoval).identifier
                if (pigeon_replyList is List<*>) {
                    if (pigeon_replyList.size > 1) {
                        val code = pigeon_replyList[0] as String
                        val message = pigeon_replyList[1] as String
                        val details = pigeon_replyList[2] as String?
                        Result.failure<Unit>(ApiError(code, message, details))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier"
                        )
                    }
                } else {
                    Result.failure<Unit>(
                        ApiError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier"
                    )
                }
            }
            else -> {
                // For other kinds, failures go to the AspectRatioCall's callback: a list of two or
                // more elements is decoded into an ApiError, and a non-list reply becomes a
                // channel-error. A shorter list reports nothing.
                val callback = (this.target as AspectRatioCall).callback
                if (pigeon_replyList is List<*>) {
                    if (pigeon_replyList.size > 1) {
                        val code = pigeon_replyList[0] as String
                        val message = pigeon_replyList[1] as String
                        val details = pigeon_replyList[2] as String?
                        FailureReporter.report(ApiError(code, message, details), "AspectRatioStrategy", callback)
                    }
                } else {
                    FailureReporter.report(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                        "", "AspectRatioStrategy", callback
                    )
                }
            }
        }
    }

    /**
     * Each kind stores or hands off the completer and returns a descriptive tag for its future.
     * Kind 13 returns null instead of a tag.
     */
    override fun attachCompleter(obj: Completer): Any? {
        when (this.kind) {
            1 -> {
                val repository = this.target as CameraRepository
                // The completer is stored under the repository's lock, so other code that holds
                // the same lock sees a consistent deinit completer.
                synchronized(repository.lock) {
                    repository.deinitCompleter = obj
                }
                return "CameraRepository-deinit"
            }
            2 -> {
                val fetchRequest = this.target as FetchRequest
                // The fetch is started on the main-thread executor. The tag ends with the uptime
                // at attach time, for example "[fetch@12345]".
                ExecutorProvider.mainThreadExecutor().execute(DispatchRunnable(12, fetchRequest, obj))
                return "$fetchRequest [fetch@" + SystemClock.uptimeMillis() + "]"
            }
            5 -> {
                val settable = this.target as SettableResult
                settable.completer = obj
                return "SettableFuture hashCode: " + settable.hashCode()
            }
            6 -> {
                (this.target as SurfaceOutputHandle).closeCompleter = obj
                return "SurfaceOutputImpl close future complete"
            }
            9 -> {
                // The completer's hash code is put into the builder's options under the
                // stream-update key, and the same hash appears in the tag, for example
                // "...streamUpdate[0x1a2b]". The shared AtomicBoolean connects the callback added
                // to the builder with the listener that runs, on the direct executor, when the
                // completer's future finishes.
                val session = this.target as VideoStreamSession
                val hashCode: Int = obj.hashCode()
                session.builder.options.values.put("androidx.camera.video.VideoCapture.streamUpdate", hashCode)
                val atomicBoolean = AtomicBoolean(false)
                val updateCallback = StreamUpdateCallback(atomicBoolean, obj, session)
                obj.addListener(ActionRunnable(atomicBoolean, session, updateCallback, 8), ExecutorProvider.directExecutor())
                session.builder.addCallback(updateCallback)
                return String.format(
                    "%s[0x%x]",
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    obj.hashCode()
                )
            }
            10 -> {
                val audioSource = this.target as AudioSourceController
                // The release work is queued on the audio source's own executor and completes the
                // completer from there.
                audioSource.executor.execute(QueuedRunnable(4, audioSource, obj))
                return "AudioSource-release"
            }
            13 -> {
                val worker = this.target as BackgroundWorker
                worker.completer = obj
                return null
            }
            17 -> {
                val task = this.target as AePreCaptureTask
                // Pre-capture is started with the completer before the task's state records that
                // pre-capture began.
                task.session.controller.startPreCapture(obj)
                task.state.preCaptureStarted = true
                return "AePreCapture"
            }
            18 -> {
                (this.target as PostCaptureTask).owner.tracker.clear()
                obj.set(null)
                return "invokePostCaptureFuture"
            }
            19 -> {
                (this.target as StillCaptureSubmitter).submit(CompleterCallback(0, obj))
                return "submitStillCapture"
            }
            21 -> {
                (this.target as ResultWaiter).completer = obj
                return "waitFor3AResult"
            }
            22 -> {
                val fetcher = this.target as AvailabilityFetcher
                fetcher.executor.execute(QueuedRunnable(29, fetcher, obj))
                return "FetchData for CameraAvailability"
            }
            else -> {
                val listener = this.target as RequestCompleteListener
                listener.completer = obj
                return "RequestCompleteListener[$listener]"
            }
        }
    }

    /**
     * Kind 8 delegates the input to the FutureMapper. Every other kind waits for a torch result,
     * but only when the input is true.
     */
    override fun apply(input: Any?): PendingResult {
        when (this.kind) {
            8 -> return (this.target as FutureMapper).map(input)
            else -> {
                val task = this.target as TorchWaitTask
                val ready = input as Boolean?
                val result: PendingResult
                // A null or false input returns the shared immediate null result without
                // registering any listener.
                if (ready == true) {
                    val timeoutNanos = task.timeoutNanos
                    val scheduler = task.scheduler
                    val control = task.control
                    val check = ResultCheck(12)
                    val toMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
                    // The ResultWaiter is added as a result listener on the control. A removal
                    // task runs on the control's executor once the waiter's future finishes, so
                    // the listener does not stay attached.
                    val waiter = ResultWaiter(check)
                    control.addResultListener(waiter)
                    val removal = QueuedRunnable(28, control, waiter)
                    val executor = control.executor
                    val future = waiter.future
                    future.delegate.addListener(removal, executor)
                    // The timeout is converted from nanoseconds to milliseconds, for example
                    // 3_000_000_000 ns becomes 3000 ms, and the waiter's future is bounded by a
                    // TimeoutResolver with that limit.
                    result = FutureAdapter.getFuture(TimeoutResolver(future, scheduler, toMillis, 1))
                } else {
                    result = ImmediateFuture.NULL_RESULT
                }
                return result
            }
        }
    }
}
