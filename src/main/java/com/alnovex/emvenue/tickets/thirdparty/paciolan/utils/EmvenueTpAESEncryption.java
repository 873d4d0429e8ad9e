/*
 * Symmetric AES text helpers: text is UTF-8 encoded and encrypted in CBC mode with PKCS5 padding.
 * Decryption decodes the result back with the same settings. A byte-to-hex helper turns cipher
 * bytes into text for sending.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5 with a zero IV, as the Paciolan sign-in sends its password, and hex text. */
public final class EmvenueTpAESEncryption {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5PADDING";

    private EmvenueTpAESEncryption() {
    }

    public static byte[] encryptText(String plainText, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Both methods build the same IV of sixteen zero bytes, so decryptText reverses
        // encryptText when given the same key.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
        // Padding rounds the output up to whole 16-byte blocks: 5 bytes of text give 16, and 16
        // bytes give 32, because a full block of padding is added.
        return cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptText(byte[] cipherText, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned:
            // -1 gives "ff" and 10 gives "0a". So 16 bytes give 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
