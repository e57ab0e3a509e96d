package crypto

/** Associated data of a decryption. */
class KeyMaterial(private val data: ByteArray) {
    fun bytes() = data
}
