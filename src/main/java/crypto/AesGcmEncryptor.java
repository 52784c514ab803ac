/*
 * Encrypts a string with AES-GCM under a caller-supplied key and returns two base64 strings. A
 * fresh IV is drawn for each call, and the cipher is built by AesGcmUtils.createGcmCipher. The
 * UTF-8 text is streamed through a CipherOutputStream into a memory buffer. Both the IV and the
 * ciphertext are returned, because decryption must rebuild the cipher with the same IV.
 */
package crypto;

import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Symmetric string encryption using AES-GCM.
 */
public final class AesGcmEncryptor {

    /**
     * Encrypts the content with a random 12-byte IV.
     * <p>
     * Sends back the IV and the encrypted payload in base64
     *
     * @param key SecretKey
     * @return Pair<iv, payload>
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Pair encryptString(
        SecretKey key,
        String content
    ) throws IOException, InvalidAlgorithmParameterException,
             NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {

        // Twelve bytes is the standard GCM nonce length.
        final int ivSizeInBytes = 12;
        SecureRandom random = new SecureRandom();
        // A new random IV on every call keeps one key from ever encrypting two messages under the
        // same nonce.
        byte[] iv = random.generateSeed(ivSizeInBytes);

        Cipher cipher = AesGcmUtils.createGcmCipher(Cipher.ENCRYPT_MODE, iv, key);
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputBuffer, cipher);
        cipherOutputStream.write(content.getBytes("UTF-8"));
        // Closing finalizes the cipher, which flushes the last block and appends the 16-byte tag.
        // The buffer must be read only after this. For example, "hi" yields 2 + 16 = 18 bytes.
        cipherOutputStream.close();
        byte[] cipherText = outputBuffer.toByteArray();
        outputBuffer.close();

        // Base64.DEFAULT wraps long output and adds a trailing newline. The 18 bytes in the
        // example become 24 characters plus a newline.
        String encryptedData = Base64.encodeToString(cipherText, Base64.DEFAULT);
        // The IV comes first and the ciphertext second.
        return new Pair(Base64.encodeToString(iv, Base64.DEFAULT), encryptedData);
    }
}
