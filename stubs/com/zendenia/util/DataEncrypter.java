/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.util;

import com.zendenia.core.exceptions.AgileException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts stored passwords with AES-GCM. The key is made when the program starts, so what is
 * encrypted is readable until it stops.
 */
public class DataEncrypter {

    private static final int IV_LENGTH = 12;
    private static final DataEncrypter INSTANCE = new DataEncrypter();

    private final SecureRandom random = new SecureRandom();
    private final SecretKey key;

    private DataEncrypter() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            key = generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DataEncrypter getInstance() {
        return INSTANCE;
    }

    public String encryptString(String text) throws AgileException {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array());
        } catch (GeneralSecurityException e) {
            throw new AgileException("Could not encrypt text", e);
        }
    }

    /**
     * @throws AgileException when the text is not one that encryptString made
     */
    public String decryptString(String text) throws AgileException {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new AgileException("Could not decrypt text", e);
        }
    }
}
