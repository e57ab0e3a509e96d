/*
 * Names Tink's Aead type, which encrypts and decrypts with associated data.
 */
package crypto

typealias Decrypter = com.google.crypto.tink.Aead
