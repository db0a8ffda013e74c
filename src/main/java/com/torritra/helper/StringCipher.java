/*
 * encrypt and decrypt share the key derivation: the SHA-256 digest of the secret becomes a 256-bit
 * AES key. encrypt puts a fresh 12-byte nonce before the GCM output (cipher text plus a 16-byte
 * tag), and decrypt splits the decoded bytes at that same offset. The random nonce makes the same
 * value encrypt differently on each call.
 */
package com.torritra.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The preference encryption: AES-GCM under a key derived from the given secret, with a random IV
 * stored before the cipher text, all in Base64.
 */
public class StringCipher {

    private static final int IV_LENGTH = 12;

    public static String encrypt(String value, String secret) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new nonce for each call, as GCM must never reuse a nonce under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With a 128-bit tag the output is 12 + text length + 16 bytes before Base64; a 4-byte
            // value gives 32 bytes, or 44 Base64 characters.
            cipher.init(Cipher.ENCRYPT_MODE, key(secret), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    /** Returns "" for a value that was not encrypted under this secret. */
    public static String decrypt(String value, String secret) {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The nonce is read from the first IV_LENGTH bytes of the input.
            cipher.init(Cipher.DECRYPT_MODE, key(secret), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            // A wrong secret or altered bytes fail the tag check in doFinal, and so do bad Base64
            // or input shorter than the nonce, all ending in the catch.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec key(String secret) throws Exception {
        // SHA-256 always yields 32 bytes, so a secret of any length gives an AES-256 key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
