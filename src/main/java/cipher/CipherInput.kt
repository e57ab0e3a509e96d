package cipher

/** Ciphertext of a decryption. */
class CipherInput(private val data: ByteArray) {
    fun bytes() = data
}
