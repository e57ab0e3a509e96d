/*
 * Checks the construct, create and decrypt roles: a public no-arg constructor runs, allocation
 * without a constructor leaves initialisers unrun, a database opens in the no-backup directory,
 * and decryption needs matching associated data.
 */
package construction

import android.database.sqlite.SQLiteDatabase
import app.camera.*
import cipher.CipherInput
import com.google.crypto.tink.*
import com.google.crypto.tink.aead.*
import crypto.KeyMaterial
import db.*
import java.io.File
import java.security.GeneralSecurityException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import reflection.ReflectionText

@RunWith(RobolectricTestRunner::class)
class ConstructionTest {
    class Ok
    /**
     * Its initialiser always throws, to check how a failing constructor is reported.
     */
    class Bad { init { throw IllegalStateException() } }
    /**
     * Has no no-arg constructor, and f is non-null only when the constructor runs.
     */
    class NoArg(val a: Int) { val f: String? = "set" }
    abstract class Abs

    @Test
    fun constructWithNoArgConstructor() {
        assertTrue(CallbackRouter(3, Ok::class.java.getConstructor()).construct() is Ok)
        val c = Bad::class.java.getConstructor()
        // The throw comes back as a RuntimeException whose cause is the original and whose message
        // names the constructor.
        val e = assertThrows(RuntimeException::class.java) { CallbackRouter(3, c).construct() }
        assertTrue(e.cause is IllegalStateException)
        assertTrue(e.message!!.contains(ReflectionText.describe(c)))
    }

    @Test
    fun constructAllocatesWithoutConstructor() {
        // f is null, so the instance was allocated without running the constructor.
        assertNull((CallbackRouter(0, NoArg::class.java).construct() as NoArg).f)
        // Interfaces and abstract classes cannot be allocated, and both fail with a message
        // starting "Unable to create instance".
        for (t in listOf(Runnable::class.java, Abs::class.java)) {
            val m = assertThrows(RuntimeException::class.java) { CallbackRouter(0, t).construct() }.message!!
            assertTrue(m.startsWith("Unable to create instance"))
        }
    }

    @Test
    fun createOpensNoBackupDatabase() {
        val ctx = RuntimeEnvironment.getApplication()
        val cb = object : OpenHelperCallback(1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE t(a)")
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        val db = CallbackRouter(0, ctx).create(OpenHelperConfiguration("d.db", cb)).getWritableDatabase()
        db.execSQL("INSERT INTO t VALUES(1)")
        // The file lands in the no-backup directory under the given name.
        assertEquals(File(ctx.noBackupFilesDir, "d.db").path, db.path)
        db.close()
        // A null or empty name is rejected with IllegalArgumentException.
        for (n in listOf(null, ""))
            assertThrows(IllegalArgumentException::class.java) { CallbackRouter(0, ctx).create(OpenHelperConfiguration(n, cb)) }
    }

    @Test
    fun decryptWithAssociatedData() {
        AeadConfig.register()
        val aead = KeysetHandle.generateNew(PredefinedAeadParameters.AES128_GCM)
            .getPrimitive(RegistryConfiguration.get(), Aead::class.java)
        val ct = CipherInput(aead.encrypt("hi".toByteArray(), "ad".toByteArray()))
        val dec = { ad: String -> CaptureCallbackRouter(0, aead, KeyMaterial(ad.toByteArray())).decrypt(ct) }
        assertArrayEquals("hi".toByteArray(), dec("ad") as ByteArray)
        // Different associated data makes Tink reject the ciphertext.
        assertThrows(GeneralSecurityException::class.java) { dec("other") }
    }
}
