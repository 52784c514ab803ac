/*
 * Builds AES-GCM ciphers and decrypts base64 text with them. createGcmCipher sets up a cipher for
 * either direction from a mode, an IV and a key. decryptString expects a cipher already
 * initialized for decryption with the IV and key used to encrypt. It decodes the base64 text and
 * streams it through that cipher, then decodes the plaintext bytes as UTF-8.
 */
package crypto;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmUtils {

    /**
     * Decrypts base64 cipher text with the given cipher.
     */
    public static String decryptString(
        Cipher cipher,
        String cipherText
    ) throws IOException {

        // Base64.DEFAULT decoding accepts the line breaks that the matching encoder inserts.
        byte[] cipherTextBytes = Base64.decode(cipherText, Base64.DEFAULT);
        ByteArrayInputStream inputBuffer = new ByteArrayInputStream(cipherTextBytes);
        CipherInputStream cipherInputStream = new CipherInputStream(inputBuffer, cipher);

        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // Reads one byte at a time until the stream ends, since the plaintext length is not known
        // in advance.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        // Copies the boxed bytes into a primitive array so that String can decode them.
        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return new String(bytes, "UTF-8");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Cipher createGcmCipher(
        int mode,
        byte[] iv,
        SecretKey key
    ) throws InvalidKeyException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException {

        final String transform = "AES/GCM/NoPadding";
        // A 128-bit tag adds 16 bytes to each ciphertext, and decryption checks the same length.
        final int macLength = 128;
        Cipher cipher = Cipher.getInstance(transform);
        // The mode argument lets this one setup serve both encryption and decryption.
        cipher.init(mode, key, new GCMParameterSpec(macLength, iv));
        return cipher;
    }
}
