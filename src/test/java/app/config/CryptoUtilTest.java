package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void encryptsToHexThatDecryptsBack() throws Exception {
        String cipherText = CryptoUtil.encrypt("s3cret", "+1 555 0100");

        // The output is uppercase hex in whole groups of 32 digits.
        assertTrue(cipherText, cipherText.matches("([0-9A-F]{32})+"));
        // A different key gives different cipher text for the same input.
        assertNotEquals(cipherText, CryptoUtil.encrypt("other", "+1 555 0100"));
        assertEquals("+1 555 0100", CryptoUtil.decrypt("s3cret", cipherText));
    }

    @Test
    public void aWrongKeyFailsWithTheCiphersError() throws Exception {
        String cipherText = CryptoUtil.encrypt("s3cret", "+1 555 0100");

        // A wrong key surfaces as IllegalArgumentException, with the cipher's
        // GeneralSecurityException as its cause.
        IllegalArgumentException wrongKey = assertThrows(IllegalArgumentException.class, () -> CryptoUtil.decrypt("other", cipherText));
        assertTrue(wrongKey.getCause() instanceof GeneralSecurityException);
    }
}
