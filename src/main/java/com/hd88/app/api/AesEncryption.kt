/*
 * Turns strings into hex-encoded AES ciphertext and back; input is zero-padded to whole 16-byte
 * blocks because the cipher adds no padding, and decryption strips those zeros.
 */
package com.hd88.app.api

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES-128-CBC with zero padding, hex input/output. */
object AesEncryption {

    private const val IV = "caffbd9384671200"
    private const val KEY = "YOUR_AES_KEY_16B"
    private val charset = Charsets.UTF_8

    fun encrypt(text: String): String =
        toHex(cipher(Cipher.ENCRYPT_MODE).doFinal(pad(text)))

    fun decrypt(hex: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(hexToBytes(hex)), charset).trim('\u0000')

    private fun cipher(mode: Int): Cipher =
        Cipher.getInstance("AES/CBC/NoPadding").apply {
            init(mode, SecretKeySpec(KEY.toByteArray(charset), "AES"),
                IvParameterSpec(IV.toByteArray(charset)))
        }

    private fun pad(src: String): ByteArray {
        val raw = src.toByteArray(charset)
        // For 20 bytes, 16 - 4 = 12 zeros are added; a 32-byte input yields 16 and is left
        // unpadded.
        val pad = 16 - raw.size % 16
        return if (pad == 16) raw else raw + ByteArray(pad)
    }

    private fun toHex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }

    private fun hexToBytes(s: String): ByteArray =
        ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
