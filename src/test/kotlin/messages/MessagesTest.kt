/*
 * Tests how routers handle channel messages and replies. Ids are looked up in an InstanceManager,
 * and ManagerApi releases references. Key event replies arrive as JSON. Other replies are lists:
 * one element means success, three elements mean an error with that code, and any other shape
 * gives "channel-error".
 */
package messages

import analysis.AnalysisGate
import app.camera.CallbackRouter
import app.camera.CaptureCallbackRouter
import keyevents.KeyEventResponder
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import pigeon.*
import replies.ResultCallback

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /**
     * A three-element error reply whose code is "c".
     */
    private val err = listOf("c", "m", "d")
    /**
     * Reads the ApiError code from a failed result, or null when the result succeeded.
     */
    private val code = { r: Result<*> -> (r.exceptionOrNull() as ApiError?)?.code }

    @Test
    fun mapLooksUpById() {
        val r = CallbackRouter(0, InstanceManager().apply { add("x", 3L) })
        assertEquals("x", r.map(3L))
        assertNull(r.map(4L))
    }

    @Test
    fun onMessageReleasesKnownIdElseErrorTriple() {
        val m = InstanceManager().apply { add("x", 3L) }
        val sent = mutableListOf<Any?>()
        val r = CallbackRouter(0, ManagerApi(ApiRegistrar(m) { c, msg, l -> sent.add(listOf(c.substringAfterLast('.'), msg, (l as CallbackRouter).kind, (l.target as ReferenceRemoval).identifier)) }))
        val rep = mutableListOf<List<*>>()
        // The first message removes id 3, replies with a list holding null, and sends
        // removeStrongReference with a kind 27 listener for that id. The second finds no id and
        // replies with a three-element error.
        repeat(2) { r.onMessage(listOf(3L)) { rep += it as List<*> } }
        assertNull(m.lookup(3L))
        assertEquals(listOf(listOf("removeStrongReference", listOf(3L), 27, 3L)), sent)
        assertEquals(listOf(null), rep[0])
        assertEquals(listOf(3, "IllegalArgumentException"), listOf(rep[1].size, rep[1][0]))
    }

    @Test
    fun keyEventReplyGivesHandled() {
        val got = mutableListOf<Boolean>()
        // Kind 24 reads "handled" from the JSON; a null reply or a non-boolean value counts as
        // false.
        val r = CallbackRouter(24, CallbackRouter(0, KeyEventResponder { got += it }))
        r.onReply(JSONObject("{\"handled\": true}"))
        r.onReply(null)
        r.onReply(JSONObject("{\"handled\": \"x\"}"))
        assertEquals(listOf(true, false, false), got)
    }

    @Test
    fun referenceRemovalReplyOnlyLogsFailures() {
        val r = CallbackRouter(27, ReferenceRemoval(3L))
        r.onReply(listOf(null))
        r.onReply(err)
        r.onReply("x")
        // Only the error triple and the non-list reply are logged, which makes two entries.
        assertEquals(2, ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").size)
    }

    @Test
    fun aspectRatioReplyReportsFailuresOnly() {
        val got = mutableListOf<Result<Unit>>()
        val r = CallbackRouter(5, AspectRatioCall { got += it })
        r.onReply(listOf(null))
        r.onReply(err)
        r.onReply(1)
        // A one-element success adds nothing, while the triple and the bare value each add a
        // failure.
        assertEquals(listOf("c", "channel-error"), got.map(code))
    }

    @Test
    fun onResultClearsBusyBeforeConsumer() {
        val g = AnalysisGate().apply { busy = true }
        val o = Outcome(1)
        var seen: Any? = null
        CaptureCallbackRouter(0, g, ResultConsumer { seen = listOf(g.busy, it) }).onResult(o)
        // busy is already false when the consumer runs.
        assertEquals(listOf(false, o), seen)
    }

    @Test
    fun resultCallbackReplies() {
        val got = mutableListOf<Result<Any?>>()
        val cb = ResultCallback { got += it }
        CaptureCallbackRouter(6, cb, "ch").run { onReply(listOf(null)); onReply(err); onReply(1) }
        CaptureCallbackRouter(7, cb, "ch").run { onReply(listOf(true)); onReply(listOf(null)); onReply(err) }
        assertEquals(listOf(Unit, null, null, true, null, null), got.map { it.getOrNull() })
        // For kind 7 a null value is a "null-error", while kind 6 turns it into Unit.
        assertEquals(listOf(null, "c", "channel-error", null, "null-error", "c"), got.map(code))
    }
}
