package com.welrolia.adver.honghe;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/**
 * RSA encryption of the personal center's login and page fields. The customer server's public key
 * is not in the tree, so this stands in for it: the terminal makes its own key pair on first use
 * and encrypts with its public half; the text comes back Base64-encoded. The customer's server,
 * which holds its own private key, cannot read these fields.
 */
public class RSAUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** The most bytes that one PKCS#1 block of a 1024-bit key holds. */
    private static final int MAX_BLOCK = 1024 / 8 - 11;
    private static KeyPair keyPair;

    public static synchronized KeyPair getKeyPair() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    /** Text longer than one RSA block is encrypted block by block, the blocks joined in order. */
    public static String encryptString(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKeyPair().getPublic());
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        int offset = 0;
        do {
            encrypted.write(cipher.doFinal(plain, offset, Math.min(MAX_BLOCK, plain.length - offset)));
            offset += MAX_BLOCK;
        } while (offset < plain.length);
        return Base64.encodeToString(encrypted.toByteArray(), Base64.NO_WRAP);
    }
}
