package app.config;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a password into a 128-bit AES key.
 */
final class KeyDigest {

    private KeyDigest() {
    }

    /** The MD5 digest of the bytes: 16 bytes. */
    static byte[] digest(byte[] input) {
        try {
            // The same input always gives the same 16-byte key.
            return MessageDigest.getInstance("MD5").digest(input);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
