/*
 * Encrypts and decrypts strings with AES under key bytes from KeyDigest.digest of the key string,
 * and carries ciphertext as uppercase hex text. encrypt ends in toHex and decrypt starts by
 * parsing that hex, so the two mirror each other and both need the "BC" provider registered.
 * hasEnoughFreeSpace separately checks the data directory for more than one mebibyte free.
 */
package app.config;

import android.os.Environment;
import android.os.StatFs;
import android.support.v4.media.session.AppHelper;

import app.util.ApiClient;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    /**
     * Failures inside the try, such as a wrong key or bad padding, surface as
     * IllegalArgumentException; plaintext bytes use the platform default charset, as encrypt's
     * getBytes does.
     */
    public static String decrypt(String key, String data) {
        byte[] decrypted;
        byte[] key128 = KeyDigest.digest(key.getBytes());

        // data holds the ciphertext as hex digits, two per byte
        byte[] cipherBytes = new byte[data.length() / 2];
        for (int i = 0; i < cipherBytes.length; i++) {
            // Each pair is parsed base 16 and then narrowed, so "FF" gives 255 and becomes byte
            // -1; a trailing odd digit is dropped by the floor division.
            cipherBytes[i] = (byte) Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16).intValue();
        }
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key128, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            decrypted = cipher.doFinal(cipherBytes);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
        return new String(decrypted);
    }

    public static String encrypt(String key, String data) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte[] key128 = KeyDigest.digest(key.getBytes());
        byte[] arrayTextToEncrypt = data.getBytes();
        SecretKeySpec newKey = new SecretKeySpec(key128, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, newKey);
        byte[] arrayEncryptedText = cipher.doFinal(arrayTextToEncrypt);
        return toHex(arrayEncryptedText);
    }

    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    /**
     * The shift sign-extends negative bytes, so both nibbles are masked: for 0xA3 (-93), -93 >> 4
     * is -6, masked to 10 for 'A', and -93 & 0x0f is 3, appending "A3".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static boolean hasEnoughFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        AppHelper.logInfo(CryptoUtil.class.getName(), "checkForEnoughFreeSpace",
                "Available memory: " + String.valueOf((long) stat.getBlockSize()
                        * stat.getAvailableBlocks()));
        ApiClient.onStorageChecked();
        // Both factors are widened to long before multiplying so the product cannot overflow int;
        // the test is strict, so 256 blocks of 4096 bytes, exactly 1048576, returns false.
        long avail = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        if (avail > 1024L * 1024L) {
            return true;
        }
        return false;
    }
}
