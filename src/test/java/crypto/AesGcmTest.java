/*
 * Round-trips text through AesGcmEncryptor and AesGcmUtils with a fresh 256-bit AES key.
 * encryptString returns a Pair of the Base64 IV and the payload. Decryption needs a GCM cipher
 * built from that same key and IV. A different key, or an IV changed by one bit, makes
 * decryptString throw IOException, not return wrong text.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class AesGcmTest {

    private static SecretKey newKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        return generator.generateKey();
    }

    @Test
    public void encryptedTextDecryptsBackOnlyWithItsKeyAndIv() throws Exception {
        SecretKey key = newKey();
        // Non-ASCII text checks that multi-byte characters survive the encrypt and decrypt trip
        // unchanged.
        String text = "Вознаграждение: 100 монет";
        Pair pair = AesGcmEncryptor.encryptString(key, text);
        byte[] iv = Base64.decode((String) pair.first, Base64.DEFAULT);
        String payload = (String) pair.second;

        // 12 bytes is the standard GCM nonce length.
        assertEquals(12, iv.length);
        assertEquals(text, AesGcmUtils.decryptString(AesGcmUtils.createGcmCipher(Cipher.DECRYPT_MODE, iv, key), payload));

        Cipher wrongKey = AesGcmUtils.createGcmCipher(Cipher.DECRYPT_MODE, iv, newKey());
        assertThrows(IOException.class, () -> AesGcmUtils.decryptString(wrongKey, payload));
        byte[] otherIv = iv.clone();
        // XOR with 1 flips the lowest bit of the first IV byte, so the IV differs by exactly one
        // bit and GCM authentication fails.
        otherIv[0] ^= 1;
        Cipher wrongIv = AesGcmUtils.createGcmCipher(Cipher.DECRYPT_MODE, otherIv, key);
        assertThrows(IOException.class, () -> AesGcmUtils.decryptString(wrongIv, payload));
    }
}
